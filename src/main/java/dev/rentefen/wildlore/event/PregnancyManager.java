/*
 * Starts, advances and ends pregnancies. conceive stores a PregnancyData on the mother, holding
 * the saved child NBT, a rolled litter size, a due tick, and a snapshot of the father's scale,
 * traits, UUID, parents and generation. tick is called every 20 ticks for pregnant animals; it
 * refreshes the gravid growth modifier from progress and calls giveBirth once the due tick
 * arrives. giveBirth loads one child per litter slot from a copy of the NBT, gives each a new UUID
 * and rolled genetics, clears the pregnancy, sets a breeding cooldown, and rewards players within
 * 24 blocks.
 */
package dev.rentefen.wildlore.event;

import dev.rentefen.wildlore.core.Genetics;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.Modifiers;
import dev.rentefen.wildlore.core.PregnancyData;
import dev.rentefen.wildlore.net.WildloreNet;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;

/** Conception, gestation ticking and birth with rewards for nearby players. */
public final class PregnancyManager {
    private PregnancyManager() {}

    /** Begin a pregnancy in {@code mother}, fathered by {@code father} (sex already validated). */
    public static void conceive(Animal mother, MobData motherData, Animal father, MobData fatherData,
                                CompoundTag childNbt, @Nullable Player cause) {
        ServerLevel level = (ServerLevel) mother.level();
        long now = level.getGameTime();

        PregnancyData p = new PregnancyData();
        p.childNbt = childNbt;
        p.litterSize = Genetics.rollLitterSize(motherData, fatherData, mother.getRandom());
        p.conceivedAt = now;
        // The due tick is the current game tick plus a rolled gestation length in ticks.
        p.dueAt = now + Genetics.rollGestation(motherData, mother.getRandom());
        // The father's data is copied onto the pregnancy, so birth uses only this snapshot and
        // never the father entity. The traits go into a new list, so later changes to the father's
        // list do not reach it.
        p.fatherScale = fatherData.scale;
        p.fatherTraits = new ArrayList<>(fatherData.traits);
        p.fatherUuid = father.getUUID();
        p.fatherMotherId = fatherData.motherId;
        p.fatherFatherId = fatherData.fatherId;
        p.fatherGeneration = fatherData.generation;
        motherData.pregnancy = p;

        // Keep the mother from despawning while pregnant.
        mother.setPersistenceRequired();

        // Syncs the mother so clients see the new pregnancy.
        WildloreNet.syncMobData(mother);
        level.sendParticles(ParticleTypes.HEART, mother.getX(), mother.getY() + mother.getBbHeight() * 0.9,
                mother.getZ(), 4, 0.3, 0.3, 0.3, 0.02);

        // With no server player as cause, the pregnancy still starts but nobody is rewarded.
        if (cause instanceof ServerPlayer player) {
            Zoology.awardBreed(player, mother.getType());
            Zoology.revealTraits(player, mother);
            // Players at the pregnancy level get the species-specific message; everyone else gets
            // a vaguer one.
            if (Zoology.level(player, mother.getType()) >= Zoology.LEVEL_PREGNANCY) {
                player.displayClientMessage(Component.translatable("wildlore.breed.expecting",
                        mother.getType().getDescription()), true);
            } else {
                player.displayClientMessage(Component.translatable("wildlore.breed.content"), true);
            }
        }
    }

    /** Per-20-tick tick: re-assert growth modifier, give birth when due. */
    public static void tick(Animal mother, MobData data) {
        PregnancyData p = data.pregnancy;
        // Returns with nothing to do if the pregnancy is null.
        if (p == null) return;
        long now = mother.level().getGameTime();
        Modifiers.applyGravidGrowth(mother, p.progress(now));
        // tick runs only every 20 ticks, so birth can come up to 19 ticks after dueAt.
        if (now >= p.dueAt) {
            giveBirth(mother, data, p);
        }
    }

    private static void giveBirth(Animal mother, MobData data, PregnancyData p) {
        ServerLevel level = (ServerLevel) mother.level();
        int born = 0;

        for (int i = 0; i < p.litterSize; i++) {
            Entity child = null;
            try {
                // Each child loads from its own copy of the tag, so the saved NBT stays untouched
                // for the next litter member.
                CompoundTag tag = p.childNbt.copy();
                // Each child lands within ±0.6 blocks of the mother in x and z, at her height,
                // facing a random direction.
                double dx = mother.getX() + (mother.getRandom().nextDouble() - 0.5) * 1.2;
                double dz = mother.getZ() + (mother.getRandom().nextDouble() - 0.5) * 1.2;
                float yRot = mother.getRandom().nextFloat() * 360f;
                child = EntityType.loadEntityRecursive(tag, level, loaded -> {
                    loaded.moveTo(dx, mother.getY(), dz, yRot, 0f);
                    return loaded;
                });
            } catch (Exception e) {
                // unloadable child data ends the litter
            }
            // A child that fails to load ends the rest of the litter, but the pregnancy below is
            // still cleared.
            if (child == null) break;
            // Every copy of the tag carries the same saved UUID, so each child gets a random one
            // instead.
            child.setUUID(UUID.randomUUID());           // fresh UUID for each litter member
            if (child instanceof Mob childMob) {
                // Genetics come from the mother, her data and the pregnancy snapshot, replacing
                // whatever data the loaded child had.
                MobData cd = Genetics.rollChild(childMob, mother, data, p, childMob.getRandom());
                childMob.setData(WildloreAttachments.MOB_DATA, cd);
            }
            // Only children the level accepts count toward born and get synced.
            if (level.addFreshEntity(child)) {
                born++;
                if (child instanceof LivingEntity le) WildloreNet.syncMobData(le);
            }
        }

        // The pregnancy is cleared and growth removed even when no child was born.
        data.pregnancy = null;
        Modifiers.clearGravidGrowth(mother);
        // A positive age keeps a vanilla adult animal from breeding until it counts back down to
        // 0.
        mother.setAge(6000);                            // post-birth breeding cooldown
        WildloreNet.syncMobData(mother);

        // With no children born, no effects or rewards follow.
        if (born <= 0) return;
        level.sendParticles(ParticleTypes.HEART, mother.getX(), mother.getY() + mother.getBbHeight() * 0.9,
                mother.getZ(), 8, 0.5, 0.5, 0.5, 0.02);
        level.playSound(null, mother.blockPosition(), SoundEvents.TURTLE_EGG_HATCH, SoundSource.NEUTRAL, 1.0f, 0.9f);

        // Every nearby player earns birth XP.
        List<ServerPlayer> nearby = level.getEntitiesOfClass(ServerPlayer.class,
                mother.getBoundingBox().inflate(24));
        for (ServerPlayer player : nearby) {
            Zoology.awardBirth(player, mother.getType());
            if (Zoology.level(player, mother.getType()) >= Zoology.LEVEL_PREGNANCY) {
                // One child gives the single message, two give twins, and any larger litter uses
                // the triplets key.
                String key = born == 1 ? "wildlore.birth.single"
                        : born == 2 ? "wildlore.birth.twins" : "wildlore.birth.triplets";
                player.displayClientMessage(Component.translatable(key, mother.getType().getDescription()), true);
            }
        }
    }
}
