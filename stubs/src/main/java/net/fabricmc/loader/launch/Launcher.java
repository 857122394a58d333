// Stand-in launcher: does the game's part for the mods on the classpath, and no more. It runs the "main" then the
// "client" entrypoints, fires SERVER_STARTING, generates one chunk in each dimension and prints the blocks placed in them,
// then opens each "modmenu" entrypoint's config screen at 854x480 and prints the texts it draws.
// The game dir is the first argument, else "run".
package net.fabricmc.loader.launch;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) {
        System.setProperty("fabric.gameDir", args.length > 0 ? args[0] : "run");
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        ServerLifecycleEvents.fireServerStarting(new MinecraftServer());

        printOres("minecraft:overworld", "minecraft:plains");
        printOres("minecraft:the_nether", "minecraft:nether_wastes");
        printOres("minecraft:the_end", "minecraft:the_end");

        for (ModMenuApi api : loader.getEntrypoints("modmenu", ModMenuApi.class)) {
            Minecraft minecraft = new Minecraft();
            Screen screen = api.getModConfigScreenFactory().create(null);
            screen.init(minecraft, 854, 480);
            minecraft.gui.setScreen(screen);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0.0F);
            System.out.println("Config screen of " + api.getClass().getName() + ":");
            graphics.texts().forEach(text -> System.out.println("  (" + text.x() + ", " + text.y() + ") " + text.text()));
        }
    }

    private static void printOres(String dimension, String biome) {
        Map<String, List<Integer>> placed = ChunkGenerator.generate(dimension, biome, 1L).placedBlockHeights();
        System.out.println("Chunk in " + dimension + " (" + biome + ")" + (placed.isEmpty() ? ": no ores" : ":"));
        placed.forEach((block, heights) -> System.out.println(
                "  " + block + " x" + heights.size() + " y " + heights.get(0) + ".." + heights.get(heights.size() - 1)));
    }
}
