// Stand-in for Minecraft's BuiltInRegistries: the vanilla blocks the mod names, and the ore feature.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Feature<?>> FEATURE = new Registry<>(Registries.FEATURE);

    static {
        // Only these blocks exist here; any other block id is absent, unlike the game's full
        // registry.
        for (String path : List.of(
                "air", "stone", "deepslate", "tuff", "netherrack", "blackstone", "basalt", "smooth_basalt", "end_stone",
                "coal_ore", "iron_ore", "deepslate_iron_ore", "copper_ore", "gold_ore", "redstone_ore", "deepslate_redstone_ore",
                "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore",
                "nether_gold_ore", "nether_quartz_ore", "ancient_debris")) {
            Registry.register(BLOCK, Identifier.tryParse("minecraft:" + path), new Block());
        }
        Registry.register(FEATURE, Identifier.tryParse("minecraft:ore"), Feature.ORE);
    }

    private BuiltInRegistries() {
    }
}
