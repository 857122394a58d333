/*
 * Looks up blocks and namespaces that may not be present, answering with an empty Optional or
 * false instead of failing.
 */
package com.quavovik.oreveines.compat;

import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class OptionalContentResolver {
    private OptionalContentResolver() {
    }

    public static Optional<Block> findBlock(String blockId) {
        // Identifier.tryParse yields null for text that is not a valid id, so malformed input ends
        // as an empty result.
        Identifier location = parseNullable(blockId);
        if (location == null) {
            return Optional.empty();
        }

        // Checking the key first means an unknown id returns empty rather than whatever the
        // registry's lookup would give.
        if (!BuiltInRegistries.BLOCK.containsKey(location)) {
            return Optional.empty();
        }

        return BuiltInRegistries.BLOCK.get(location)
                .map(reference -> reference.value());
    }

    public static boolean isNamespaceLoaded(String namespace) {
        // The vanilla namespace counts as loaded without asking the Fabric loader.
        return "minecraft".equals(namespace) || FabricLoader.getInstance().isModLoaded(namespace);
    }

    private static Identifier parseNullable(String value) {
        return Identifier.tryParse(value);
    }
}
