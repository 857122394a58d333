// Stand-in for Minecraft's Feature: a feature type that places blocks in a chunk from its configuration.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public abstract class Feature<FC> {
    public static final Feature<OreConfiguration> ORE = new OreFeature();

    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) {
        this.configCodec = configCodec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);

    public boolean place(FC config, WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        return place(new FeaturePlaceContext<>(level, chunkGenerator, random, origin, config));
    }

    /** Places this feature with the "config" of a configured feature file, as the host's chunk generation does. */
    public boolean placeConfigured(JsonElement config, WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        return place(configCodec.parse(config), level, chunkGenerator, random, origin);
    }
}
