// Stand-in for Minecraft's GenerationStep: the decoration step the mod adds its feature at.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {
    }

    public enum Decoration {
        UNDERGROUND_ORES
    }
}
