/*
 * Tests how modded ores are found and given defaults. Blocks are registered once for the class,
 * some tagged as ores in a host rock. Discovery is expected to keep ids with ore in them and skip
 * tin_block despite its ore tag. It must infer dimension, heights, vein size and biome filter from
 * ids and tags, and a merge must not overwrite values an entry already has. The two discovery
 * settings in the config must decide whether found ores are added and whether they are enabled.
 */
package com.quavovik.oreveines.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quavovik.oreveines.config.OreVeinesConfig;
import com.quavovik.oreveines.config.OreVeinesConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreAutoDetectionServiceTest {
    @TempDir
    Path gameDir;

    /**
     * Registered once for the class, since the block registry is static and outlives each test.
     */
    @BeforeAll
    static void registerModdedBlocks() {
        register("examplemod:tin_ore", "c:ores_in_ground/stone");
        register("examplemod:deepslate_tin_ore");
        register("examplemod:nether_tin_ore");
        register("examplemod:cobalt_ore", "c:ores_in_ground/blackstone");
        register("examplemod:void_ore", "c:ores_in_ground/end_stone");
        register("examplemod:mystery_ore");
        register("examplemod:emerald_shard_ore_block");
        register("examplemod:tin_block", "c:ores_in_ground/stone");
    }

    @Test
    void discoveredOresGetDimensionHeightsVeinSizeAndBiomesFromTheirIdsAndTags() {
        // The argument is the enabled value for new entries; every entry below is checked for
        // enabled true.
        Map<String, OreVeinesConfig.OreVeinOverride> discovered = AutoDiscoveredOreDefaults.discover(true);

        // The expected list is in registration order; tin_block is left out though it carries an
        // ore tag, while untagged ids such as mystery_ore are kept.
        assertEquals(List.of(
                "examplemod:tin_ore", "examplemod:deepslate_tin_ore", "examplemod:nether_tin_ore", "examplemod:cobalt_ore",
                "examplemod:void_ore", "examplemod:mystery_ore", "examplemod:emerald_shard_ore_block"
        ), List.copyOf(discovered.keySet()));
        // A plain stone ore gets -24..72 and size 24. A deepslate id gives -64..8 and size 20. A
        // nether id or blackstone tag gives the nether. An end_stone tag gives the end with the
        // #minecraft:is_end filter. An emerald id gives 48..180, size 12 and mountain biomes.
        assertDiscovered(discovered, "examplemod:tin_ore", "overworld", -24, 72, 24, null);
        assertDiscovered(discovered, "examplemod:deepslate_tin_ore", "overworld", -64, 8, 20, null);
        assertDiscovered(discovered, "examplemod:nether_tin_ore", "the_nether", 10, 120, 24, null);
        assertDiscovered(discovered, "examplemod:cobalt_ore", "the_nether", 8, 96, 24, null);
        assertDiscovered(discovered, "examplemod:void_ore", "the_end", 0, 80, 24, List.of("#minecraft:is_end"));
        assertDiscovered(discovered, "examplemod:mystery_ore", "overworld", -24, 72, 24, null);
        assertDiscovered(discovered, "examplemod:emerald_shard_ore_block", "overworld", 48, 180, 12, List.of("#minecraft:is_mountain"));
    }

    @Test
    void mergingKeepsTheValuesAnEntryAlreadyHas() {
        // Existing entry: disabled, attempts 3, dimension the_end; vein size, heights and biome
        // filter are null.
        OreVeinesConfig.OreVeinOverride existing = OreVeinesConfig.OreVeinOverride.of(false, null, 3, null, null, null, "the_end");

        // No tags and an empty Optional, so only the id and the existing entry shape the result;
        // log messages are discarded.
        OreVeinesConfig.OreVeinOverride merged = OreAutoDetectionService.createOrMergeOverride(
                Identifier.tryParse("examplemod:mystery_ore"), existing, true, Optional.empty(), Set.of(), Set.of(),
                (message, args) -> { });

        // The true passed for new entries must not override the existing false.
        assertFalse(merged.enabled());
        assertEquals(3, merged.attempts());
        assertEquals("the_end", merged.dimension());
        // The gaps are filled as for an end ore, size 24, min_y 0 and #minecraft:is_end, because
        // the kept dimension the_end decides them even though the id names no dimension.
        assertEquals(24, merged.veinSize());
        assertEquals(0, merged.minY());
        assertEquals(List.of("#minecraft:is_end"), merged.biomeFilter());
    }

    @Test
    void discoverySettingsDecideWhetherEntriesAreAddedAndEnabled() throws IOException {
        // Points the config manager at this test's temp game directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path file = gameDir.resolve("config/ore_veines/ore_veins_overrides.json");
        Files.createDirectories(file.getParent());

        // With discovery off, even the refresh adds nothing, leaving the 16 defaults.
        Files.writeString(file, "{\"global\": {\"auto_discover_modded_ores\": false}}");
        OreVeinesConfigManager.load();
        OreVeinesConfigManager.refreshAutoDiscoveredEntries();
        assertEquals(16, OreVeinesConfigManager.current().overrides().size());

        // The discovery key is absent here and discovery still runs. Load adds the 7 ores found
        // above, 16 + 7 = 23, and they are disabled because auto enable is off.
        Files.writeString(file, "{\"global\": {\"auto_enable_discovered_modded_ores\": false}}");
        OreVeinesConfigManager.load();
        assertEquals(23, OreVeinesConfigManager.current().overrides().size());
        assertFalse(OreVeinesConfigManager.current().overrides().get("examplemod:tin_ore").enabled());
    }

    private static void assertDiscovered(
            Map<String, OreVeinesConfig.OreVeinOverride> discovered,
            String id,
            String dimension,
            int minY,
            int maxY,
            int veinSize,
            List<String> biomeFilter
    ) {
        OreVeinesConfig.OreVeinOverride entry = discovered.get(id);
        // Compares six fields as one list so a failure shows them all, and expects attempts 1 and
        // enabled true.
        assertEquals(List.of(dimension, minY, maxY, veinSize, 1, true),
                List.of(entry.dimension(), entry.minY(), entry.maxY(), entry.veinSize(), entry.attempts(), entry.enabled()), id);
        // null means the entry must have no biome filter at all, not an empty list.
        if (biomeFilter == null) {
            assertNull(entry.biomeFilter(), id);
        } else {
            assertEquals(biomeFilter, entry.biomeFilter(), id);
        }
    }

    /**
     * Registers a bare block and binds each given block tag to its holder.
     */
    private static void register(String id, String... tags) {
        Block block = Registry.register(BuiltInRegistries.BLOCK, Identifier.tryParse(id), new Block());
        for (String tag : tags) {
            BuiltInRegistries.BLOCK.wrapAsHolder(block).bindTag(TagKey.create(Registries.BLOCK, Identifier.tryParse(tag)));
        }
    }
}
