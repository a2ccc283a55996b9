/*
 * Awards per-species zoology XP to server players and handles observation studies. Each award
 * method passes a configured XP amount and a counter increment to gain. gain adds the XP to the
 * player's SpeciesKnowledge, sends that species' record to the player, and on a level increase
 * sends level-up feedback. study enforces a cooldown for each target and player, then awards study
 * XP and calls revealTraits, which copies the target's trait ids into the notebook once the
 * species has reached LEVEL_TRAITS. All progress lives in the player attachment, and only the
 * cooldown map is held in this class.
 */
package dev.rentefen.wildlore.zoology;

import dev.rentefen.wildlore.WildloreConfig;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.net.WildloreNet;
import dev.rentefen.wildlore.registry.WildloreAttachments;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * XP awarding, staged levels, and observation studies, with a master config switch to disable. Each gain
 * pushes a species update; level-ups send a message and play a sound.
 */
public final class Zoology {

    private Zoology() {
    }

    /**
     * These values match what SpeciesKnowledge.level() returns, which is the number of thresholds
     * passed. unlockLine and levelName are keyed on the same numbers.
     */
    public static final int LEVEL_GENDER = 1;
    public static final int LEVEL_SIZE = 2;
    public static final int LEVEL_TRAITS = 3;
    public static final int LEVEL_PREGNANCY = 4;
    public static final int LEVEL_MASTERY = 5;

    // ---------- lookups -------------------------------------------------------------------

    public static String typeId(EntityType<?> type) {
        // The registry key in "namespace:path" form serves as the species key in ZoologyData and
        // in the update payloads.
        return BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
    }

    public static ZoologyData of(ServerPlayer player) {
        return player.getData(WildloreAttachments.ZOOLOGY);
    }

    public static int level(ServerPlayer player, EntityType<?> type) {
        // levelFor only reads the map, so checking a level never creates an empty species record.
        return of(player).levelFor(typeId(type));
    }

    // ---------- XP sources ----------------------------------------------------------------

    public static void awardFeed(ServerPlayer player, EntityType<?> type) {
        gain(player, type, WildloreConfig.xpFeed.get(), k -> k.fed++);
    }

    public static void awardBreed(ServerPlayer player, EntityType<?> type) {
        gain(player, type, WildloreConfig.xpBreed.get(), k -> k.bred++);
    }

    public static void awardBirth(ServerPlayer player, EntityType<?> type) {
        gain(player, type, WildloreConfig.xpBirth.get(), k -> k.births++);
    }

    public static void awardTame(ServerPlayer player, EntityType<?> type) {
        // Taming and harvesting give XP but have no counter field, so the counter function does
        // nothing and returns null.
        gain(player, type, WildloreConfig.xpTame.get(), k -> null);
    }

    public static void awardHarvest(ServerPlayer player, EntityType<?> type) {
        gain(player, type, WildloreConfig.xpHarvest.get(), k -> null);
    }

    /** Kill XP stops at {@code killXpLevelCap}; kills are still counted. */
    public static void awardKill(ServerPlayer player, EntityType<?> type) {
        SpeciesKnowledge k = of(player).get(typeId(type));
        // At or above the cap, only the kill count rises: no XP is added and no level-up can
        // follow. Because gain is skipped, the full ZoologyData is synced instead. For example,
        // with a cap of 2, a level-2 player's kill only increments kills.
        if (k.level() >= WildloreConfig.killXpLevelCap.get()) {
            k.kills++;
            WildloreNet.syncZoology(player);
            return;
        }
        gain(player, type, WildloreConfig.xpKill.get(), knowledge -> knowledge.kills++);
    }

    // ---------- study ---------------------------------------------------------------------

    /** Observe a nearby animal: +xpStudy, trait discovery at level 3+, per-target-per-player cooldown. */
    public static void study(ServerPlayer player, LivingEntity target) {
        if (!WildloreConfig.zoologyEnabled.get()) {
            return;
        }
        // Game time is measured in ticks from the target's level.
        long now = target.level().getGameTime();
        Map<UUID, Long> perPlayer =
                STUDY_COOLDOWNS.computeIfAbsent(target, e -> new HashMap<>());
        Long last = perPlayer.get(player.getUUID());
        int cooldown = WildloreConfig.studyCooldownTicks.get();
        // The first study of a target by a player has no timestamp and passes. With a cooldown of
        // 200 and a last study at tick 1000, tick 1150 is rejected because 150 < 200, and tick
        // 1200 passes.
        if (last != null && now - last < cooldown) {
            player.displayClientMessage(Component.translatable("wildlore.study.fresh_notes"), true);
            return;
        }
        // The timestamp is stored before the award, so the cooldown starts even when xpStudy is
        // zero or below and gain does nothing.
        perPlayer.put(player.getUUID(), now);

        gain(player, target.getType(), WildloreConfig.xpStudy.get(), k -> k.studied++);
        // Traits are revealed after the XP is added, so a study that lifts the species to
        // LEVEL_TRAITS reveals traits in the same call.
        revealTraits(player, target);

        player.level().playSound(null, target.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.8f, 1.0f);
        // Picks one of three message keys, note0 through note2.
        int variant = player.getRandom().nextInt(3);
        player.displayClientMessage(
                Component.translatable("wildlore.study.note" + variant, target.getType().getDescription()),
                true);
    }

    /** Move an animal's traits into the notebook (level 3+). */
    public static void revealTraits(ServerPlayer player, LivingEntity target) {
        // The level check comes first and goes through levelFor, so a player below LEVEL_TRAITS
        // gets no species record created here.
        if (level(player, target.getType()) < LEVEL_TRAITS) {
            return;
        }
        MobData data = target.getData(WildloreAttachments.MOB_DATA);
        if (data.traits.isEmpty()) {
            return;
        }
        SpeciesKnowledge k = of(player).get(typeId(target.getType()));
        boolean changed = false;
        for (TraitType trait : data.traits) {
            // add returns false for ids already known, so changed becomes true only when at least
            // one trait is new, and only then is a sync sent.
            if (k.discoveredTraits.add(trait.id())) {
                changed = true;
            }
        }
        if (changed) {
            WildloreNet.syncZoology(player);
        }
    }

    // ---------- internals -----------------------------------------------------------------

    private static void gain(ServerPlayer player, EntityType<?> type, int amount,
            Function<SpeciesKnowledge, ?> counter) {
        // An amount of zero or below lets config turn off a single XP source while the others
        // still work.
        if (!WildloreConfig.zoologyEnabled.get() || amount <= 0) {
            return;
        }
        String id = typeId(type);
        SpeciesKnowledge k = of(player).get(id);
        int before = k.level();
        k.xp += amount;
        // The counter runs after the XP is added, and its return value is ignored.
        counter.apply(k);
        int after = k.level();
        // The species update is sent on every gain, whether or not the level changed.
        PacketDistributorHolder.sendUpdate(player, id, k);
        // When one gain crosses several thresholds, only the final level is announced. For
        // example, going from level 0 to level 2 shows level 2 and only unlock.2.
        if (after > before) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.3f);
            player.sendSystemMessage(
                    Component.translatable("wildlore.levelup", type.getDescription(), levelName(after), after)
                            .withStyle(ChatFormatting.GOLD));
            // One per-level unlock line.
            Component unlock = unlockLine(after);
            if (unlock != null) {
                player.sendSystemMessage(unlock.copy().withStyle(ChatFormatting.GRAY));
            }
        }
    }

    public static Component levelName(int level) {
        // The level is clamped to the range 0..LEVEL_MASTERY, so 7 maps to "wildlore.level.5" and
        // -1 maps to "wildlore.level.0".
        return Component.translatable("wildlore.level." + Math.min(LEVEL_MASTERY, Math.max(0, level)));
    }

    /** The unlock line for the level the player just reached; null for levels without one. */
    private static Component unlockLine(int level) {
        // Level 0 and any level above LEVEL_MASTERY fall to the default case and return null, so
        // gain sends no unlock line for them.
        return switch (level) {
            case LEVEL_GENDER -> Component.translatable("wildlore.unlock.1");
            case LEVEL_SIZE -> Component.translatable("wildlore.unlock.2");
            case LEVEL_TRAITS -> Component.translatable("wildlore.unlock.3");
            case LEVEL_PREGNANCY -> Component.translatable("wildlore.unlock.4");
            case LEVEL_MASTERY -> Component.translatable("wildlore.unlock.5");
            default -> null;
        };
    }

    // server→client update for a single species
    private static final class PacketDistributorHolder {
        static void sendUpdate(ServerPlayer player, String typeId, SpeciesKnowledge k) {
            PacketDistributor.sendToPlayer(
                    player, new WildloreNet.SpeciesUpdatePayload(typeId, k.toTag()));
        }
    }

    /** Per-target study cooldowns, weakly keyed on the target. */
    private static final Map<LivingEntity, Map<UUID, Long>> STUDY_COOLDOWNS = new WeakHashMap<>();
}
