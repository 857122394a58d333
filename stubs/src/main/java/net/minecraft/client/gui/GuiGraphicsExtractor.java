// Stand-in for Minecraft's GuiGraphicsExtractor: the host has no renderer, so it records each text drawn with its
// position and colour, for the launcher to print and tests to inspect; shapes are not recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class GuiGraphicsExtractor {
    private final List<DrawnText> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void text(Font font, Component text, int x, int y, int color) {
        texts.add(new DrawnText(text.getString(), x, y, color));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        texts.add(new DrawnText(text.text(), x, y, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        List<FormattedCharSequence> lines = font.split(text, width);
        for (int index = 0; index < lines.size(); index++) {
            text(font, lines.get(index), x, y + index * font.lineHeight, color);
        }
    }

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    public record DrawnText(String text, int x, int y, int color) {
    }
}
