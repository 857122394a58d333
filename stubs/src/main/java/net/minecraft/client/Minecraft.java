// Stand-in for Minecraft's client: only its font and the holder of the current screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

public final class Minecraft {
    public final Gui gui = new Gui();
    public final Font font = new Font();
}
