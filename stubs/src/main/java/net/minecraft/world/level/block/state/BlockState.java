// Stand-in for Minecraft's BlockState: the one state of a block, answering tags from the block's holder.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    @Override
    public String toString() {
        // Gives the bare id, not the game's Block{id}.
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
    }
}
