package dev.rentefen.wildlore.core;

import dev.rentefen.wildlore.WildloreConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

/**
 * Pure inheritance rules: how a child's stats and traits derive from its parents, and how a fresh
 * wild mob rolls its stats and traits. The caller wires the result onto a real entity.
 */
public final class Genetics {

    private Genetics() {
    }

    /**
     * Rolls gender, scale and traits for a mob that is a fresh, wild spawn.
     */
    public static void initWild(LivingEntity entity, MobData data, RandomSource random) {
        // Set before any early return, so a mob that skips traits still counts as rolled and is
        // not rolled again.
        data.initialized = true;
        if (MobRules.genderApplies(entity)) {
            data.gender = Gender.roll(random);
        } else {
            data.gender = Gender.NONE;
        }
        if (MobRules.sizeApplies(entity)) {
            data.scale = rollWildScale(random);
        } else {
            data.scale = 1.0F;
        }
        data.traits = new ArrayList<>();
        if (!MobRules.traitsApply(entity)) {
            return;
        }
        // The picked index 0 to 3 is the trait count. If all four weights are zero or negative,
        // the count is 0.
        int count = Distributions.weightedPick(random,
                WildloreConfig.wildNoTraitWeight.get(),
                WildloreConfig.wildOneTraitWeight.get(),
                WildloreConfig.wildTwoTraitWeight.get(),
                WildloreConfig.wildThreeTraitWeight.get());
        // maxTraits can lower the count below the weighted pick but never raise it.
        count = Math.min(count, WildloreConfig.maxTraits.get());
        for (int i = 0; i < count; i++) {
            TraitType rolled = rollNewTrait(entity, data.traits, random);
            // A null roll means no eligible, non-conflicting trait is left, so the mob can end up
            // with fewer traits than the count.
            if (rolled != null) {
                data.traits.add(rolled);
            }
        }
    }

    /**
     * Samples a wild body scale from the three-band log-normal, routed by one chance roll:
     * exceptional (wide band), notable (medium band), otherwise typical (tight band).
     */
    public static float rollWildScale(RandomSource random) {
        double roll = random.nextDouble();
        double sigma;
        if (roll < WildloreConfig.exceptionalChance.get()) {
            sigma = WildloreConfig.exceptionalSigma.get();
        } else if (roll < WildloreConfig.exceptionalChance.get() + WildloreConfig.notableChance.get()) {
            sigma = WildloreConfig.notableSigma.get();
        } else {
            sigma = WildloreConfig.typicalSigma.get();
        }
        return Distributions.logNormalScale(random, sigma,
                WildloreConfig.sizeMin.get(), WildloreConfig.sizeMax.get());
    }

    /**
     * Builds a newborn's full data from its parents.
     */
    public static MobData rollChild(LivingEntity child, Animal mother, MobData motherData, PregnancyData pregnancy,
            RandomSource random) {
        MobData data = new MobData();
        data.initialized = true;
        data.motherId = mother.getUUID();
        data.fatherId = pregnancy.fatherUuid;
        // One past the deeper parent. A mother at generation 2 and a father at 5 give a child at
        // 6.
        data.generation = Math.max(motherData.generation, pregnancy.fatherGeneration) + 1;
        data.inbred = WildloreConfig.inbreedingEnabled.get() && isInbredPairing(mother, motherData, pregnancy);

        // Sex from the mother's female bias, averaged with each non-neutral bias among the
        // father's traits. Always male or female when gender applies.
        float femaleChance = motherData.femaleBias();
        for (TraitType t : pregnancy.fatherTraits) {
            if (t.femaleBias != 0.5F) {
                // Each non-neutral father trait halves the distance to its bias. A mother at 0.5
                // and a father trait at 0.7 give 0.6.
                femaleChance = (femaleChance + t.femaleBias) / 2.0F;
            }
        }
        if (MobRules.genderApplies(child)) {
            data.gender = random.nextFloat() < femaleChance ? Gender.FEMALE : Gender.MALE;
        } else {
            data.gender = Gender.NONE;
        }

        // Scale: geometric mean of the parent scales, times small multiplicative Gaussian noise
        // and the parents' childScaleBias traits, clamped to the configured range.
        if (MobRules.sizeApplies(child)) {
            // The 0.05 floor keeps a zero or negative stored scale from zeroing the product.
            // Parents at 0.8 and 1.25 blend to 1.0.
            double blended = Math.sqrt(
                    Math.max(0.05F, motherData.scale) * Math.max(0.05F, pregnancy.fatherScale));
            // Noise with sigma 0.05 is roughly plus or minus 10% at two standard deviations,
            // before the bias and the clamp.
            double noise = Math.exp(random.nextGaussian() * 0.05);
            double bias = 1.0;
            for (TraitType t : motherData.traits) {
                bias *= t.childScaleBias;
            }
            for (TraitType t : pregnancy.fatherTraits) {
                bias *= t.childScaleBias;
            }
            data.scale = (float) Distributions.clamp(blended * noise * bias,
                    WildloreConfig.sizeMin.get(), WildloreConfig.sizeMax.get());
        } else {
            data.scale = 1.0F;
        }

        // Traits: union of parents with true-breeding reinforcement, then either an inbreeding
        // penalty or an optional mutation.
        data.traits = new ArrayList<>();
        if (!MobRules.traitsApply(child)) {
            return data;
        }
        // Insertion order puts the mother's traits first, so they are tried first when the
        // maxTraits cap cuts the pool short.
        Map<TraitType, Integer> pool = new LinkedHashMap<>();
        for (TraitType t : motherData.traits) {
            pool.merge(t, 1, Integer::sum);
        }
        for (TraitType t : pregnancy.fatherTraits) {
            pool.merge(t, 1, Integer::sum);
        }
        double trueMult = WildloreConfig.breedingTrueMultiplier.get();
        for (Map.Entry<TraitType, Integer> entry : pool.entrySet()) {
            if (data.traits.size() >= WildloreConfig.maxTraits.get()) {
                break;
            }
            TraitType t = entry.getKey();
            // A trait is only checked for conflicts against traits already inherited, so of two
            // conflicting traits the earlier one in the pool wins.
            if (!t.appliesTo(child) || conflicts(t, data.traits)) {
                continue;
            }
            double chance = t.rarity.inheritChance;
            if (entry.getValue() >= 2) {
                // Traits counted two or more times are boosted but capped. An inheritChance of 0.5
                // with a multiplier of 1.5 gives 0.75; any boosted result above 0.95 is held at
                // 0.95.
                chance = Math.min(0.95, chance * trueMult);
            }
            if (random.nextDouble() < chance) {
                data.traits.add(t);
            }
        }
        // Inbred children never mutate. The penalty roll is independent of the inherited traits,
        // and the return skips the mutation step.
        if (data.inbred) {
            if (random.nextDouble() < WildloreConfig.inbreedingPenaltyChance.get()) {
                applyInbreedingPenalty(child, data, random);
            }
            return data;
        }
        if (data.traits.size() < WildloreConfig.maxTraits.get()
                && random.nextFloat() < WildloreConfig.mutationChance.get()) {
            TraitType mutation = rollNewTrait(child, data.traits, random);
            if (mutation != null) {
                data.traits.add(mutation);
            }
        }
        return data;
    }

    /**
     * True when the father is one of the mother's parents, the mother is one of the father's
     * parents, or the two share a parent.
     */
    private static boolean isInbredPairing(Animal mother, MobData motherData, PregnancyData pregnancy) {
        // Null lineage ids are skipped, so unknown parents never count as shared.
        Set<UUID> motherParents = new HashSet<>();
        if (motherData.motherId != null) {
            motherParents.add(motherData.motherId);
        }
        if (motherData.fatherId != null) {
            motherParents.add(motherData.fatherId);
        }
        // Father is one of the mother's parents.
        if (pregnancy.fatherUuid != null && motherParents.contains(pregnancy.fatherUuid)) {
            return true;
        }
        Set<UUID> fatherParents = new HashSet<>();
        if (pregnancy.fatherMotherId != null) {
            fatherParents.add(pregnancy.fatherMotherId);
        }
        if (pregnancy.fatherFatherId != null) {
            fatherParents.add(pregnancy.fatherFatherId);
        }
        if (fatherParents.contains(mother.getUUID())) {
            return true;
        }
        // Any overlap between the two parent sets means the pair shares a parent.
        for (UUID parent : motherParents) {
            if (fatherParents.contains(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one penalty trait (frail, meager or barren) the child qualifies for. Barren is rare,
     * the others are picked uniformly.
     */
    private static void applyInbreedingPenalty(LivingEntity child, MobData data, RandomSource random) {
        List<TraitType> penalties = new ArrayList<>();
        for (TraitType t : new TraitType[]{TraitType.FRAIL, TraitType.MEAGER, TraitType.BARREN}) {
            if (t.appliesTo(child) && !data.traits.contains(t) && !conflicts(t, data.traits)) {
                penalties.add(t);
            }
        }
        if (penalties.isEmpty()) {
            return;
        }
        TraitType picked;
        // Barren is rare: 15% of penalty rolls.
        if (penalties.contains(TraitType.BARREN) && random.nextFloat() < 0.15F) {
            picked = TraitType.BARREN;
        } else {
            penalties.remove(TraitType.BARREN);
            // If barren was the only eligible penalty and its roll missed, the child gets no
            // penalty.
            if (penalties.isEmpty()) {
                return;
            }
            picked = penalties.get(random.nextInt(penalties.size()));
        }
        data.traits.add(picked);
    }

    /**
     * Rolls one fresh trait the entity qualifies for and doesn't already have (or conflict with),
     * weighted by rarity.
     */
    public static TraitType rollNewTrait(LivingEntity entity, List<TraitType> existing, RandomSource random) {
        List<TraitType> candidates = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        for (TraitType t : TraitType.applicable(entity)) {
            if (existing.contains(t) || conflicts(t, existing)) {
                continue;
            }
            candidates.add(t);
            weights.add(t.rarity.rollWeight);
        }
        if (candidates.isEmpty()) {
            return null;
        }
        double[] weightArray = new double[weights.size()];
        for (int i = 0; i < weights.size(); i++) {
            weightArray[i] = weights.get(i);
        }
        // Rarity weights drive the pick. If every weight is zero, weightedPick returns 0 and the
        // first candidate wins.
        return candidates.get(Distributions.weightedPick(random, weightArray));
    }

    private static boolean conflicts(TraitType candidate, List<TraitType> existing) {
        for (TraitType t : existing) {
            if (candidate.conflictsWith(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * How many young a single mating produces, from config weights with the twin and triplet
     * weights multiplied by both parents' trait multipliers. Returns 1, 2, or 3.
     */
    public static int rollLitterSize(MobData mother, MobData father, RandomSource random) {
        double twins = WildloreConfig.litterTwinsWeight.get() * mother.twinWeightMult() * father.twinWeightMult();
        double triplets = WildloreConfig.litterTripletsWeight.get() * mother.tripletWeightMult()
                * father.tripletWeightMult();
        int pick = Distributions.weightedPick(random, WildloreConfig.litterSingleWeight.get(), twins, triplets);
        // Index 0 to 2 maps to 1 to 3 young. Trait multipliers can suppress twins and triplets but
        // never singles.
        return pick + 1;
    }

    /**
     * Gestation ticks for a pregnancy, from the mean/stddev normal with the mean scaled by the
     * mother's gestation multiplier, truncated to the configured floor and ceiling.
     */
    public static long rollGestation(MobData mother, RandomSource random) {
        double mult = mother.gestationMult();
        long min = WildloreConfig.gestationMinTicks.get();
        long max = WildloreConfig.gestationMaxTicks.get();
        // The trait multiplier scales only the mean, not the stddev or the bounds.
        double mean = WildloreConfig.gestationMeanTicks.get() * mult;
        double stddev = WildloreConfig.gestationStddevTicks.get();
        // A ceiling below the floor collapses to the floor, so every roll then returns min.
        if (max < min) {
            max = min;
        }
        return Distributions.truncatedNormal(random, mean, stddev, min, max);
    }
}
