/*
 * Registers the mod's one ore feature under ore_veines:ore_vein and adds the placed feature
 * ore_veines:ore_veins to overworld, nether and end biomes in the underground-ores step, using
 * Fabric's biome modification API. The biome additions refer to the placed feature only by its
 * key. The feature instance is created once in a static field and shared by every placement.
 * register() uses a static flag, so calls after the first completed one return at once.
 */
package com.quavovik.oreveines.registry;

import com.quavovik.oreveines.worldgen.ConfigDrivenOreVeinFeature;
import com.quavovik.oreveines.worldgen.OreVeinBiomeModifier;

import java.util.Objects;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class OreVeinesRegistries {
    public static final Identifier ORE_VEIN_ID = resource("ore_vein");
    public static final Identifier ORE_VEINS_PLACED_ID = resource("ore_veins");
    public static final ResourceKey<PlacedFeature> ORE_VEINS_PLACED_KEY = ResourceKey.create(Registries.PLACED_FEATURE, ORE_VEINS_PLACED_ID);

    public static final Feature<NoneFeatureConfiguration> ORE_VEIN = new ConfigDrivenOreVeinFeature();

    /**
     * Set only after the feature registration and all three biome additions have returned, so a
     * throw part-way leaves it false.
     */
    private static boolean registered;

    private OreVeinesRegistries() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        Registry.register(BuiltInRegistries.FEATURE, ORE_VEIN_ID, ORE_VEIN);
        // The same placed-feature key is added to each dimension's biomes; per-dimension filtering
        // happens inside the feature from each config entry's dimension lock.
        BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(), GenerationStep.Decoration.UNDERGROUND_ORES, ORE_VEINS_PLACED_KEY);
        BiomeModifications.addFeature(BiomeSelectors.foundInTheNether(), GenerationStep.Decoration.UNDERGROUND_ORES, ORE_VEINS_PLACED_KEY);
        BiomeModifications.addFeature(BiomeSelectors.foundInTheEnd(), GenerationStep.Decoration.UNDERGROUND_ORES, ORE_VEINS_PLACED_KEY);
        registered = true;
        OreVeinBiomeModifier.debug("Ore Veines+ registered Fabric ore feature {} with placed feature {}", ORE_VEIN_ID, ORE_VEINS_PLACED_ID);
    }

    private static Identifier resource(String path) {
        // tryParse yields null for an invalid identifier; requireNonNull turns that into an
        // exception while the static fields initialize instead of storing a null id.
        return Objects.requireNonNull(Identifier.tryParse("ore_veines:" + path));
    }
}
