// Stand-in for Fabric API's BiomeModifications: records the placed features added to biomes, for the host's chunk generation.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifications {
    private static final List<Addition> ADDITIONS = new ArrayList<>();

    private BiomeModifications() {
    }

    public static void addFeature(Predicate<Holder<Biome>> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeature) {
        // Only recorded for featuresFor; Fabric applies additions to biomes when the server loads.
        ADDITIONS.add(new Addition(selector, step, placedFeature));
    }

    /** The placed features added to a biome, by step, then in the order they were added. */
    public static List<ResourceKey<PlacedFeature>> featuresFor(Holder<Biome> biome) {
        return ADDITIONS.stream()
                .filter(addition -> addition.selector().test(biome))
                .sorted(Comparator.comparing(Addition::step))
                .map(Addition::placedFeature)
                .toList();
    }

    private record Addition(Predicate<Holder<Biome>> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeature) {
    }
}
