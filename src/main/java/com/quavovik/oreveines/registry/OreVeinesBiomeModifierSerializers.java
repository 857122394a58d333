/*
 * Registers the codec that lets NeoForge decode ore vein biome modifiers from data under the
 * ore_veines namespace, once the register is attached to the mod bus.
 */
package com.quavovik.oreveines.registry;

import com.mojang.serialization.MapCodec;
import com.quavovik.oreveines.worldgen.OreVeinBiomeModifier;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** NeoForge biome modifier serializers used by this mod. */
public final class OreVeinesBiomeModifierSerializers {
    /**
     * Entries are only queued here and reach the serializer registry after register(modBus) runs.
     */
    private static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "ore_veines");

    /**
     * Registered under the id ore_veines:ore_vein.
     */
    public static final Supplier<MapCodec<OreVeinBiomeModifier>> ORE_VEIN =
            BIOME_MODIFIERS.register("ore_vein", () -> OreVeinBiomeModifier.CODEC);

    private OreVeinesBiomeModifierSerializers() {
    }

    /**
     * Must run before the registry events fire, or the codec is never added.
     */
    public static void register(IEventBus modBus) {
        BIOME_MODIFIERS.register(modBus);
    }
}
