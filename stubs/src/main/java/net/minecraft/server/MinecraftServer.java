// Stand-in for Minecraft's server: the game's server is not rebuilt; this is only what lifecycle listeners receive.
package net.minecraft.server;

public final class MinecraftServer {
}
