// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("max_health", 20, 1, 1024));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attack_damage", 2, 0, 2048));
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute("armor", 0, 0, 30));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute("movement_speed", 0.7, 0, 1024));
    public static final Holder<Attribute> SCALE = Holder.direct(new Attribute("scale", 1, 0.0625, 16));
}
