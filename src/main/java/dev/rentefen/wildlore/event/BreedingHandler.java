package dev.rentefen.wildlore.event;

import dev.rentefen.wildlore.WildloreConfig;
import dev.rentefen.wildlore.core.Gender;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.net.WildloreNet;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.Zoology;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;

/** Turns vanilla breeding into pregnancy (conception) when enabled. */
@EventBusSubscriber(modid = "wildlore")
public final class BreedingHandler {
    private BreedingHandler() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBabySpawn(BabyEntitySpawnEvent event) {
        if (!(event.getParentA() instanceof Animal parentA) || !(event.getParentB() instanceof Animal parentB)) return;
        if (parentA.level().isClientSide) return;
        ServerLevel level = (ServerLevel) parentA.level();
        ServerPlayer cause = event.getCausedByPlayer() instanceof ServerPlayer sp ? sp : null;

        MobData dataA = parentA.getData(WildloreAttachments.MOB_DATA);
        MobData dataB = parentB.getData(WildloreAttachments.MOB_DATA);

        // Strict breeding: same-gender pairs produce NOTHING (no baby, no meat).
        boolean gendered = dataA.gender != Gender.NONE && dataB.gender != Gender.NONE;
        if (WildloreConfig.gendersEnabled.get() && WildloreConfig.strictBreeding.get()
                && gendered && dataA.gender == dataB.gender) {
            event.setCanceled(true);
            rebuff(level, parentA, parentB);
            if (cause != null) {
                // Players with some Zoology of the species are told the reason; others get a vague hint.
                boolean canSee = Zoology.level(cause, parentA.getType()) >= 1;
                cause.displayClientMessage(Component.translatable(
                        canSee ? "wildlore.breed.same_gender" : "wildlore.breed.no_spark"), true);
            }
            return;
        }

        // Determine mother = the pregnant one (female when genders are on).
        Animal mother, father;
        if (gendered) {
            mother = (dataA.gender == Gender.FEMALE) ? parentA : parentB;
            father = (mother == parentA) ? parentB : parentA;
        } else {
            mother = parentA;
            father = parentB;
        }
        MobData motherData = (mother == parentA) ? dataA : dataB;
        MobData fatherData = (father == parentA) ? dataA : dataB;

        // Sterility makes the pairing produce nothing, and reveals both parents' traits to the breeder.
        if (motherData.isSterile() || fatherData.isSterile()) {
            event.setCanceled(true);
            rebuff(level, parentA, parentB);
            if (cause != null) {
                Zoology.revealTraits(cause, mother);
                Zoology.revealTraits(cause, father);
                cause.displayClientMessage(Component.translatable("wildlore.breed.nothing_came"), true);
            }
            return;
        }

        // Pregnancy (conception) path — only for pregnancy-capable species.
        if (!MobRules.pregnancyApplies(mother) || !WildloreConfig.pregnancyEnabled.get()) {
            // Feature off or non-gestating species: normal vanilla birth, breeding XP right away.
            if (cause != null) Zoology.awardBreed(cause, mother.getType());
            return;
        }

        // Already carrying? Don't double-gestate — just deny.
        if (motherData.isPregnant()) {
            event.setCanceled(true);
            if (cause != null) {
                cause.displayClientMessage(Component.translatable("wildlore.breed.already_carrying",
                        mother.getType().getDescription()), true);
            }
            return;
        }

        // Conception: swallow the vanilla baby and let the mother carry it.
        AgeableMob child = event.getChild();
        if (child == null) return;
        child.setBaby(true);
        CompoundTag childNbt = new CompoundTag();
        if (!child.save(childNbt)) return;   // entity refuses serialization: allow normal birth
        event.setCanceled(true);

        PregnancyManager.conceive(mother, motherData, father, fatherData, childNbt, cause);
        if (cause != null) Zoology.revealTraits(cause, father);  // the child carries the father's line
        WildloreNet.syncMobData(father);
    }

    /** Puffs smoke over both animals to show the pairing failed. */
    private static void rebuff(ServerLevel level, Animal a, Animal b) {
        for (Animal animal : new Animal[]{a, b}) {
            level.sendParticles(ParticleTypes.SMOKE, animal.getX(), animal.getY() + animal.getBbHeight() * 0.9,
                    animal.getZ(), 5, 0.2, 0.2, 0.2, 0.01);
        }
    }
}
