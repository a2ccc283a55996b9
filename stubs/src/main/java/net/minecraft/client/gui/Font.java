// Stand-in for Minecraft's Font: measures and wraps text in the one Java2D font GuiGraphics draws with.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final FontRenderContext FRC = new FontRenderContext(null, false, false);
    /**
     * Widths come from a Java2D sans-serif face, so they differ from the game's glyph widths and
     * text wraps at other points.
     */
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    final int ascent = (int) awt.getLineMetrics("", FRC).getAscent();

    public int width(String text) { return (int) Math.ceil(awt.getStringBounds(text, FRC).getWidth()); }

    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = text.length();
        while (n > 0 && width(text.substring(0, n)) > maxWidth) n--;
        return text.substring(0, n);
    }

    /** Wraps at spaces (and line breaks); a word wider than the line is broken where it fills it. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // The component's styles are dropped here; Minecraft's wrapped lines keep them.
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(new FormattedCharSequence(line));
                while (word.length() > 1 && width(word) > maxWidth) {
                    int n = Math.max(1, plainSubstrByWidth(word, maxWidth).length());
                    lines.add(new FormattedCharSequence(word.substring(0, n)));
                    word = word.substring(n);
                }
                line = word;
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }
}
