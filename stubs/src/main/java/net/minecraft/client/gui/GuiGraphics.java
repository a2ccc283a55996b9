// Stand-in for Minecraft's GuiGraphics, drawing into a BufferedImage.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    /** For tests: every string drawn, where it starts. */
    public final List<Text> drawn = new ArrayList<>();

    public record Text(String text, int x, int y) {}

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public BufferedImage getImage() { return image; }

    public void save(Path path) throws IOException { ImageIO.write(image, "png", path.toFile()); }

    public int guiWidth() { return image.getWidth(); }

    public int guiHeight() { return image.getHeight(); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Text(text, x, y));
        return put(font, text, x, y, color, shadow);
    }

    private int put(Font font, String text, int x, int y, int color, boolean shadow) {
        // Only a zero alpha byte is made opaque here; Minecraft does this whenever the top six
        // bits are zero, which includes alpha 1 to 3.
        if (color >>> 24 == 0) color |= 0xFF000000;
        if (shadow) put(font, text, x + 1, y + 1, color & 0xFF000000 | (color & 0xFCFCFC) >> 2, false);
        g.setFont(font.awt);
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + font.ascent);
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    /** Each run of the component in its own colour, with the alpha of the given one. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(new Text(text.getString(), x, y));
        int[] end = {x};
        text.copy().visit((run, runColor) -> end[0] = put(font, run, end[0], y,
                runColor == null ? color : color & 0xFF000000 | runColor & 0xFFFFFF, shadow), null);
        return end[0];
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, text.text(), x, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
        g.setClip(scissors.peek());
    }

    public void disableScissor() {
        // An extra call here quietly clears the clip; Minecraft throws IllegalStateException on
        // scissor stack underflow.
        scissors.poll();
        g.setClip(scissors.peek());
    }
}
