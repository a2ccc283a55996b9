// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

/**
 * Bare markers, not registered particle types.
 */
public final class ParticleTypes {
    public static final ParticleOptions SMOKE = new ParticleOptions() {};
    public static final ParticleOptions HEART = new ParticleOptions() {};
    public static final ParticleOptions TOTEM_OF_UNDYING = new ParticleOptions() {};
}
