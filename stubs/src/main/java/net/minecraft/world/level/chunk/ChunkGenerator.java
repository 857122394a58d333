// Stand-in for Minecraft's chunk generation: builds one chunk column and runs the placed features that
// BiomeModifications added for its biome, read from data/<ns>/worldgen/ on the classpath as the game reads them.
package net.minecraft.world.level.chunk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * A final static helper here, while Minecraft's ChunkGenerator is an abstract class with
 * subclasses such as NoiseBasedChunkGenerator.
 */
public final class ChunkGenerator {
    /** The biomes the host generates, with the tags the game's data packs give them. */
    public static final Registry<Biome> BIOMES = new Registry<>(Registries.BIOME);

    static {
        biome("plains", "is_overworld");
        biome("meadow", "is_overworld", "is_mountain");
        biome("nether_wastes", "is_nether");
        biome("the_end", "is_end");
    }

    private ChunkGenerator() {
    }

    /** Generates the chunk at x and z 0..15 of a dimension in one biome, placing features from its lowest corner. */
    public static WorldGenLevel generate(String dimension, String biome, long seed) {
        Holder<Biome> holder = BIOMES.get(Identifier.tryParse(biome)).orElseThrow();
        WorldGenLevel level = new WorldGenLevel(Identifier.tryParse(dimension), holder);
        ChunkGenerator generator = new ChunkGenerator();
        RandomSource random = RandomSource.create(seed);
        BlockPos origin = new BlockPos(0, level.getMinY(), 0);
        // Only features added through BiomeModifications run, and the placed feature file's
        // "placement" modifiers are never read, so each feature is placed once at the column's
        // lowest corner, while the game uses those modifiers to pick positions.
        for (ResourceKey<PlacedFeature> key : BiomeModifications.featuresFor(holder)) {
            JsonObject placed = readJson("placed_feature", key.identifier());
            JsonObject configured = readJson("configured_feature", Identifier.tryParse(placed.get("feature").getAsString()));
            Identifier type = Identifier.tryParse(configured.get("type").getAsString());
            Feature<?> feature = BuiltInRegistries.FEATURE.get(type)
                    .orElseThrow(() -> new IllegalStateException("Unknown feature type " + type))
                    .value();
            feature.placeConfigured(configured.get("config"), level, generator, random, origin);
        }
        return level;
    }

    private static JsonObject readJson(String kind, Identifier id) {
        String path = "data/" + id.getNamespace() + "/worldgen/" + kind + "/" + id.getPath() + ".json";
        InputStream stream = ChunkGenerator.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw new IllegalStateException("Missing " + path + " on the classpath");
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read " + path, exception);
        }
    }

    private static void biome(String path, String... tags) {
        Identifier id = Identifier.tryParse("minecraft:" + path);
        Registry.register(BIOMES, id, new Biome());
        for (String tag : tags) {
            BIOMES.get(id).orElseThrow().bindTag(TagKey.create(Registries.BIOME, Identifier.tryParse("minecraft:" + tag)));
        }
    }
}
