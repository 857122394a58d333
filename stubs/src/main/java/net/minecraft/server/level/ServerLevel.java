// Stand-in for Minecraft's ServerLevel: only the dimension a chunk belongs to.
package net.minecraft.server.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class ServerLevel {
    private final ResourceKey<ServerLevel> dimension;

    public ServerLevel(Identifier dimension) {
        this.dimension = ResourceKey.create(Registries.DIMENSION, dimension);
    }

    public ResourceKey<ServerLevel> dimension() {
        return dimension;
    }
}
