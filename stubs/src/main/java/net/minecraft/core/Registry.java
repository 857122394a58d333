// Stand-in for Minecraft's Registry: values by id, in the order they were registered; written for the Ore Veines+ host.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> values = new LinkedHashMap<>();
    private final Map<Identifier, Holder<T>> holders = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * No freezing here, so registering works at any time, where the game's frozen registries
     * throw.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.values.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.identifier());
        }
        registry.values.put(id, value);
        registry.holders.put(id, new Holder<>(ResourceKey.create(registry.key, id), value));
        registry.ids.put(value, id);
        return value;
    }

    public Set<Map.Entry<Identifier, T>> entrySet() {
        return Collections.unmodifiableMap(values).entrySet();
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    /**
     * An unregistered value gives null here, where the game wraps it in a direct holder.
     */
    public Holder<T> wrapAsHolder(T value) {
        return holders.get(ids.get(value));
    }

    public boolean containsKey(Identifier id) {
        return values.containsKey(id);
    }

    public Optional<Holder<T>> get(Identifier id) {
        return Optional.ofNullable(holders.get(id));
    }
}
