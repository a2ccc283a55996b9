/*
 * Keeps tracked mobs' Wildlore data in step with their life on the server. On joining a level, a
 * mob rolls wild genetics once, then its modifiers and any pregnancy growth are re-applied. Once a
 * second, pregnant animals are handed to PregnancyManager.tick. On death, the undying perk may
 * cancel the death; otherwise a killing player gets kill XP. Mob data is synced when a player
 * starts tracking a mob, and Zoology data on login, respawn and dimension change.
 */
package dev.rentefen.wildlore.event;

import dev.rentefen.wildlore.core.Genetics;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.core.Modifiers;
import dev.rentefen.wildlore.net.WildloreNet;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.Zoology;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Attach + tick lifecycle: init wild genetics, apply modifiers, advance pregnancy, undying eligibility, sync. */
@EventBusSubscriber(modid = "wildlore")
public final class MobLifecycleHandler {
    private MobLifecycleHandler() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof LivingEntity living)) return;

        if (!MobRules.isTracked(living)) return;

        MobData data = living.getData(WildloreAttachments.MOB_DATA);
        // fresh is read before initWild runs, and the same value decides the full heal after
        // modifiers are applied.
        boolean fresh = !data.initialized;
        if (fresh) {
            Genetics.initWild(living, data, living.getRandom());
        }
        // Modifiers run on every join, fresh or reloaded, and before healToFull, so the heal uses
        // the modified maximum health.
        Modifiers.apply(living, data);
        // Re-apply gravid growth for mobs loaded mid-pregnancy.
        if (data.isPregnant()) {
            Modifiers.applyGravidGrowth(living, data.pregnancy.progress(event.getLevel().getGameTime()));
        }
        if (fresh) {
            // Newly rolled mobs start at full health under their new modifiers.
            Modifiers.healToFull(living);
        }
    }

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Animal animal) || animal.level().isClientSide) return;
        // Runs once per 20 ticks; PregnancyManager.tick is paced to that rate. getExistingData
        // reads the attachment without creating one on animals that have none.
        if (animal.tickCount % 20 != 0) return;
        MobData data = animal.getExistingData(WildloreAttachments.MOB_DATA).orElse(null);
        if (data != null && data.isPregnant()) {
            PregnancyManager.tick(animal, data);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity living = event.getEntity();
        // Only tracked mobs can use undying or give kill XP.
        if (living.level().isClientSide || !MobRules.isTracked(living)) return;
        MobData data = living.getExistingData(WildloreAttachments.MOB_DATA).orElse(null);

        // Undying: cancel death at most once per 6000 ticks (long cooldown = perk, not shield).
        if (data != null && data.hasUndying()) {
            long now = living.level().getGameTime();
            // For example, an undying used at tick 10000 can fire again from tick 16000 on.
            if (now - data.lastUndyingAt >= 6000) {
                event.setCanceled(true);
                data.lastUndyingAt = now;
                // Health is set to 30% of maximum with a floor of 1; for example, max 20 gives 6,
                // and max 2 gives 0.6, which rises to 1.
                living.setHealth(Math.max(1.0f, living.getMaxHealth() * 0.3f));
                if (living.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                            living.getX(), living.getY() + living.getBbHeight() * 0.5, living.getZ(),
                            24, 0.4, 0.5, 0.4, 0.3);
                    serverLevel.playSound(null, living.blockPosition(), SoundEvents.TOTEM_USE,
                            SoundSource.NEUTRAL, 0.7f, 1.2f);
                }
                // The death is cancelled, so no kill XP is awarded.
                return;
            }
        }

        // The killing player earns kill XP for the species.
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            // XP goes to the source's entity only when that entity is a server player.
            Zoology.awardKill(killer, living.getType());
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getTarget() instanceof LivingEntity living && MobRules.isTracked(living)) {
            // Sends the mob's data when a player begins tracking that mob.
            WildloreNet.syncMobData(living);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Zoology data is resent at login, respawn and dimension change.
        if (event.getEntity() instanceof ServerPlayer player) WildloreNet.syncZoology(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) WildloreNet.syncZoology(player);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) WildloreNet.syncZoology(player);
    }
}
