// Stand-in for Minecraft's ore feature: a plain blob, not the game's vein shape. Each of `size` tries picks a
// random position within 2 blocks of the origin and puts the first target whose rule accepts the block there.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonParseException;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

final class OreFeature extends Feature<OreConfiguration> {
    private static final int REACH = 2;

    OreFeature() {
        // Any JSON config throws here, whereas the game's ore feature reads it with
        // OreConfiguration's codec.
        super(input -> {
            throw new JsonParseException("The stand-in ore feature takes its configuration from code only");
        });
    }

    @Override
    public boolean place(FeaturePlaceContext<OreConfiguration> context) {
        boolean placed = false;
        for (int i = 0; i < context.config().size; i++) {
            BlockPos pos = context.origin().offset(offset(context), offset(context), offset(context));
            if (!context.level().isInside(pos)) {
                continue;
            }
            for (OreConfiguration.TargetBlockState target : context.config().targetStates) {
                if (target.target().test(context.level().getBlockState(pos))) {
                    context.level().setBlock(pos, target.state());
                    placed = true;
                    break;
                }
            }
        }
        return placed;
    }

    private static int offset(FeaturePlaceContext<OreConfiguration> context) {
        return context.random().nextInt(REACH * 2 + 1) - REACH;
    }
}
