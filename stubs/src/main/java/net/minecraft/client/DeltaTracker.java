// Stand-in for Minecraft's DeltaTracker (frame timing, which the mod never reads).
package net.minecraft.client;

public interface DeltaTracker {
}
