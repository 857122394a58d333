/*
 * Shared helpers for the ore feature: dimension matching with name normalization, config-gated
 * logging, count scaling and a null-safe selector list. Both logging methods read the current
 * config on every call and print nothing unless debug logging is on, so warnings are silent too
 * when it is off.
 */
package com.quavovik.oreveines.worldgen;

import com.quavovik.oreveines.OreVeinesMod;
import com.quavovik.oreveines.config.OreVeinesConfigManager;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class OreVeinBiomeModifier {
    private OreVeinBiomeModifier() {
    }

    static boolean matchesDimension(Identifier currentDimensionId, String configuredDimension) {
        String normalizedConfigured = normalizedDimension(configuredDimension);
        String normalizedCurrent = normalizedDimension(currentDimensionId);
        // The three built-in dimensions are compared by normalized name, so "nether", "the_nether"
        // and "minecraft:the_nether" all match the nether. Any other value must parse to an
        // identifier equal to the current dimension; for example, "minecraft:overworld" still
        // matches the overworld by identifier.
        if ("overworld".equals(normalizedConfigured) || "the_nether".equals(normalizedConfigured) || "the_end".equals(normalizedConfigured)) {
            return normalizedConfigured.equals(normalizedCurrent);
        }

        Identifier configuredId = Identifier.tryParse(normalizedConfigured);
        return configuredId != null && configuredId.equals(currentDimensionId);
    }

    public static void debug(String message, Object... args) {
        if (OreVeinesConfigManager.current().global().debugLogging()) {
            OreVeinesMod.LOGGER.info(message, args);
        }
    }

    static void warn(String message, Object... args) {
        if (OreVeinesConfigManager.current().global().debugLogging()) {
            OreVeinesMod.LOGGER.warn(message, args);
        }
    }

    static String normalizedDimension(String dimension) {
        if (dimension == null || dimension.isBlank()) {
            return "overworld";
        }
        // Only the short and full nether and end names are rewritten; every other value is just
        // lowercased, so "Overworld" becomes "overworld".
        return switch (dimension.toLowerCase()) {
            case "nether", "minecraft:the_nether" -> "the_nether";
            case "end", "minecraft:the_end" -> "the_end";
            default -> dimension.toLowerCase();
        };
    }

    static String normalizedDimension(Identifier dimensionId) {
        if (dimensionId == null) {
            return "overworld";
        }
        // Maps the three vanilla dimension ids to the same short names as the string form, so the
        // two overloads can be compared directly.
        return switch (dimensionId.toString()) {
            case "minecraft:overworld" -> "overworld";
            case "minecraft:the_nether" -> "the_nether";
            case "minecraft:the_end" -> "the_end";
            default -> dimensionId.toString();
        };
    }

    /**
     * A null value uses the fallback; the product is rounded half up and negatives clamp to 0. For
     * example, null × 1.5 with fallback 24 gives 36, and 1 × 0.4 gives 0.
     */
    static int scale(Integer value, double multiplier, int fallback) {
        int base = value != null ? value : fallback;
        return Math.max(0, (int) Math.round(base * multiplier));
    }

    static List<String> selectorsOrEmpty(List<String> selectors) {
        return selectors == null ? List.of() : selectors;
    }
}
