package dev.rentefen.wildlore.core;

import dev.rentefen.wildlore.Wildlore;
import dev.rentefen.wildlore.WildloreConfig;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;

/** Applies reversible, transient attribute modifiers derived from {@link MobData}. */
public final class Modifiers {
    private Modifiers() {}

    private static final ResourceLocation SCALE_ID = Wildlore.rl("size");
    private static final ResourceLocation GRAVID_ID = Wildlore.rl("gravid");
    private static final ResourceLocation HEALTH_ID = Wildlore.rl("health");
    private static final ResourceLocation ATTACK_ID = Wildlore.rl("attack");
    private static final ResourceLocation ARMOR_ID = Wildlore.rl("armor");
    private static final ResourceLocation SPEED_ID = Wildlore.rl("speed");

    /**
     * Rebuilds every modifier from the data. Each one has a fixed id, so calling this again
     * replaces the old modifiers instead of stacking on them.
     */
    public static void apply(LivingEntity entity, MobData data) {
        // Resolve the scale to apply first.
        float effScale = !MobRules.sizeApplies(entity)
                ? 1.0F
                : data.effectiveScale();
        // The amount is added as a fraction of base, so a scale of 1.2 gives +0.2 of base. A scale
        // of exactly 1.0 gives 0, which removes the modifier.
        applyModifier(entity, Attributes.SCALE, SCALE_ID, effScale - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        // Health: inherited trait multiplier, optionally scaled by size (per config).
        double healthMult = data.traitHealthMult();
        // The trait and size multipliers compound: 1.20 health × 1.10 scale = 1.32, which is
        // stored as +0.32 of base.
        if (WildloreConfig.sizeScalesHealth.get()) healthMult *= effScale;
        applyModifier(entity, Attributes.MAX_HEALTH, HEALTH_ID, healthMult - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        // Attack: inherited attack multiplier, plus a mild size bonus (hostile/trait mobs).
        double attackMult = data.traitAttackMult();
        // Passive mobs with a neutral attack multiplier get no size bonus. A hostile mob, or any
        // mob with an attack trait, does.
        if (WildloreConfig.sizeScalesDamage.get() && (entity instanceof Enemy || attackMult != 1.0)) {
            // Only 60% of the size difference counts. Scale 1.3 gives ×1.18 and scale 0.8 gives
            // ×0.88.
            attackMult *= 1.0 + (effScale - 1.0) * 0.6;
        }
        // Mobs without attack damage are skipped inside applyModifier, since their attribute
        // lookup returns null.
        applyModifier(entity, Attributes.ATTACK_DAMAGE, ATTACK_ID, attackMult - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        // Armor flat bonus.
        applyModifier(entity, Attributes.ARMOR, ARMOR_ID, data.traitArmorAdd(),
                AttributeModifier.Operation.ADD_VALUE);

        // Speed (TOTAL stage).
        applyModifier(entity, Attributes.MOVEMENT_SPEED, SPEED_ID, data.traitSpeedMult() - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /**
     * Scales a gravid mob up to +10% as it nears term (scale attribute, TOTAL stage). Gated by config.
     */
    public static void applyGravidGrowth(LivingEntity entity, float progress) {
        // Growth reaches +0.10 at progress 1. It uses its own id and the TOTAL stage, so it
        // multiplies the size from apply instead of replacing it: 1.2 × 1.1 = 1.32. With the
        // config off the amount is 0, which clears the modifier.
        double growth = WildloreConfig.showGravidGrowth.get() ? 0.10 * progress : 0.0;
        applyModifier(entity, Attributes.SCALE, GRAVID_ID, growth, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /** Removes the pregnancy growth bonus, so the mother snaps back to her normal scale. */
    public static void clearGravidGrowth(LivingEntity entity) {
        AttributeInstance scale = entity.getAttribute(Attributes.SCALE);
        if (scale != null) scale.removeModifier(GRAVID_ID);
    }

    /** Sets the entity's health to its current max health. */
    public static void healToFull(LivingEntity entity) {
        // This reads the modified max health, so calling it after apply fills up to the new cap.
        entity.setHealth(entity.getMaxHealth());
    }

    private static void applyModifier(
            LivingEntity entity,
            Holder<Attribute> attribute,
            ResourceLocation id,
            double amount,
            AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // Amounts near zero remove the modifier rather than storing a no-op. Float products such
        // as 1.2F × 1.0 can miss an exact zero.
        if (Math.abs(amount) < 1.0e-6) {
            instance.removeModifier(id);
            return;
        }
        // Transient modifiers are not saved with the entity. They must be rebuilt from the data
        // after loading.
        instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
    }
}
