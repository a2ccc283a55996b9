/*
 * Scales what a tracked adult mob leaves behind on death by one shared multiplier from
 * dropMultiplier, which combines size, traits and the killer's Zoology mastery. onDrops first adds
 * trait gold nuggets, then rescales every stackable drop, splitting counts past the stack cap into
 * extra piles. onExperienceDrop applies the same multiplier to experience when size-scaled XP is
 * enabled. Both handlers skip mobs with absent or uninitialized data and treat a multiplier within
 * 0.01 of 1 as no change.
 */
package dev.rentefen.wildlore.event;

import dev.rentefen.wildlore.WildloreConfig;
import dev.rentefen.wildlore.core.Distributions;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

/** Scales loot and experience by size, traits and Zoology mastery. */
@EventBusSubscriber(modid = "wildlore")
public final class DropsHandler {
    private DropsHandler() {}

    /** Combined multiplier for drops and XP on this mob's death. */
    private static double dropMultiplier(LivingEntity living, MobData data, ServerPlayer killer) {
        // Factors multiply. For example, scale 1.5 with exponent 2 gives 2.25, which is clamped to
        // the configured min and max. A trait multiplier of 1.2 and a mastery bonus of 0.25 then
        // give 2.25 × 1.2 × 1.25 = 3.375.
        double mult = 1.0;
        if (WildloreConfig.sizeScalesDrops.get() && MobRules.sizeApplies(living)) {
            double scaled = Math.pow(data.effectiveScale(), WildloreConfig.dropExponent.get());
            mult *= Distributions.clamp(scaled, WildloreConfig.dropMultMin.get(), WildloreConfig.dropMultMax.get());
        }
        mult *= data.traitDropMult();
        // The mastery bonus needs a known player killer; a null killer skips it.
        if (killer != null && Zoology.level(killer, living.getType()) >= Zoology.LEVEL_MASTERY) {
            mult *= 1.0 + WildloreConfig.masteryLootBonus.get();
        }
        return mult;
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity living = event.getEntity();
        if (living.level().isClientSide || !MobRules.isTracked(living) || living.isBaby()) return;
        MobData data = living.getExistingData(WildloreAttachments.MOB_DATA).orElse(null);
        if (data == null || !data.initialized) return;
        ServerPlayer killer = event.getSource().getEntity() instanceof ServerPlayer p ? p : null;

        // Trait-granted gold nuggets, added as a separate drop.
        int gold = data.goldDropBonus();
        if (gold > 0) {
            // nextInt(gold) returns 0 to gold-1, so the count runs from 1 to gold; for example,
            // gold 3 gives 1, 2 or 3 nuggets. The nugget drop joins the list before rescaling, so
            // it is scaled like any other stackable drop.
            int count = 1 + living.getRandom().nextInt(gold);
            event.getDrops().add(new ItemEntity(living.level(), living.getX(), living.getY(), living.getZ(),
                    new ItemStack(Items.GOLD_NUGGET, count)));
        }

        double mult = dropMultiplier(living, data, killer);
        // A multiplier this close to 1 leaves drops untouched and spends no random rolls.
        if (Math.abs(mult - 1.0) < 0.01) return;

        // Re-apply to stackable drops only; unstackable items keep their count.
        List<ItemEntity> extra = new ArrayList<>();
        Iterator<ItemEntity> it = event.getDrops().iterator();
        // Zeroed drops are collected here and removed after the loop, so the list is not changed
        // while it is being iterated.
        List<ItemEntity> toRemove = new ArrayList<>();
        while (it.hasNext()) {
            ItemEntity drop = it.next();
            ItemStack stack = drop.getItem();
            if (stack.getMaxStackSize() <= 1) continue;
            // For example, 3 items × 1.5 = 4.5 is turned into a whole count by stochasticRound
            // with the mob's random source.
            int newCount = Distributions.stochasticRound(stack.getCount() * mult, living.getRandom());
            if (newCount <= 0) {
                toRemove.add(drop);
                continue;
            }
            // Scaled counts can exceed the stack cap: fill the original drop up to the cap
            // and spill the rest into extra piles.
            int perStack = stack.getMaxStackSize();
            // Example with a cap of 64 and a new count of 150: the original drop keeps 64, and the
            // loop adds piles of 64 and 22 at the same spot.
            int first = Math.min(newCount, perStack);
            stack.setCount(first);
            // The stack is set back on the entity after its count changes.
            drop.setItem(stack);
            for (int remaining = newCount - first; remaining > 0;) {
                int part = Math.min(remaining, perStack);
                ItemStack copy = stack.copyWithCount(part);
                extra.add(new ItemEntity(living.level(), drop.getX(), drop.getY(), drop.getZ(), copy));
                remaining -= part;
            }
        }
        event.getDrops().removeAll(toRemove);
        event.getDrops().addAll(extra);
    }

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        LivingEntity living = event.getEntity();
        // XP scaling has its own config switch, separate from item scaling, but uses the same
        // multiplier.
        if (!WildloreConfig.sizeScalesXp.get() || !MobRules.isTracked(living) || living.isBaby()) return;
        MobData data = living.getExistingData(WildloreAttachments.MOB_DATA).orElse(null);
        if (data == null || !data.initialized) return;
        // The attacking player is passed only so dropMultiplier can apply the mastery bonus.
        ServerPlayer killer = event.getAttackingPlayer() instanceof ServerPlayer p ? p : null;
        double mult = dropMultiplier(living, data, killer);
        if (Math.abs(mult - 1.0) < 0.01) return;
        event.setDroppedExperience(Distributions.stochasticRound(event.getDroppedExperience() * mult, living.getRandom()));
    }
}
