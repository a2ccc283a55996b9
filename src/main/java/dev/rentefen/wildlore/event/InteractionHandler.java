/*
 * Awards Zoology XP to server players for feeding, milking, shearing and taming tracked animals.
 * Two weak-keyed maps store the game tick of the last rewarded feed or harvest for each animal.
 * offCooldown checks and refreshes those ticks, so a repeat action inside the window earns
 * nothing. Taming has no cooldown.
 */
package dev.rentefen.wildlore.event;

import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.IShearable;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Feed / harvest / tame Zoology XP, with small per-entity cooldowns against spam-farming. */
@EventBusSubscriber(modid = "wildlore")
public final class InteractionHandler {
    private InteractionHandler() {}

    /**
     * Keys are entities held weakly, so an entry can vanish once the animal is no longer
     * referenced elsewhere. Milking and shearing share the harvest map, so one of them blocks the
     * other on the same animal for 200 ticks.
     */
    private static final Map<Entity, Long> FEED_COOLDOWNS = new WeakHashMap<>();
    private static final Map<Entity, Long> HARVEST_COOLDOWNS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof Animal animal) || !MobRules.isTracked(animal)) return;

        ItemStack stack = event.getItemStack();
        long now = event.getLevel().getGameTime();

        // A food item always returns from this branch, so it never reaches the harvest checks.
        if (animal.isFood(stack)) {
            if (animal.isBaby()) {
                // Feeding a baby pays at most once per 100 ticks per animal.
                if (offCooldown(FEED_COOLDOWNS, animal, now, 100)) Zoology.awardFeed(player, animal.getType());
            } else if (animal.getAge() == 0 && animal.canFallInLove()) {
                Zoology.awardFeed(player, animal.getType());
            }
            return;
        }

        // Milking and shearing award harvest XP.
        if (stack.is(Items.BUCKET) && (animal instanceof Cow || animal instanceof Goat)) {
            if (offCooldown(HARVEST_COOLDOWNS, animal, now, 200)) Zoology.awardHarvest(player, animal.getType());
            return;
        }
        // isShearable is checked first, and && short-circuits, so an animal that cannot be sheared
        // does not start the harvest cooldown.
        if (stack.is(Items.SHEARS) && animal instanceof IShearable shearable) {
            if (shearable.isShearable(player, stack, event.getLevel(), animal.blockPosition())
                    && offCooldown(HARVEST_COOLDOWNS, animal, now, 200)) {
                Zoology.awardHarvest(player, animal.getType());
            }
        }
    }

    @SubscribeEvent
    public static void onTame(AnimalTameEvent event) {
        if (event.getTamer() instanceof ServerPlayer player && MobRules.isTracked(event.getAnimal())) {
            Zoology.awardTame(player, event.getAnimal().getType());
        }
    }

    private static boolean offCooldown(Map<Entity, Long> map, Entity entity, long now, long cooldown) {
        Long last = map.get(entity);
        // Rejections leave the stored tick unchanged. For example, with the last tick at 1000 and
        // a cooldown of 200, tick 1150 returns false and tick 1200 returns true and records 1200.
        if (last != null && now - last < cooldown) return false;
        map.put(entity, now);
        return true;
    }
}
