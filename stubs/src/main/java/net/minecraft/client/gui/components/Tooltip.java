// Stand-in for Minecraft's Tooltip: the host never hovers, so a tooltip holds nothing it shows.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class Tooltip {
    private Tooltip() {
    }

    public static Tooltip create(Component message) {
        return new Tooltip();
    }
}
