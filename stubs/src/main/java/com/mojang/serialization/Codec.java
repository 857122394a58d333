// Stand-in for Mojang's DataFixerUpper Codec: here only reads a value from JSON, as the host's chunk generation needs.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    /**
     * Mod Codec parse takes DynamicOps and returns DataResult; this returns the value.
     */
    A parse(JsonElement input);
}
