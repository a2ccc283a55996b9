// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static float clamp(float value, float min, float max) { return Math.min(max, Math.max(min, value)); }

    public static double clamp(double value, double min, double max) { return Math.min(max, Math.max(min, value)); }
}
