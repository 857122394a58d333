// Stand-in for Minecraft's AbstractWidget: a widget at a place on a screen, drawing its message.
// The host presses a widget with onPress(); there is no mouse or keyboard.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private static final int WHITE = 0xFFFFFFFF;

    public boolean active = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    /** Tooltips show on hover, which the host has not. */
    public void setTooltip(Tooltip tooltip) {
    }

    public void onPress() {
    }

    public void extractWidget(GuiGraphicsExtractor graphics, Font font) {
        graphics.centeredText(font, message, x + width / 2, y + (height - 8) / 2, WHITE);
    }
}
