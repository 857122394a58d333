/*
 * Builds default override entries, keyed by full id string in registry order, for non-vanilla
 * blocks whose ids look like ores. For each match it gathers the block's tags, keeps the
 * ground-related ones, guesses host blocks from the id and those tags, and passes them to
 * OreAutoDetectionService. No existing entry is passed in, so the detected defaults come back
 * unmerged.
 */
package com.quavovik.oreveines.compat;

import com.quavovik.oreveines.config.OreVeinesConfig;
import com.quavovik.oreveines.worldgen.OreVeinBiomeModifier;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class AutoDiscoveredOreDefaults {
    private AutoDiscoveredOreDefaults() {
    }

    public static Map<String, OreVeinesConfig.OreVeinOverride> discover(boolean enabledByDefault) {
        Map<String, OreVeinesConfig.OreVeinOverride> discovered = new LinkedHashMap<>();
        for (Map.Entry<?, Block> entry : BuiltInRegistries.BLOCK.entrySet()) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(entry.getValue());
            // Vanilla ores are skipped, so only ores added by other namespaces are discovered.
            if (id == null || "minecraft".equals(id.getNamespace()) || !looksLikeOre(id)) {
                continue;
            }
            discovered.put(id.toString(), createDefaultOverride(id, entry.getValue(), enabledByDefault));
        }
        return discovered;
    }

    private static OreVeinesConfig.OreVeinOverride createDefaultOverride(Identifier id, Block block, boolean enabledByDefault) {
        Set<TagKey<Block>> tags = BuiltInRegistries.BLOCK.wrapAsHolder(block)
                .tags()
                .collect(Collectors.toCollection(LinkedHashSet::new));
        Set<TagKey<Block>> groundTags = OreAutoDetectionService.detectGroundTags(tags);
        Set<Identifier> hostBlocks = OreAutoDetectionService.detectHostBlocks(id, groundTags);
        // With a null existing override, mergePreservingExisting returns the detected default
        // unchanged. With empty hints, dimension, height and biome come only from hosts and tags.
        return OreAutoDetectionService.createOrMergeOverride(
                id,
                null,
                enabledByDefault,
                findPlacementHints(id),
                hostBlocks,
                groundTags,
                OreVeinBiomeModifier::debug
        );
    }

    private static Optional<OreAutoDetectionService.OrePlacementHints> findPlacementHints(Identifier oreId) {
        // No placement hints are provided yet; detection relies on host blocks and tags.
        return Optional.empty();
    }

    private static boolean looksLikeOre(Identifier id) {
        // Matches common ore naming patterns, plus ancient debris.
        String path = id.getPath();
        // Examples: "deepslate_tin_ore" matches the suffix rule, "ore_tin" the prefix rule, and
        // "raw_ore_block" the infix rule.
        return path.endsWith("_ore")
                || path.contains("_ore_")
                || path.startsWith("ore_")
                || path.contains("ancient_debris");
    }
}
