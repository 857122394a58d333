// Stand-in for Minecraft's Holder: a registered value with its key and the tags the host binds to it.
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;
    private final Set<TagKey<T>> tags = new LinkedHashSet<>();

    Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() {
        return value;
    }

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.of(key);
    }

    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public Stream<TagKey<T>> tags() {
        return tags.stream();
    }

    /** Binds a tag to this value, as a data pack's tag file does. */
    public void bindTag(TagKey<T> tag) {
        tags.add(tag);
    }
}
