// Stand-in for ZambieLib's GuiKit: bevelled panels, insets, outlines, scroll thumbs, XP bars and wrapped text.
package com.tinsl.zambielib.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class GuiKit {
    public static void drawRaisedPanel(GuiGraphics g, int x, int y, int w, int h) { bevel(g, x, y, w, h, 0xFFFFFFFF, 0xFF555555, 0xFFC6C6C6); }

    public static void drawInset(GuiGraphics g, int x, int y, int w, int h) { bevel(g, x, y, w, h, 0xFF373737, 0xFFFFFFFF, 0xFF202020); }

    private static void bevel(GuiGraphics g, int x, int y, int w, int h, int topLeft, int bottomRight, int fill) {
        g.fill(x, y, x + w, y + h, bottomRight);
        g.fill(x, y, x + w - 1, y + h - 1, topLeft);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    public static void drawOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public static void drawScrollThumb(GuiGraphics g, int x, int y, int h) { drawRaisedPanel(g, x, y, 4, h); }

    public static void drawXpBar(GuiGraphics g, int x, int y, int w, float progress) {
        g.fill(x, y, x + w, y + 5, 0xFF000000);
        g.fill(x + 1, y + 1, x + 1 + (int) ((w - 2) * progress), y + 4, 0xFF80FF20);
    }

    public static int drawWrapped(GuiGraphics g, Font font, Component text, int x, int y, int width, int color, boolean draw) {
        List<FormattedCharSequence> lines = font.split(text, width);
        if (draw) for (int i = 0; i < lines.size(); i++) g.drawString(font, lines.get(i), x, y + i * 10, color, false);
        return lines.size() * 10;
    }
}
