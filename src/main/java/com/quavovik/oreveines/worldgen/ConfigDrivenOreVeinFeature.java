/*
 * Generates extra ore veins in one chunk for each ore listed in the current config's overrides, as
 * a single world-gen feature that reads the config again on every placement. For each entry it
 * checks the enabled flag, the dimension and biome locks and the global nether toggle. It then
 * resolves heights and scaled counts through OreVeinEffectiveSettings and picks host blocks from
 * the ore id and dimension. Each attempt is handed to the vanilla ore feature at a random spot in
 * the chunk. Skipped entries only produce log output, and the result is true when at least one
 * attempt placed blocks.
 */
package com.quavovik.oreveines.worldgen;

import com.quavovik.oreveines.compat.OptionalContentResolver;
import com.quavovik.oreveines.config.OreVeinesConfig;
import com.quavovik.oreveines.config.OreVeinesConfigManager;
import com.quavovik.oreveines.util.ResourceSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockMatchTest;
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest;

public final class ConfigDrivenOreVeinFeature extends Feature<NoneFeatureConfiguration> {
    public ConfigDrivenOreVeinFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        // Fetched per call, so a config swapped in by the manager applies to chunks generated
        // afterwards.
        OreVeinesConfig config = OreVeinesConfigManager.current();
        if (!config.global().enabled()) {
            OreVeinBiomeModifier.debug("Ore Veines+ skipped worldgen because global.enabled=false");
            return false;
        }

        Holder<Biome> biome = context.level().getBiome(context.origin());
        Optional<ResourceKey<Biome>> biomeKey = biome.unwrapKey();
        if (biomeKey.isEmpty()) {
            OreVeinBiomeModifier.debug("Ore Veines+ skipped worldgen because the biome key could not be resolved at {}", context.origin());
            return false;
        }

        // Clearing the low four bits rounds down to the chunk's minimum block coordinate,
        // negatives included: x = -17 gives -32, x = 5 gives 0.
        int chunkMinX = context.origin().getX() & ~15;
        int chunkMinZ = context.origin().getZ() & ~15;
        int levelMinY = context.level().getMinY();
        // levelMinY and levelMaxY become the inclusive clamp range for the resolved heights, and
        // those heights later go to Mth.nextInt, which can return either end.
        int levelMaxY = context.level().getMaxY() - 1;

        Identifier currentDimensionId = context.level().getLevel().dimension().identifier();
        OreVeinBiomeModifier.debug("Ore Veines+ evaluating config-driven feature at origin={} biome={} dimension={}", context.origin(), biomeKey.get().identifier(), currentDimensionId);

        boolean placedAny = false;
        for (Map.Entry<String, OreVeinesConfig.OreVeinOverride> entry : config.overrides().entrySet()) {
            String blockId = entry.getKey();
            OreVeinesConfig.OreVeinOverride override = entry.getValue();
            if (override == null) {
                OreVeinBiomeModifier.debug("Ore Veines+ skipped {} because its override entry is null", blockId);
                continue;
            }

            // enabled is a nullable Boolean, so only an explicit false disables an entry; null
            // counts as enabled.
            if (Boolean.FALSE.equals(override.enabled())) {
                OreVeinBiomeModifier.debug("Ore Veines+ skipped {} because enabled=false", blockId);
                continue;
            }

            // A null or blank dimension normalizes to overworld, so an entry with no dimension
            // lock runs only in the overworld.
            if (!OreVeinBiomeModifier.matchesDimension(currentDimensionId, override.dimension())) {
                OreVeinBiomeModifier.debug(
                        "Ore Veines+ skipped {} because dimension lock {} did not match current dimension {}",
                        blockId,
                        OreVeinBiomeModifier.normalizedDimension(override.dimension()),
                        currentDimensionId
                );
                continue;
            }

            // A missing biome filter becomes an empty list, which ResourceSelector treats as
            // matching every biome.
            if (!ResourceSelector.matches(
                    biome,
                    biomeKey.get().identifier(),
                    OreVeinBiomeModifier.selectorsOrEmpty(override.biomeFilter()),
                    id -> TagKey.create(Registries.BIOME, id))) {
                OreVeinBiomeModifier.debug(
                        "Ore Veines+ skipped {} because biome lock {} did not match biome {}",
                        blockId,
                        OreVeinBiomeModifier.selectorsOrEmpty(override.biomeFilter()),
                        biomeKey.get().identifier()
                );
                continue;
            }
            // The toggle is checked against the entry's configured dimension, not the current one:
            // an entry locked to "nether" is skipped even before any chunk in the nether is
            // reached.
            if ("the_nether".equalsIgnoreCase(OreVeinBiomeModifier.normalizedDimension(override.dimension())) && !config.global().netherGenerationEnabled()) {
                OreVeinBiomeModifier.debug("Ore Veines+ skipped {} because global.nether_generation_enabled=false", blockId);
                continue;
            }

            OreVeinEffectiveSettings.Settings effectiveSettings = OreVeinEffectiveSettings.resolve(
                    blockId,
                    override,
                    config,
                    levelMinY,
                    levelMaxY
            );
            OreVeinBiomeModifier.debug(
                    "Ore Veines+ effective settings ore={} enabled={} vein_size={} attempts={} min_y={} max_y={} dimension={} vein_size_multiplier={} attempt_multiplier={} final_vein_size={} final_attempts={}",
                    effectiveSettings.oreId(),
                    effectiveSettings.enabled(),
                    effectiveSettings.veinSize(),
                    effectiveSettings.attempts(),
                    effectiveSettings.minY(),
                    effectiveSettings.maxY(),
                    effectiveSettings.dimension(),
                    effectiveSettings.veinSizeMultiplier(),
                    effectiveSettings.attemptMultiplier(),
                    effectiveSettings.finalVeinSize(),
                    effectiveSettings.finalAttempts()
            );
            // Scaling can bring a count down to zero, for example attempts 1 with
            // attempt_multiplier 0.4 rounds to 0, and such entries place nothing.
            if (effectiveSettings.finalVeinSize() <= 0 || effectiveSettings.finalAttempts() <= 0) {
                OreVeinBiomeModifier.debug(
                        "Ore Veines+ skipped additional ore generation for {} because final effective values resolved to vein_size={} and attempts={}",
                        blockId,
                        effectiveSettings.finalVeinSize(),
                        effectiveSettings.finalAttempts()
                );
                continue;
            }

            // An ore id that findBlock cannot resolve is skipped with a warning rather than
            // failing the whole chunk.
            Optional<Block> oreBlock = OptionalContentResolver.findBlock(blockId);
            if (oreBlock.isEmpty()) {
                OreVeinBiomeModifier.warn("Skipping ore vein for {} because the block id could not be resolved", blockId);
                continue;
            }

            List<OreConfiguration.TargetBlockState> targets = new ArrayList<>();
            // Each host selector becomes a target that swaps that host for the ore's default
            // state; selectors that do not resolve come back as null and are dropped.
            for (String selector : inferReplaceables(blockId, override.dimension())) {
                OreConfiguration.TargetBlockState target = createTarget(selector, oreBlock.get());
                if (target != null) {
                    targets.add(target);
                }
            }
            if (targets.isEmpty()) {
                OreVeinBiomeModifier.warn("Skipping ore vein for {} because no replaceable blocks were valid", blockId);
                continue;
            }

            // The discard chance on air exposure is 0.0F, so ore blocks touching air are never
            // discarded.
            OreConfiguration oreConfig = new OreConfiguration(targets, effectiveSettings.finalVeinSize(), 0.0F);
            for (int i = 0; i < effectiveSettings.finalAttempts(); i++) {
                // x and z fall within the chunk's 16 columns; y is uniform over minY..maxY
                // inclusive, which relies on resolve having ordered the two.
                BlockPos attemptOrigin = new BlockPos(
                        chunkMinX + context.random().nextInt(16),
                        Mth.nextInt(context.random(), effectiveSettings.minY(), effectiveSettings.maxY()),
                        chunkMinZ + context.random().nextInt(16)
                );
                OreVeinBiomeModifier.debug(
                        "Ore Veines+ placing additional ore vein {} attempt {}/{} at origin {}",
                        blockId,
                        i + 1,
                        effectiveSettings.finalAttempts(),
                        attemptOrigin
                );
                // The non-short-circuit |= still runs every attempt and keeps the result true once
                // any attempt has placed blocks.
                placedAny |= Feature.ORE.place(
                        oreConfig,
                        context.level(),
                        context.chunkGenerator(),
                        context.random(),
                        attemptOrigin
                );
            }
            OreVeinBiomeModifier.debug(
                    "Ore Veines+ placed additional ore vein {} size={} attempts={} heights={}..{} dimension={}",
                    blockId,
                    effectiveSettings.finalVeinSize(),
                    effectiveSettings.finalAttempts(),
                    effectiveSettings.minY(),
                    effectiveSettings.maxY(),
                    effectiveSettings.dimension()
            );
        }

        // False when every entry was skipped or no attempt placed a block.
        return placedAny;
    }

    /**
     * A leading "#" makes a tag match test, and anything else is looked up as a single block; an
     * unparseable tag id or an unknown block gives null, which the caller filters out.
     */
    private static OreConfiguration.TargetBlockState createTarget(String selector, Block oreBlock) {
        if (selector.startsWith("#")) {
            Identifier tagId = parseNullable(selector.substring(1));
            if (tagId == null) {
                return null;
            }
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, tagId);
            return OreConfiguration.target(new TagMatchTest(tag), oreBlock.defaultBlockState());
        }

        Optional<Block> hostBlock = OptionalContentResolver.findBlock(selector);
        return hostBlock
                .map(block -> OreConfiguration.target(new BlockMatchTest(block), oreBlock.defaultBlockState()))
                .orElse(null);
    }

    private static Identifier parseNullable(String value) {
        return Identifier.tryParse(value);
    }

    /**
     * Picks the host block from the id's path after the first colon and the normalized dimension.
     * The first rule that fits wins: nether (by dimension or by a path containing nether or
     * ancient_debris), then end, then deepslate, then stone. For example,
     * "minecraft:deepslate_iron_ore" in the overworld gives minecraft:deepslate, and
     * "minecraft:nether_gold_ore" gives netherrack even without a dimension lock.
     */
    private static List<String> inferReplaceables(String blockId, String dimension) {
        String path = blockId.contains(":") ? blockId.substring(blockId.indexOf(':') + 1) : blockId;
        String normalizedDimension = OreVeinBiomeModifier.normalizedDimension(dimension);
        if ("the_nether".equals(normalizedDimension) || path.contains("nether") || path.contains("ancient_debris")) {
            return List.of("minecraft:netherrack");
        }
        if ("the_end".equals(normalizedDimension)) {
            return List.of("minecraft:end_stone");
        }
        if (path.contains("deepslate")) {
            return List.of("minecraft:deepslate");
        }

        return List.of("minecraft:stone");
    }
}
