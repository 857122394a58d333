// Stand-in for Minecraft's WorldGenLevel: one 16x16 chunk column (x and z 0..15) of one dimension and one biome,
// filled with the dimension's ground: overworld y -64..319 (deepslate below 0, stone 0..127), the_nether y 0..255
// (netherrack 0..127), the_end y 0..255 (end_stone 0..63); air elsewhere.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A concrete class with a constructor here, while Minecraft's WorldGenLevel is an interface.
 */
public final class WorldGenLevel {
    private final ServerLevel level;
    private final Holder<Biome> biome;
    private final int minY;
    private final BlockState[] blocks;
    private final Map<Integer, BlockState> placed = new TreeMap<>();

    public WorldGenLevel(Identifier dimension, Holder<Biome> biome) {
        this.level = new ServerLevel(dimension);
        this.biome = biome;
        boolean overworld = "minecraft:overworld".equals(dimension.toString());
        this.minY = overworld ? -64 : 0;
        this.blocks = new BlockState[16 * 16 * (overworld ? 384 : 256)];
        Arrays.fill(blocks, state("air"));
        switch (dimension.toString()) {
            case "minecraft:overworld" -> {
                fill(-64, -1, "deepslate");
                fill(0, 127, "stone");
            }
            case "minecraft:the_nether" -> fill(0, 127, "netherrack");
            case "minecraft:the_end" -> fill(0, 63, "end_stone");
            default -> throw new IllegalArgumentException("The stand-in host has no dimension " + dimension);
        }
    }

    /**
     * Ignores the position and gives the one biome passed to the constructor, while the game looks
     * up the biome at that position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public int getMinY() {
        return minY;
    }

    /** The top block's y. */
    public int getMaxY() {
        return minY + blocks.length / 256 - 1;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean isInside(BlockPos pos) {
        return pos.getX() >= 0 && pos.getX() < 16 && pos.getZ() >= 0 && pos.getZ() < 16
                && pos.getY() >= minY && pos.getY() <= getMaxY();
    }

    public BlockState getBlockState(BlockPos pos) {
        return isInside(pos) ? blocks[index(pos.getX(), pos.getY(), pos.getZ())] : state("air");
    }

    /**
     * Takes no update flags and returns nothing, unlike the game's setBlock(pos, state, flags),
     * which returns a boolean.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        int index = index(pos.getX(), pos.getY(), pos.getZ());
        blocks[index] = state;
        placed.put(index, state);
    }

    /** The y of each block placed since the column was filled, lowest first, by block id (for the host to print). */
    public Map<String, List<Integer>> placedBlockHeights() {
        Map<String, List<Integer>> heights = new TreeMap<>();
        placed.forEach((index, state) -> heights.computeIfAbsent(state.toString(), id -> new ArrayList<>()).add(minY + index / 256));
        return heights;
    }

    private void fill(int fromY, int toY, String block) {
        BlockState state = state(block);
        for (int y = fromY; y <= toY; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    blocks[index(x, y, z)] = state;
                }
            }
        }
    }

    private int index(int x, int y, int z) {
        return ((y - minY) * 16 + z) * 16 + x;
    }

    private static BlockState state(String block) {
        return BuiltInRegistries.BLOCK.get(Identifier.tryParse("minecraft:" + block)).orElseThrow().value().defaultBlockState();
    }
}
