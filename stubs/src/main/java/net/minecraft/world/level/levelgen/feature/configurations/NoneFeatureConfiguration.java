// Stand-in for Minecraft's NoneFeatureConfiguration: the empty configuration, read from any JSON.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public final class NoneFeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = input -> INSTANCE;

    private NoneFeatureConfiguration() {
    }
}
