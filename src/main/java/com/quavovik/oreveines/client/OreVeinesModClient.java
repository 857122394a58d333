package com.quavovik.oreveines.client;

import net.fabricmc.api.ClientModInitializer;

public final class OreVeinesModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
