/*
 * Client entry point that does no client-side setup and gives Mod Menu the configuration screen,
 * passing the screen's constructor as the factory.
 */
package com.quavovik.oreveines.client;

import com.quavovik.oreveines.client.screen.OreVeinesConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;

public final class OreVeinesModClient implements ClientModInitializer, ModMenuApi {
    @Override
    public void onInitializeClient() {
    }

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return OreVeinesConfigScreen::new;
    }
}
