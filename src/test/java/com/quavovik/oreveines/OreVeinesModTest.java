/*
 * Tests the mod's entry point against a temporary game directory. Initialization must write the
 * default config with its 16 ore entries, register the ore-vein feature and add the mod's placed
 * feature to overworld, nether and end biomes. A server start must add an ore tagged after
 * initialization to the file, and leave the file byte for byte alone when it adds nothing. The
 * debug_logging flag decides whether a config summary and each ore's effective settings are
 * logged.
 */
package com.quavovik.oreveines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavovik.oreveines.registry.OreVeinesRegistries;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreVeinesModTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void useGameDir() {
        // Each test gets a fresh temp directory, so the config file under it starts out absent.
        System.setProperty("fabric.gameDir", gameDir.toString());
    }

    @Test
    void startCreatesTheDefaultConfigAndAddsTheFeatureToEveryDimension() throws IOException {
        new OreVeinesMod().onInitialize();

        // The overrides are read from disk, so this checks what initialization wrote, not the
        // in-memory config.
        assertEquals(16, overrides().size());
        assertTrue(BuiltInRegistries.FEATURE.containsKey(OreVeinesRegistries.ORE_VEIN_ID));
        // One biome per dimension; each list must hold exactly one entry, the mod's placed key.
        for (String biome : List.of("minecraft:plains", "minecraft:nether_wastes", "minecraft:the_end")) {
            assertEquals(
                    List.of(OreVeinesRegistries.ORE_VEINS_PLACED_KEY),
                    BiomeModifications.featuresFor(ChunkGenerator.BIOMES.get(Identifier.tryParse(biome)).orElseThrow())
            );
        }
    }

    @Test
    void serverStartAddsNewlyDiscoveredOresAndWritesOnlyWhenSomethingWasAdded() throws IOException {
        new OreVeinesMod().onInitialize();
        // The block is registered and tagged as a stone-hosted ore after initialization, so only
        // the server-start refresh can add it to the file.
        Block tin = Registry.register(BuiltInRegistries.BLOCK, Identifier.tryParse("examplemod:tin_ore"), new Block());
        BuiltInRegistries.BLOCK.wrapAsHolder(tin).bindTag(TagKey.create(Registries.BLOCK, Identifier.tryParse("c:ores_in_ground/stone")));

        ServerLifecycleEvents.fireServerStarting(new MinecraftServer());

        JsonObject tinOre = overrides().getAsJsonObject("examplemod:tin_ore");
        assertEquals("overworld", tinOre.get("dimension").getAsString());
        // The range -24..72 with vein size 24 is what detection gives a plain stone ore id (see
        // OreAutoDetectionServiceTest).
        assertEquals(-24, tinOre.get("min_y").getAsInt());
        assertEquals(72, tinOre.get("max_y").getAsInt());
        assertEquals(24, tinOre.get("vein_size").getAsInt());
        assertTrue(tinOre.get("enabled").getAsBoolean());

        // The file is rewritten as compact JSON, so a second start that adds nothing must keep
        // these exact bytes; a rewrite in any other form would change the file.
        String compact = new Gson().toJson(JsonParser.parseString(Files.readString(configFile())));
        Files.writeString(configFile(), compact);
        ServerLifecycleEvents.fireServerStarting(new MinecraftServer());
        assertEquals(compact, Files.readString(configFile()));
    }

    @Test
    void debugLoggingLogsTheSummaryAndEachOresEffectiveSettings() throws IOException {
        Files.createDirectories(configFile().getParent());
        // Only the debug flag is given, so coal's line below shows default values.
        Files.writeString(configFile(), "{\"global\": {\"debug_logging\": true}}");
        String log = LogCapture.during(() -> new OreVeinesMod().onInitialize());
        assertTrue(log.contains("config summary reason=initial load"), log);
        // final_vein_size 31 is 36 × 0.85 = 30.6, rounded; final_attempts stays 1 because 1 × 1.0
        // = 1.
        assertTrue(log.contains("startup ore=minecraft:coal_ore enabled=true vein_size=36 attempts=1 min_y=48 max_y=160"
                + " dimension=overworld vein_size_multiplier=0.85 attempt_multiplier=1.0 final_vein_size=31 final_attempts=1"), log);

        // The same file is overwritten and a new initialization reads it again.
        Files.writeString(configFile(), "{\"global\": {\"debug_logging\": false}}");
        assertFalse(LogCapture.during(() -> new OreVeinesMod().onInitialize()).contains("config summary"));
    }

    private Path configFile() {
        return gameDir.resolve("config/ore_veines/ore_veins_overrides.json");
    }

    /**
     * Returns only the overrides object of the file as currently on disk.
     */
    private JsonObject overrides() throws IOException {
        return JsonParser.parseString(Files.readString(configFile())).getAsJsonObject().getAsJsonObject("overrides");
    }
}
