// Stand-in for Minecraft's RuleTest: whether an ore may replace a block state.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.state.BlockState;

public abstract class RuleTest {
    /**
     * Takes no RandomSource, unlike the game's test.
     */
    public abstract boolean test(BlockState state);
}
