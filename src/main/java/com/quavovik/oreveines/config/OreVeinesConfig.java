/*
 * Holds the mod's ore vein configuration as a plain object graph that Gson reads from and writes
 * to JSON. It has one GlobalSettings section plus a map from ore id strings to per-ore
 * OreVeinOverride entries. defaults() builds the built-in table. The copy() methods produce deep
 * copies, so a caller can edit or hand out a config without touching the instance another holder
 * keeps. Field names serve directly as JSON keys, and the SerializedName alternates let other key
 * names still be read. Override fields are boxed, so a key absent from the JSON stays null,
 * keeping "unset" distinct from a given value.
 */
package com.quavovik.oreveines.config;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OreVeinesConfig {
    /**
     * Initialized here, so a new instance starts with default globals, and so does one Gson builds
     * through the implicit no-arg constructor when the JSON omits the key. An explicit JSON null
     * still leaves it null, which copy() and the manager's merge both check for.
     */
    private GlobalSettings global = new GlobalSettings();
    /**
     * LinkedHashMap iterates in insertion order, so the defaults below are listed in the order
     * they are added. Values may be null.
     */
    private Map<String, OreVeinOverride> overrides = new LinkedHashMap<>();

    public GlobalSettings global() {
        return global;
    }

    /**
     * Returns the live map, not a copy; the config manager adds default and discovered entries
     * through it in place.
     */
    public Map<String, OreVeinOverride> overrides() {
        return overrides;
    }

    public void setGlobal(GlobalSettings global) {
        this.global = global;
    }

    public void setOverrides(Map<String, OreVeinOverride> overrides) {
        this.overrides = overrides;
    }

    /**
     * Deep copy that never lacks either section: a null global becomes fresh default
     * GlobalSettings and a null overrides map becomes an empty one. A key mapped to null is kept
     * with a null value rather than dropped.
     */
    public OreVeinesConfig copy() {
        OreVeinesConfig copy = new OreVeinesConfig();
        copy.setGlobal(global != null ? global.copy() : new GlobalSettings());
        Map<String, OreVeinOverride> copiedOverrides = new LinkedHashMap<>();
        if (overrides != null) {
            overrides.forEach((key, value) -> copiedOverrides.put(key, value != null ? value.copy() : null));
        }
        copy.setOverrides(copiedOverrides);
        return copy;
    }

    /**
     * Each entry passes, in order: enabled, vein size, attempts, min Y, max Y, biome filter and
     * dimension. For example, coal_ore gets vein size 36, 1 attempt and the range 48 to 160 in
     * "overworld". Every entry here is enabled with attempts 1. Only the two emerald entries carry
     * a biome filter, built with List.of and so unmodifiable.
     */
    public static OreVeinesConfig defaults() {
        OreVeinesConfig config = new OreVeinesConfig();
        config.overrides.put("minecraft:coal_ore", OreVeinOverride.of(true, 36, 1, 48, 160, null, "overworld"));
        config.overrides.put("minecraft:iron_ore", OreVeinOverride.of(true, 34, 1, -24, 96, null, "overworld"));
        config.overrides.put("minecraft:deepslate_iron_ore", OreVeinOverride.of(true, 24, 1, -64, 0, null, "overworld"));
        config.overrides.put("minecraft:copper_ore", OreVeinOverride.of(true, 30, 1, -8, 80, null, "overworld"));
        config.overrides.put("minecraft:gold_ore", OreVeinOverride.of(true, 20, 1, -48, 32, null, "overworld"));
        config.overrides.put("minecraft:redstone_ore", OreVeinOverride.of(true, 18, 1, -64, 0, null, "overworld"));
        config.overrides.put("minecraft:deepslate_redstone_ore", OreVeinOverride.of(true, 20, 1, -64, 0, null, "overworld"));
        config.overrides.put("minecraft:lapis_ore", OreVeinOverride.of(true, 16, 1, -24, 32, null, "overworld"));
        config.overrides.put("minecraft:deepslate_lapis_ore", OreVeinOverride.of(true, 18, 1, -32, 16, null, "overworld"));
        config.overrides.put("minecraft:diamond_ore", OreVeinOverride.of(true, 10, 1, -48, 0, null, "overworld"));
        config.overrides.put("minecraft:deepslate_diamond_ore", OreVeinOverride.of(true, 12, 1, -64, -16, null, "overworld"));
        config.overrides.put("minecraft:emerald_ore", OreVeinOverride.of(true, 10, 1, 48, 180, List.of("#minecraft:is_mountain"), "overworld"));
        config.overrides.put("minecraft:deepslate_emerald_ore", OreVeinOverride.of(true, 12, 1, -16, 96, List.of("#minecraft:is_mountain"), "overworld"));
        config.overrides.put("minecraft:nether_gold_ore", OreVeinOverride.of(true, 22, 1, 10, 96, null, "the_nether"));
        config.overrides.put("minecraft:nether_quartz_ore", OreVeinOverride.of(true, 24, 1, 20, 110, null, "the_nether"));
        config.overrides.put("minecraft:ancient_debris", OreVeinOverride.of(true, 4, 1, 8, 20, null, "the_nether"));
        return config;
    }

    /**
     * The field initializers are the default globals, used both for a new config and when a parsed
     * config lacks the section. Because the fields are primitives, an absent JSON key keeps these
     * values instead of becoming null.
     */
    public static final class GlobalSettings {
        private boolean enabled = true;
        private double vein_size_multiplier = 0.85D;
        private double attempt_multiplier = 1.0D;
        private boolean nether_generation_enabled = true;
        private boolean auto_discover_modded_ores = true;
        private boolean auto_enable_discovered_modded_ores = true;
        private boolean debug_logging = false;

        public boolean enabled() {
            return enabled;
        }

        public double veinSizeMultiplier() {
            return vein_size_multiplier;
        }

        public double attemptMultiplier() {
            return attempt_multiplier;
        }

        public boolean netherGenerationEnabled() {
            return nether_generation_enabled;
        }

        public boolean autoDiscoverModdedOres() {
            return auto_discover_modded_ores;
        }

        public boolean autoEnableDiscoveredModdedOres() {
            return auto_enable_discovered_modded_ores;
        }

        public boolean debugLogging() {
            return debug_logging;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setVeinSizeMultiplier(double veinSizeMultiplier) {
            this.vein_size_multiplier = veinSizeMultiplier;
        }

        public void setAttemptMultiplier(double attemptMultiplier) {
            this.attempt_multiplier = attemptMultiplier;
        }

        public void setNetherGenerationEnabled(boolean netherGenerationEnabled) {
            this.nether_generation_enabled = netherGenerationEnabled;
        }

        public void setAutoDiscoverModdedOres(boolean autoDiscoverModdedOres) {
            this.auto_discover_modded_ores = autoDiscoverModdedOres;
        }

        public void setAutoEnableDiscoveredModdedOres(boolean autoEnableDiscoveredModdedOres) {
            this.auto_enable_discovered_modded_ores = autoEnableDiscoveredModdedOres;
        }

        public void setDebugLogging(boolean debugLogging) {
            this.debug_logging = debugLogging;
        }

        /**
         * Copies all seven fields one by one. A field added to this class must also be added here,
         * or snapshots and UI saves will quietly reset it to its default.
         */
        public GlobalSettings copy() {
            GlobalSettings copy = new GlobalSettings();
            copy.enabled = enabled;
            copy.vein_size_multiplier = vein_size_multiplier;
            copy.attempt_multiplier = attempt_multiplier;
            copy.nether_generation_enabled = nether_generation_enabled;
            copy.auto_discover_modded_ores = auto_discover_modded_ores;
            copy.auto_enable_discovered_modded_ores = auto_enable_discovered_modded_ores;
            copy.debug_logging = debug_logging;
            return copy;
        }
    }

    /**
     * Every field is boxed and may be null, meaning this entry leaves that value unset.
     */
    public static final class OreVeinOverride {
        private Boolean enabled;
        private Integer vein_size;
        private Integer attempts;
        /**
         * Gson writes the key as min_y, but when reading it also accepts min_height; max_y and
         * biome_filter below work the same way with their alternates.
         */
        @SerializedName(value = "min_y", alternate = {"min_height"})
        private Integer min_y;
        @SerializedName(value = "max_y", alternate = {"max_height"})
        private Integer max_y;
        @SerializedName(value = "biome_filter", alternate = {"biomes"})
        private List<String> biome_filter;
        private String dimension;

        /**
         * Stores the references as given, without copying the biome filter list; copy() is what
         * detaches the list from the caller's.
         */
        public static OreVeinOverride of(
            Boolean enabled,
            Integer veinSize,
            Integer attempts,
            Integer minY,
            Integer maxY,
            List<String> biomeFilter,
            String dimension
        ) {
            OreVeinOverride override = new OreVeinOverride();
            override.enabled = enabled;
            override.vein_size = veinSize;
            override.attempts = attempts;
            override.min_y = minY;
            override.max_y = maxY;
            override.biome_filter = biomeFilter;
            override.dimension = dimension;
            return override;
        }

        public Boolean enabled() {
            return enabled;
        }

        public Integer veinSize() {
            return vein_size;
        }

        public Integer attempts() {
            return attempts;
        }

        public Integer minY() {
            return min_y;
        }

        public Integer maxY() {
            return max_y;
        }

        public List<String> biomeFilter() {
            return biome_filter;
        }

        public String dimension() {
            return dimension;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public void setVeinSize(Integer veinSize) {
            this.vein_size = veinSize;
        }

        public void setAttempts(Integer attempts) {
            this.attempts = attempts;
        }

        public void setMinY(Integer minY) {
            this.min_y = minY;
        }

        public void setMaxY(Integer maxY) {
            this.max_y = maxY;
        }

        /**
         * Stores the given list itself, so later changes the caller makes to that list show up in
         * this override.
         */
        public void setBiomeFilter(List<String> biomeFilter) {
            this.biome_filter = biomeFilter;
        }

        public void setDimension(String dimension) {
            this.dimension = dimension;
        }

        /**
         * List.copyOf returns an unmodifiable copy and throws NullPointerException if the filter
         * holds a null element. A copied filter cannot be edited in place and must be replaced
         * through setBiomeFilter.
         */
        public OreVeinOverride copy() {
            return OreVeinOverride.of(
                enabled,
                vein_size,
                attempts,
                min_y,
                max_y,
                biome_filter != null ? List.copyOf(biome_filter) : null,
                dimension
            );
        }
    }
}
