// Stand-in for Fabric API's BiomeSelectors: accept the biomes of one dimension by the game's dimension biome tags.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    public static Predicate<Holder<Biome>> foundInOverworld() {
        return taggedWith("is_overworld");
    }

    public static Predicate<Holder<Biome>> foundInTheNether() {
        return taggedWith("is_nether");
    }

    public static Predicate<Holder<Biome>> foundInTheEnd() {
        return taggedWith("is_end");
    }

    /**
     * Matches a biome only by its vanilla dimension tag; Fabric's real selectors take a
     * BiomeSelectionContext and test whether the biome can generate in that dimension, not its
     * tags.
     */
    private static Predicate<Holder<Biome>> taggedWith(String tag) {
        TagKey<Biome> key = TagKey.create(Registries.BIOME, Identifier.tryParse("minecraft:" + tag));
        return biome -> biome.is(key);
    }
}
