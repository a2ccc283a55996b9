// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Ranges only, with no default values or registration.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute(1, 1024));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute(0, 2048));
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute(0, 30));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute(0, 1024));
    public static final Holder<Attribute> SCALE = Holder.direct(new Attribute(0.0625, 16));
}
