// Stand-in for Minecraft's FeaturePlaceContext: what a feature is placed with.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Has no topFeature, unlike the game's context.
 */
public record FeaturePlaceContext<FC>(
        WorldGenLevel level,
        ChunkGenerator chunkGenerator,
        RandomSource random,
        BlockPos origin,
        FC config
) {
}
