/*
 * Turns one config override into concrete generation values. Unset vein size and attempts default
 * to 24 and 1, and unset heights come from name-based defaults per ore family and dimension.
 * Heights are clamped to the level's range and put in order, and the global multipliers turn the
 * raw counts into final counts. The feature places ores using the final counts and the height
 * range; the raw values and multipliers appear there only in debug output.
 */
package com.quavovik.oreveines.worldgen;

import com.quavovik.oreveines.config.OreVeinesConfig;

import net.minecraft.util.Mth;

public final class OreVeinEffectiveSettings {
    private OreVeinEffectiveSettings() {
    }

    public static Settings resolve(
            String blockId,
            OreVeinesConfig.OreVeinOverride override,
            OreVeinesConfig config,
            int levelMinY,
            int levelMaxY
    ) {
        int configuredVeinSize = override.veinSize() != null ? override.veinSize() : 24;
        int configuredAttempts = override.attempts() != null ? override.attempts() : 1;
        String dimension = OreVeinBiomeModifier.normalizedDimension(override.dimension());
        // Configured heights are clamped too, so a value outside the level is pulled to its edge
        // before ordering.
        int minY = Mth.clamp(
                defaultedMinY(blockId, override.dimension(), override.minY()),
                levelMinY,
                levelMaxY
        );
        int maxY = Mth.clamp(
                defaultedMaxY(blockId, override.dimension(), override.maxY()),
                levelMinY,
                levelMaxY
        );
        // Swapping guarantees minY <= maxY, which the feature's Mth.nextInt call needs. For
        // example, min_y 200 with the default max of 128 becomes the range 128..200.
        if (minY > maxY) {
            int swap = minY;
            minY = maxY;
            maxY = swap;
        }

        return new Settings(
                blockId,
                !Boolean.FALSE.equals(override.enabled()),
                configuredVeinSize,
                configuredAttempts,
                minY,
                maxY,
                dimension,
                config.global().veinSizeMultiplier(),
                config.global().attemptMultiplier(),
                OreVeinBiomeModifier.scale(override.veinSize(), config.global().veinSizeMultiplier(), 24),
                OreVeinBiomeModifier.scale(override.attempts(), config.global().attemptMultiplier(), 1)
        );
    }

    private static int defaultedMinY(String blockId, String dimension, Integer configuredMinY) {
        return configuredMinY != null ? configuredMinY : defaultMinY(blockId, dimension);
    }

    private static int defaultedMaxY(String blockId, String dimension, Integer configuredMaxY) {
        return configuredMaxY != null ? configuredMaxY : defaultMaxY(blockId, dimension);
    }

    /**
     * The first matching rule wins. A nether dimension lock overrides every name rule, and
     * "deepslate" is checked last, so "minecraft:deepslate_diamond_ore" gets -48 from the diamond
     * rule. A plain "minecraft:iron_ore" matches nothing and gets -16.
     */
    private static int defaultMinY(String blockId, String dimension) {
        String path = blockId.contains(":") ? blockId.substring(blockId.indexOf(':') + 1) : blockId;
        String normalizedDimension = OreVeinBiomeModifier.normalizedDimension(dimension);
        if ("the_nether".equals(normalizedDimension)) {
            return path.contains("ancient_debris") ? 8 : 10;
        }
        if (path.contains("diamond")) {
            return -48;
        }
        if (path.contains("emerald")) {
            return 16;
        }
        if (path.contains("redstone")) {
            return -64;
        }
        if (path.contains("lapis")) {
            return -32;
        }
        if (path.contains("gold")) {
            return -48;
        }
        if (path.contains("copper")) {
            return 0;
        }
        if (path.contains("deepslate")) {
            return -64;
        }
        return -16;
    }

    /**
     * Uses the same rule order as defaultMinY, with a deepslate variant sometimes capped lower.
     * For example, "minecraft:deepslate_diamond_ore" gives -48..-8, while "minecraft:diamond_ore"
     * gives -48..16.
     */
    private static int defaultMaxY(String blockId, String dimension) {
        String path = blockId.contains(":") ? blockId.substring(blockId.indexOf(':') + 1) : blockId;
        String normalizedDimension = OreVeinBiomeModifier.normalizedDimension(dimension);
        if ("the_nether".equals(normalizedDimension)) {
            return path.contains("ancient_debris") ? 22 : 120;
        }
        if (path.contains("diamond")) {
            return path.contains("deepslate") ? -8 : 16;
        }
        if (path.contains("emerald")) {
            return path.contains("deepslate") ? 128 : 192;
        }
        if (path.contains("redstone")) {
            return 16;
        }
        if (path.contains("lapis")) {
            return path.contains("deepslate") ? 32 : 48;
        }
        if (path.contains("gold")) {
            return 48;
        }
        if (path.contains("copper")) {
            return 96;
        }
        if (path.contains("deepslate")) {
            return 8;
        }
        return 128;
    }

    /**
     * The first six fields and the multipliers are raw or echoed config values. minY and maxY are
     * clamped and ordered, and the final counts are the rounded, non-negative products.
     */
    public record Settings(
            String oreId,
            boolean enabled,
            int veinSize,
            int attempts,
            int minY,
            int maxY,
            String dimension,
            double veinSizeMultiplier,
            double attemptMultiplier,
            int finalVeinSize,
            int finalAttempts
    ) {
    }
}
