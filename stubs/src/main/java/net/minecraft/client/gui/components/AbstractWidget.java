// Stand-in for Minecraft's AbstractWidget: the box, flags and focus Button and EditBox share.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Has no rendering or mouseClicked, unlike Minecraft's AbstractWidget, so onClick runs only when
 * called directly.
 */
public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected final Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public void onClick(double mouseX, double mouseY) {}

    public boolean charTyped(char c, int modifiers) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
}
