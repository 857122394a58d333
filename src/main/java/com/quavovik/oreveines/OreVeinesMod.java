/*
 * Mod entry point that loads the configuration, logs a summary and registers the mod's registries
 * at initialization, then reloads the configuration each time a server starts so world generation
 * reads current values.
 */
package com.quavovik.oreveines;

import com.mojang.logging.LogUtils;
import com.quavovik.oreveines.config.OreVeinesConfigManager;
import com.quavovik.oreveines.registry.OreVeinesRegistries;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;

public final class OreVeinesMod implements ModInitializer {
    public static final String MOD_ID = "ore_veines";
    public static final String MOD_NAME = "Ore Veines+";
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitialize() {
        OreVeinesConfigManager.load();
        OreVeinesConfigManager.logCurrentConfigSummary("initial load");
        OreVeinesRegistries.register();
        // The server-start reload differs from the initial load in one step: it also refreshes
        // auto-discovered entries, so entries for ores registered by other mods are rebuilt for
        // each started server.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> reloadConfigForWorldgen("server starting"));
    }

    private static void reloadConfigForWorldgen(String reason) {
        OreVeinesConfigManager.load();
        OreVeinesConfigManager.refreshAutoDiscoveredEntries();
        OreVeinesConfigManager.logCurrentConfigSummary(reason);
    }
}
