// Stand-in for Minecraft's ChatFormatting (the colours the mod uses).
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() { return color; }
}
