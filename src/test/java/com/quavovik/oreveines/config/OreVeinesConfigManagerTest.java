/*
 * Tests loading and saving through the manager's test hooks. The config path points at a temp file
 * and discovery returns no ores, so only the defaults and the file on disk shape the result. Cases
 * cover merging user values with defaults and writing the result back, reading older key names,
 * leaving an unchanged file untouched, falling back to defaults on malformed JSON, and keeping an
 * edit in memory when the file cannot be written.
 */
package com.quavovik.oreveines.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quavovik.oreveines.LogCapture;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreVeinesConfigManagerTest {
    @TempDir
    Path dir;
    private Path file;

    @BeforeEach
    void useTempFile() {
        file = dir.resolve("ore_veines/ore_veins_overrides.json");
        OreVeinesConfigManager.setConfigPathForTests(file);
        // Empty discovery, so modded ids come only from the file and the entry counts stay fixed.
        OreVeinesConfigManager.setDiscoveryProviderForTests(enabled -> Map.of());
    }

    @AfterEach
    void resetHooks() {
        // The hooks are static state on the manager; resetting them keeps them from carrying into
        // other tests.
        OreVeinesConfigManager.resetTestHooks();
    }

    @Test
    void loadKeepsUserValuesAndWritesMissingSectionsAndDefaultOres() throws IOException {
        // One default ore with a changed vein size and one modded ore that only the file names.
        write("{\"overrides\": {\"minecraft:coal_ore\": {\"vein_size\": 5}, \"examplemod:tin_ore\": {\"enabled\": false}}}");

        OreVeinesConfig config = OreVeinesConfigManager.load();

        OreVeinesConfig.OreVeinOverride coal = config.overrides().get("minecraft:coal_ore");
        assertEquals(5, coal.veinSize());
        assertEquals(48, coal.minY());
        assertFalse(config.overrides().get("examplemod:tin_ore").enabled());
        // 17 = the 16 defaults plus tin from the file, kept although discovery found nothing.
        assertEquals(17, config.overrides().size());
        // The missing global section is filled with its default multiplier 0.85.
        assertEquals(0.85D, config.global().veinSizeMultiplier());
        // Parses the file with plain Gson to show the filled-in values were written back, not only
        // held in memory.
        OreVeinesConfig written = new Gson().fromJson(Files.readString(file), OreVeinesConfig.class);
        assertEquals(0.85D, written.global().veinSizeMultiplier());
        assertEquals(5, written.overrides().get("minecraft:coal_ore").veinSize());
        assertEquals(17, written.overrides().size());
    }

    @Test
    void oldKeysAreRead() throws IOException {
        // min_height, max_height and biomes are read as min_y, max_y and the biome filter.
        write("{\"overrides\": {\"minecraft:coal_ore\": {\"min_height\": 5, \"max_height\": 9, \"biomes\": [\"minecraft:plains\"]}}}");

        OreVeinesConfig.OreVeinOverride coal = OreVeinesConfigManager.load().overrides().get("minecraft:coal_ore");

        assertEquals(5, coal.minY());
        assertEquals(9, coal.maxY());
        assertEquals(List.of("minecraft:plains"), coal.biomeFilter());
    }

    @Test
    void anUnchangedFileIsNotRewritten() throws IOException {
        OreVeinesConfigManager.load();
        // Same content as the first load wrote; the second load must keep these exact bytes.
        String compact = new Gson().toJson(JsonParser.parseString(Files.readString(file)));
        write(compact);

        OreVeinesConfigManager.load();

        assertEquals(compact, Files.readString(file));
    }

    @Test
    void unreadableJsonGivesTheDefaultsAndAnErrorInTheLog() throws IOException {
        // Truncated JSON.
        write("{\"global\": {\"enabled\": false,");

        String log = LogCapture.during(OreVeinesConfigManager::load);

        // The failure is logged at ERROR rather than thrown, and current() falls back to defaults
        // with enabled true.
        assertTrue(log.contains("ERROR") && log.contains("Failed to read Ore Veines+ config"), log);
        assertTrue(OreVeinesConfigManager.current().global().enabled());
        assertEquals(OreVeinesConfig.defaults().overrides().keySet(), OreVeinesConfigManager.current().overrides().keySet());
    }

    @Test
    void aFileThatCannotBeWrittenKeepsTheConfigInMemoryAndFailsTheSave() {
        // This file access reports no file, fails every read and write, and creates no
        // directories, so nothing reaches the disk.
        OreVeinesConfigManager.setConfigIoForTests(new OreVeinesConfigManager.ConfigIo() {
            @Override
            public boolean exists(Path configPath) {
                return false;
            }

            @Override
            public void createDirectories(Path directory) {
            }

            @Override
            public Reader newBufferedReader(Path configPath) throws IOException {
                throw new IOException("not readable");
            }

            @Override
            public Writer newBufferedWriter(Path configPath) throws IOException {
                throw new IOException("read-only");
            }
        });
        // exists returns false, so load builds the defaults without reading.
        OreVeinesConfig edited = OreVeinesConfigManager.load().copy();
        edited.global().setEnabled(false);

        // The save reports failure, yet current() already holds the edit, and no file appears on
        // disk.
        assertFalse(OreVeinesConfigManager.saveFromUi(edited));
        assertFalse(OreVeinesConfigManager.current().global().enabled());
        assertFalse(Files.exists(file));
    }

    private void write(String json) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }
}
