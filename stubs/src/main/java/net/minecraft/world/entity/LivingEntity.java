// Stand-in for Minecraft's LivingEntity: attributes, health, scale, hands and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.defaultAttributes().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        health = getMaxHealth();
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.get(attribute).getValue(); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public float getHealth() { return health; }

    /**
     * isAlive is not overridden here, so it ignores health; in the game a living entity at 0
     * health is not alive.
     */
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }

    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    @Override
    protected float boxScale() { return getScale(); }

    public boolean isBaby() { return false; }

    /**
     * Gives EMPTY unless a subclass overrides it, where the game returns what the entity holds in
     * that hand.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public record Death(List<ItemEntity> drops, int experience) {}

    /**
     * The game's death: health to 0 and LivingDeathEvent, which may cancel it (then null). Else the loot
     * (the game rolls it from loot tables; here it is handed in) goes through LivingDropsEvent and lands in
     * the level, the experience through LivingExperienceDropEvent, and the entity is removed.
     */
    @Nullable
    public Death die(DamageSource source, List<ItemStack> loot, int experience) {
        setHealth(0);
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return null;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : loot) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack));
        if (NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) drops.clear();
        drops.forEach(level()::addFreshEntity);
        var xp = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, source.getEntity() instanceof Player p ? p : null, experience));
        // Removes the entity at once, where the game removes a dead mob only after its 20-tick
        // death animation.
        discard();
        return new Death(drops, xp.isCanceled() ? 0 : xp.getDroppedExperience());
    }
}
