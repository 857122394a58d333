/*
 * Owns the single in-memory ore vein config and keeps it in step with a JSON file under the Fabric
 * config directory. load() parses the file, merges in default ore entries and missing sections,
 * and appends auto-discovered ores that have no entry yet. It rewrites the file only when one of
 * those steps changed something. UI saves and discovery refreshes follow the same merge-then-write
 * path against currentConfig. All state is static, and path lookup, file access and discovery go
 * through hooks that the package-private test setters replace and resetTestHooks restores.
 */
package com.quavovik.oreveines.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavovik.oreveines.OreVeinesMod;
import com.quavovik.oreveines.compat.AutoDiscoveredOreDefaults;
import com.quavovik.oreveines.compat.OreAutoDetectionService;
import com.quavovik.oreveines.worldgen.OreVeinBiomeModifier;
import com.quavovik.oreveines.worldgen.OreVeinEffectiveSettings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

public final class OreVeinesConfigManager {
    /**
     * World height bounds used only by the summary log when resolving effective settings; no real
     * world's bounds are consulted there.
     */
    private static final int DEFAULT_WORLD_MIN_Y = -64;
    private static final int DEFAULT_WORLD_MAX_Y = 319;
    /**
     * Pretty printing keeps the file readable for hand editing. With HTML escaping off, characters
     * such as = or & are written literally rather than as unicode escapes. Null fields are left
     * out of the output, as is Gson's default.
     */
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create();
    /**
     * A supplier rather than a stored Path, so FabricLoader is asked for the config directory only
     * when a config operation runs.
     */
    private static final Supplier<Path> DEFAULT_CONFIG_PATH_SUPPLIER = () -> FabricLoader.getInstance()
        .getConfigDir()
        .resolve("ore_veines")
        .resolve("ore_veins_overrides.json");

    private static Supplier<Path> configPathSupplier = DEFAULT_CONFIG_PATH_SUPPLIER;
    private static ConfigIo configIo = new FileSystemConfigIo();
    private static DiscoveryProvider discoveryProvider = AutoDiscoveredOreDefaults::discover;

    /**
     * Starts as defaults, so current() returns a usable config even before load() runs. The
     * methods below either replace or mutate this one instance.
     */
    private static OreVeinesConfig currentConfig = OreVeinesConfig.defaults();

    private OreVeinesConfigManager() {
    }

    /**
     * When the file is absent, defaults are written without running discovery, so discovered
     * entries first reach the file on a later load or refresh. A failed write is only logged, and
     * the in-memory config is still returned.
     */
    public static OreVeinesConfig load() {
        Path configPath = configPath();
        if (!ensureConfigDirectoryExists(configPath)) {
            currentConfig = OreVeinesConfig.defaults();
            return currentConfig;
        }

        if (!configIo.exists(configPath)) {
            currentConfig = OreVeinesConfig.defaults();
            if (tryWriteCurrentConfig(configPath)) {
                OreVeinesMod.LOGGER.info("Created default Ore Veines+ config at {}", configPath);
            }
            return currentConfig;
        }

        // The try also covers merge and discovery. A RuntimeException from either discards the
        // parsed content, falls back to plain defaults, and skips any further write.
        try (Reader reader = configIo.newBufferedReader(configPath)) {
            // Gson returns null for an empty document; mergeWithDefaults treats that as a fresh
            // config and marks it changed, so the file gets rewritten.
            OreVeinesConfig parsed = GSON.fromJson(reader, OreVeinesConfig.class);
            MergeResult mergeResult = mergeWithDefaults(parsed);
            currentConfig = mergeResult.config();
            OreVeinesMod.LOGGER.info("Loaded Ore Veines+ config from {}", configPath);
            int discoveredEntriesAdded = addMissingAutoDiscoveredEntries(currentConfig);
            // An untouched file is never rewritten, so its hand-made formatting survives a load.
            if (mergeResult.changed() || discoveredEntriesAdded > 0) {
                if (tryWriteCurrentConfig(configPath)) {
                    if (discoveredEntriesAdded > 0) {
                        OreVeinesMod.LOGGER.info("Updated Ore Veines+ config with new discovered entries ({}) at {}", discoveredEntriesAdded, configPath);
                    } else {
                        OreVeinesMod.LOGGER.info("Updated Ore Veines+ config for schema migration at {}", configPath);
                    }
                }
            } else {
                OreVeinesMod.LOGGER.info("Config unchanged, not writing file at {}", configPath);
            }
        } catch (IOException | RuntimeException exception) {
            OreVeinesMod.LOGGER.error("Failed to read Ore Veines+ config at {}", configPath, exception);
            currentConfig = OreVeinesConfig.defaults();
        }

        return currentConfig;
    }

    /**
     * Returns the live instance: mutating it changes what later saves write. snapshot() gives an
     * independent copy instead.
     */
    public static OreVeinesConfig current() {
        return currentConfig;
    }

    public static OreVeinesConfig snapshot() {
        return currentConfig.copy();
    }

    public static Path displayConfigPath() {
        return configPath();
    }

    /**
     * Adds discovered entries to the live config in place and writes only if at least one was
     * added. Existing entries are never replaced, and with discovery turned off nothing is added
     * or written.
     */
    public static void refreshAutoDiscoveredEntries() {
        Path configPath = configPath();
        int discoveredEntriesAdded = addMissingAutoDiscoveredEntries(currentConfig);
        if (discoveredEntriesAdded == 0) {
            OreVeinesMod.LOGGER.info("Config unchanged, not writing file at {}", configPath);
            return;
        }

        if (tryWriteCurrentConfig(configPath)) {
            OreVeinesMod.LOGGER.info("Updated Ore Veines+ config with new discovered entries ({}) at {}", discoveredEntriesAdded, configPath);
        }
    }

    /**
     * Copies editedConfig first, so merging never mutates the caller's object. Default and
     * discovered entries the editor removed are added back. currentConfig is replaced before the
     * write, so on a false return memory already holds the edit while the file does not.
     */
    public static boolean saveFromUi(OreVeinesConfig editedConfig) {
        Path configPath = configPath();
        currentConfig = mergeWithDefaults(editedConfig.copy()).config();
        addMissingAutoDiscoveredEntries(currentConfig);

        if (tryWriteCurrentConfig(configPath)) {
            OreVeinesMod.LOGGER.info("Saved Ore Veines+ config from in-game screen to {}", configPath);
            return true;
        }

        return false;
    }

    /**
     * Logs the global flags, then each override resolved against the fixed bounds above. Entries
     * mapped to null are reported and skipped.
     */
    public static void logCurrentConfigSummary(String reason) {
        OreVeinesConfig config = currentConfig;
        OreVeinBiomeModifier.debug(
            "Ore Veines+ config summary reason={} path={} global_enabled={} vein_size_multiplier={} attempt_multiplier={} nether_generation_enabled={} overrides={}",
            reason,
            configPath(),
            config.global().enabled(),
            config.global().veinSizeMultiplier(),
            config.global().attemptMultiplier(),
            config.global().netherGenerationEnabled(),
            config.overrides().size()
        );

        for (Map.Entry<String, OreVeinesConfig.OreVeinOverride> entry : config.overrides().entrySet()) {
            OreVeinesConfig.OreVeinOverride override = entry.getValue();
            if (override == null) {
                OreVeinBiomeModifier.debug("Ore Veines+ startup ore={} skipped because override entry is null", entry.getKey());
                continue;
            }

            OreVeinEffectiveSettings.Settings effectiveSettings = OreVeinEffectiveSettings.resolve(
                entry.getKey(),
                override,
                config,
                DEFAULT_WORLD_MIN_Y,
                DEFAULT_WORLD_MAX_Y
            );

            OreVeinBiomeModifier.debug(
                "Ore Veines+ startup ore={} enabled={} vein_size={} attempts={} min_y={} max_y={} dimension={} vein_size_multiplier={} attempt_multiplier={} final_vein_size={} final_attempts={}",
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
        }
    }

    /**
     * Returns false only on IOException. A path with no parent needs no directory and counts as
     * ready.
     */
    private static boolean ensureConfigDirectoryExists(Path configPath) {
        try {
            Path parent = configPath.getParent();
            if (parent != null) {
                configIo.createDirectories(parent);
            }
            return true;
        } catch (IOException exception) {
            OreVeinesMod.LOGGER.error("Failed to prepare Ore Veines+ config directory for {}", configPath, exception);
            return false;
        }
    }

    // Fills in missing sections and default ore entries while keeping values the user already set.
    private static MergeResult mergeWithDefaults(OreVeinesConfig parsed) {
        OreVeinesConfig defaults = OreVeinesConfig.defaults();
        OreVeinesConfig merged = parsed != null ? parsed : new OreVeinesConfig();
        // Starts true when nothing was parsed, since the whole file then needs writing.
        boolean changed = parsed == null;

        if (merged.global() == null) {
            merged.setGlobal(new OreVeinesConfig.GlobalSettings());
            changed = true;
        }
        if (merged.overrides() == null) {
            merged.setOverrides(new LinkedHashMap<>());
            changed = true;
        }

        // Only keys found in defaults are examined; user-added and discovered entries pass through
        // unchanged. A key that is missing or mapped to null gets the default copy. For example, a
        // file without diamond_ore gains it, and changed becomes true, which triggers a rewrite.
        for (Map.Entry<String, OreVeinesConfig.OreVeinOverride> entry : defaults.overrides().entrySet()) {
            OreVeinesConfig.OreVeinOverride existing = merged.overrides().get(entry.getKey());
            OreVeinesConfig.OreVeinOverride defaultOverride = entry.getValue().copy();
            if (existing == null) {
                merged.overrides().put(entry.getKey(), defaultOverride);
                changed = true;
                continue;
            }

            // The merged entry replaces the existing one only when some field actually differs.
            // This keeps the original object and leaves changed false when the merge altered
            // nothing.
            OreVeinesConfig.OreVeinOverride mergedOverride = OreAutoDetectionService.mergePreservingExisting(existing, defaultOverride);
            if (!sameOverride(existing, mergedOverride)) {
                merged.overrides().put(entry.getKey(), mergedOverride);
                changed = true;
            }
        }

        return new MergeResult(merged, changed);
    }

    /**
     * Returns how many entries were added, or 0 when discovery is off; the auto-enable flag is
     * passed through to the provider. containsKey means a key already present, even with a null
     * value, is never overwritten.
     */
    private static int addMissingAutoDiscoveredEntries(OreVeinesConfig config) {
        if (!config.global().autoDiscoverModdedOres()) {
            return 0;
        }

        int added = 0;
        Map<String, OreVeinesConfig.OreVeinOverride> discovered = discoveryProvider.discover(
            config.global().autoEnableDiscoveredModdedOres()
        );
        for (Map.Entry<String, OreVeinesConfig.OreVeinOverride> entry : discovered.entrySet()) {
            if (config.overrides().containsKey(entry.getKey())) {
                continue;
            }
            // Stored as a copy, detached from the objects the provider returned.
            config.overrides().put(entry.getKey(), entry.getValue().copy());
            added++;
        }
        return added;
    }

    /**
     * Turns an IOException into an error log and false; a RuntimeException still propagates to the
     * caller.
     */
    private static boolean tryWriteCurrentConfig(Path configPath) {
        try {
            writeCurrentConfig(configPath);
            return true;
        } catch (IOException exception) {
            OreVeinesMod.LOGGER.error("Failed to write Ore Veines+ config at {}", configPath, exception);
            return false;
        }
    }

    /**
     * Always serializes currentConfig, never an argument, so callers must assign currentConfig
     * first. Re-checks the directory so writes from a refresh or UI save create it when needed.
     */
    private static void writeCurrentConfig(Path configPath) throws IOException {
        if (!ensureConfigDirectoryExists(configPath)) {
            throw new IOException("Could not create config directory for " + configPath);
        }

        try (Writer writer = configIo.newBufferedWriter(configPath)) {
            GSON.toJson(currentConfig, writer);
        }
    }

    /**
     * Compares all seven fields, using list equality for biome filters. A field added to
     * OreVeinOverride must be compared here too, or a change to it alone will not count as a
     * change and the file will not be rewritten.
     */
    private static boolean sameOverride(OreVeinesConfig.OreVeinOverride left, OreVeinesConfig.OreVeinOverride right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        return Objects.equals(left.enabled(), right.enabled())
            && Objects.equals(left.veinSize(), right.veinSize())
            && Objects.equals(left.attempts(), right.attempts())
            && Objects.equals(left.minY(), right.minY())
            && Objects.equals(left.maxY(), right.maxY())
            && Objects.equals(left.biomeFilter(), right.biomeFilter())
            && Objects.equals(left.dimension(), right.dimension());
    }

    private static Path configPath() {
        return configPathSupplier.get();
    }

    interface DiscoveryProvider {
        Map<String, OreVeinesConfig.OreVeinOverride> discover(boolean autoEnableDiscoveredModdedOres);
    }

    /**
     * The four filesystem operations the manager uses; setConfigIoForTests can swap in another
     * implementation.
     */
    interface ConfigIo {
        boolean exists(Path configPath);
        void createDirectories(Path directory) throws IOException;
        Reader newBufferedReader(Path configPath) throws IOException;
        Writer newBufferedWriter(Path configPath) throws IOException;
    }

    private static final class FileSystemConfigIo implements ConfigIo {
        @Override
        public boolean exists(Path configPath) {
            return Files.exists(configPath);
        }

        @Override
        public void createDirectories(Path directory) throws IOException {
            Files.createDirectories(directory);
        }

        @Override
        public Reader newBufferedReader(Path configPath) throws IOException {
            return Files.newBufferedReader(configPath);
        }

        @Override
        public Writer newBufferedWriter(Path configPath) throws IOException {
            // With default options, the file is created if missing or truncated if present, and,
            // like the reader above, the writer uses UTF-8.
            return Files.newBufferedWriter(configPath);
        }
    }

    /**
     * Pairs the merged config with whether anything was added or altered, which decides if load()
     * rewrites the file.
     */
    private record MergeResult(OreVeinesConfig config, boolean changed) {
    }

    static void setConfigPathForTests(Path configPath) {
        configPathSupplier = () -> configPath;
    }

    static void setConfigIoForTests(ConfigIo io) {
        configIo = io;
    }

    static void setDiscoveryProviderForTests(DiscoveryProvider provider) {
        discoveryProvider = provider;
    }

    /**
     * Also resets currentConfig to defaults, so a config set up by one test does not carry over
     * into the next.
     */
    static void resetTestHooks() {
        configPathSupplier = DEFAULT_CONFIG_PATH_SUPPLIER;
        configIo = new FileSystemConfigIo();
        discoveryProvider = AutoDiscoveredOreDefaults::discover;
        currentConfig = OreVeinesConfig.defaults();
    }
}
