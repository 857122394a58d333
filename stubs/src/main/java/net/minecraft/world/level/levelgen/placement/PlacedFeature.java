// Stand-in for Minecraft's PlacedFeature: only a type for registry keys; the host reads placed features from JSON.
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
}
