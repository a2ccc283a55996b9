// Stand-in for Minecraft's EditBox: a one-line text field with a hint, a length limit and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable private Component hint;
    private Consumer<String> responder = text -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        responder.accept(value);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused()) return false;
        // Characters are only appended at the end, since this stub keeps no cursor or selection,
        // and the only filter is dropping control characters; Minecraft's EditBox inserts at the
        // cursor, replaces a selection and drops every character not allowed in chat.
        if (c >= ' ' && value.length() < maxLength) setValue(value + c);
        return true;
    }

    /** Takes every key but Escape while focused; Backspace deletes the last character. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        if (keyCode == 259 && !value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        // Every key but Escape counts as handled here, even one that changes nothing; Minecraft's
        // EditBox returns false for keys it does not act on.
        return keyCode != 256;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int textY = y + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) g.drawString(font, hint, x + 4, textY, 0xE0E0E0, false);
        else g.drawString(font, font.plainSubstrByWidth(value + (isFocused() ? "_" : ""), width - 8), x + 4, textY, 0xE0E0E0, true);
    }
}
