/*
 * Tests whether a registry entry matches user-written selector strings. A selector "#ns:path" is a
 * tag checked through the holder, and any other string is compared with the entry's own
 * identifier. The list form treats an empty list as matching everything and otherwise succeeds on
 * the first selector that matches.
 */
package com.quavovik.oreveines.util;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class ResourceSelector {
    private ResourceSelector() {
    }

    public static <T> boolean matches(
            Holder<T> holder,
            Identifier key,
            List<String> selectors,
            Function<Identifier, TagKey<T>> tagFactory
    ) {
        if (selectors.isEmpty()) {
            return true;
        }

        for (String selector : selectors) {
            if (matches(holder, key, selector, tagFactory)) {
                return true;
            }
        }

        return false;
    }

    public static <T> boolean matches(
            Holder<T> holder,
            Identifier key,
            String selector,
            Function<Identifier, TagKey<T>> tagFactory
    ) {
        // Null or blank selectors never match, and selectors that fail to parse also give false
        // rather than throwing.
        if (selector == null || selector.isBlank()) {
            return false;
        }

        if (selector.startsWith("#")) {
            Identifier location = parseNullable(selector.substring(1));
            // tagFactory supplies the tag key for the holder's registry; for example, biomes pass
            // id -> TagKey.create(Registries.BIOME, id).
            return location != null && holder.is(tagFactory.apply(location));
        }

        Identifier location = parseNullable(selector);
        return location != null && location.equals(key);
    }

    private static Identifier parseNullable(String value) {
        return Identifier.tryParse(value);
    }
}
