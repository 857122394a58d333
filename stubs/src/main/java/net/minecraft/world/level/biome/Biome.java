// Stand-in for Minecraft's Biome: only its identity; its id and tags live in its holder (ChunkGenerator.BIOMES).
package net.minecraft.world.level.biome;

public final class Biome {
}
