// Stand-in for Fabric API's ServerLifecycleEvents: the event the host fires when its server starts.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>();

    private ServerLifecycleEvents() {
    }

    /** Fires SERVER_STARTING, as the game does before it loads its worlds. */
    public static void fireServerStarting(MinecraftServer server) {
        SERVER_STARTING.listeners().forEach(listener -> listener.onServerStarting(server));
    }

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }
}
