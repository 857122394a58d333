/*
 * Generates one chunk for a given dimension and biome with seed 1 after the mod has started, and
 * records which ore blocks were placed and at what heights. Each test saves a config built from
 * the defaults plus one edit through saveFromUi, then checks that generation follows it. The
 * settings covered are the global switches, per-entry enabled and dimension, biome filters, and
 * clamped or swapped height ranges. Heights are checked with a margin of BLOB_REACH around an
 * entry's range.
 */
package com.quavovik.oreveines.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavovik.oreveines.OreVeinesMod;
import com.quavovik.oreveines.config.OreVeinesConfig;
import com.quavovik.oreveines.config.OreVeinesConfigManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.level.chunk.ChunkGenerator;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigDrivenOreVeinFeatureTest {
    /** How far the stand-in ore blob reaches from a vein's origin. */
    private static final int BLOB_REACH = 2;

    @TempDir
    Path gameDir;

    @BeforeEach
    void start() {
        System.setProperty("fabric.gameDir", gameDir.toString());
        // Runs per test so the feature is registered and the config exists before any chunk is
        // generated.
        new OreVeinesMod().onInitialize();
    }

    @Test
    void defaultOresArePlacedInTheirHostBlockWithinTheirHeights() {
        Map<String, List<Integer>> overworld = ores("minecraft:overworld", "minecraft:plains");
        Map<String, List<Integer>> nether = ores("minecraft:the_nether", "minecraft:nether_wastes");

        // A deepslate ore must appear with the default config.
        assertTrue(overworld.containsKey("minecraft:deepslate_iron_ore"), overworld.toString());
        assertFalse(nether.isEmpty());
        Map<String, OreVeinesConfig.OreVeinOverride> defaults = OreVeinesConfig.defaults().overrides();
        overworld.forEach((id, heights) -> heights.forEach(y -> {
            // For example coal, 48..160 by default, may show blocks from 46 to 162.
            assertTrue(y >= defaults.get(id).minY() - BLOB_REACH && y <= defaults.get(id).maxY() + BLOB_REACH, id + " at " + y);
            // Host-block check: ids containing deepslate must be below y 0, all other overworld
            // ores between 0 and 127 inclusive.
            assertTrue(id.contains("deepslate") ? y < 0 : y >= 0 && y <= 127, id + " outside its host at " + y);
        }));
        nether.forEach((id, heights) -> heights.forEach(y -> {
            // Every ore found in the nether must be one whose default dimension is the_nether.
            assertEquals("the_nether", defaults.get(id).dimension(), id);
            // The upper bound is capped at 127 even where max_y plus the margin is higher.
            assertTrue(y >= defaults.get(id).minY() - BLOB_REACH && y <= Math.min(127, defaults.get(id).maxY() + BLOB_REACH), id + " at " + y);
        }));
    }

    @Test
    void globalSettingsStopGeneration() {
        // The master switch off leaves the overworld chunk empty.
        configure(config -> config.global().setEnabled(false));
        assertTrue(ores("minecraft:overworld", "minecraft:plains").isEmpty());

        configure(config -> {
            config.global().setNetherGenerationEnabled(false);
            // An entry naming the nether by full id must still be blocked by the nether switch,
            // while the overworld keeps generating.
            config.overrides().get("minecraft:ancient_debris").setDimension("minecraft:the_nether");
        });
        assertTrue(ores("minecraft:the_nether", "minecraft:nether_wastes").isEmpty());
        assertFalse(ores("minecraft:overworld", "minecraft:plains").isEmpty());

        // A 0 multiplier makes every vein size 0 (36 × 0 = 0), so nothing is placed.
        configure(config -> config.global().setVeinSizeMultiplier(0.0D));
        assertTrue(ores("minecraft:overworld", "minecraft:plains").isEmpty());
    }

    @Test
    void entriesAreSkippedWhenDisabledLockedToAnotherDimensionOrUnknown() {
        configure(config -> {
            // Attempts 8 on each edited ore, so its absence comes from the setting and not from
            // too few tries.
            config.overrides().get("minecraft:copper_ore").setAttempts(8);
            config.overrides().get("minecraft:copper_ore").setEnabled(false);
            config.overrides().get("minecraft:coal_ore").setAttempts(8);
            // The short form nether and the full id minecraft:the_nether both move an ore to the
            // nether, as the nether check below shows.
            config.overrides().get("minecraft:coal_ore").setDimension("nether");
            config.overrides().get("minecraft:lapis_ore").setAttempts(8);
            config.overrides().get("minecraft:lapis_ore").setDimension("minecraft:the_nether");
            // An id with no registered block must not stop the other entries from generating.
            config.overrides().put("examplemod:missing_ore", OreVeinesConfig.OreVeinOverride.of(true, 10, 4, 0, 60, null, "overworld"));
        });

        Map<String, List<Integer>> overworld = ores("minecraft:overworld", "minecraft:plains");
        assertFalse(overworld.containsKey("minecraft:copper_ore"));
        assertFalse(overworld.containsKey("minecraft:coal_ore"));
        assertTrue(overworld.containsKey("minecraft:deepslate_iron_ore"));
        Map<String, List<Integer>> nether = ores("minecraft:the_nether", "minecraft:nether_wastes");
        assertTrue(nether.containsKey("minecraft:coal_ore") && nether.containsKey("minecraft:lapis_ore"), nether.toString());
    }

    @Test
    void biomeFiltersMatchTagsAndIds() {
        // A # entry matches a biome tag: meadow is in is_mountain, plains is not.
        configure(config -> moreEmeralds(config).setBiomeFilter(List.of("#minecraft:is_mountain")));
        assertFalse(ores("minecraft:overworld", "minecraft:plains").containsKey("minecraft:emerald_ore"));
        assertTrue(ores("minecraft:overworld", "minecraft:meadow").containsKey("minecraft:emerald_ore"));

        // A bare id matches only that one biome.
        configure(config -> moreEmeralds(config).setBiomeFilter(List.of("minecraft:plains")));
        assertTrue(ores("minecraft:overworld", "minecraft:plains").containsKey("minecraft:emerald_ore"));
        assertFalse(ores("minecraft:overworld", "minecraft:meadow").containsKey("minecraft:emerald_ore"));
    }

    @Test
    void heightsAreClampedToTheLevelSwappedWhenReversedAndDefaultedByOreName() {
        // -200..500 is clamped to the level bounds -64..318 passed to resolve.
        OreVeinEffectiveSettings.Settings clamped = resolve("minecraft:coal_ore", -200, 500);
        assertEquals(List.of(-64, 318), List.of(clamped.minY(), clamped.maxY()));
        // A reversed 90..10 becomes 10..90.
        OreVeinEffectiveSettings.Settings swapped = resolve("minecraft:coal_ore", 90, 10);
        assertEquals(List.of(10, 90), List.of(swapped.minY(), swapped.maxY()));
        // With no heights set, a deepslate id gives -64..8.
        OreVeinEffectiveSettings.Settings defaulted = resolve("examplemod:deepslate_tin_ore", null, null);
        assertEquals(List.of(-64, 8), List.of(defaulted.minY(), defaulted.maxY()));
    }

    private static OreVeinEffectiveSettings.Settings resolve(String id, Integer minY, Integer maxY) {
        OreVeinesConfig.OreVeinOverride override = OreVeinesConfig.OreVeinOverride.of(true, 10, 1, minY, maxY, null, null);
        // -64 and 318 are the level bounds the range is clamped to.
        return OreVeinEffectiveSettings.resolve(id, override, OreVeinesConfig.defaults(), -64, 318);
    }

    private static OreVeinesConfig.OreVeinOverride moreEmeralds(OreVeinesConfig config) {
        OreVeinesConfig.OreVeinOverride emerald = config.overrides().get("minecraft:emerald_ore");
        // More attempts within 50..100 so emerald shows up wherever the filter allows it.
        emerald.setAttempts(8);
        emerald.setMinY(50);
        emerald.setMaxY(100);
        return emerald;
    }

    private static void configure(Consumer<OreVeinesConfig> edit) {
        // Starts from fresh defaults each call, so edits from an earlier configure in the same
        // test do not carry over; the save must succeed.
        OreVeinesConfig config = OreVeinesConfig.defaults();
        edit.accept(config);
        assertTrue(OreVeinesConfigManager.saveFromUi(config));
    }

    /** The heights of each block the generation placed in a chunk, by block id. */
    private static Map<String, List<Integer>> ores(String dimension, String biome) {
        return ChunkGenerator.generate(dimension, biome, 1L).placedBlockHeights();
    }
}
