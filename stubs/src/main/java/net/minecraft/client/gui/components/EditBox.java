// Stand-in for Minecraft's EditBox: the host types with setValue, which calls the responder; it draws its value
// in its text colour, or its hint when empty.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class EditBox extends AbstractWidget {
    private static final int HINT_COLOR = 0xFF707070;

    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder = text -> {
    };
    private int textColor = 0xFFE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setValue(String value) {
        // Unlike Minecraft's EditBox, no length limit (32 by default there) cuts the value.
        this.value = value;
        responder.accept(value);
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Focus and the cursor only steer the keyboard, which the host has not. */
    public void setFocused(boolean focused) {
    }

    public void setCursorPosition(int position) {
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void extractWidget(GuiGraphicsExtractor graphics, Font font) {
        boolean empty = value.isEmpty();
        graphics.text(font, empty ? hint : Component.literal(value), x + 4, y + (height - 8) / 2, empty ? HINT_COLOR : textColor);
    }
}
