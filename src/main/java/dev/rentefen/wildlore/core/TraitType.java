/*
 * Defines each trait as an enum constant whose constructor runs a setup lambda against a fresh
 * Builder and copies the result into final fields, so anything the lambda leaves alone keeps the
 * builder's neutral default. Rarity supplies roll weight, inherit chance and display color, and
 * Category groups the constants. Traits are keyed by their lowercase constant name, the same form
 * used in conflict lists, saved NBT and translation keys. conflictsWith checks both traits'
 * declared lists, and appliesTo and applicable keep animal-only traits off entities that are not
 * Animals.
 */
package dev.rentefen.wildlore.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;

/**
 * The trait vocabulary. Each constant declares its rarity, category, and the effect numbers it modifies.
 * Minecraft-facing text/colors are resolved from rarity + translation keys.
 */
public enum TraitType {
    // ---- Physique ----
    HARDY(
            Rarity.COMMON,
            Category.PHYSIQUE,
            false,
            b -> b.healthMult(1.20F).conflicts("frail")),
    FRAIL(
            Rarity.COMMON,
            Category.PHYSIQUE,
            false,
            b -> b.healthMult(0.80F).conflicts("hardy")),
    IRONHIDE(
            Rarity.UNCOMMON,
            Category.PHYSIQUE,
            false,
            b -> b.armorAdd(4.0F)),
    FLEET(
            Rarity.UNCOMMON,
            Category.PHYSIQUE,
            false,
            b -> b.speedMult(1.15F)),
    FERAL(
            Rarity.UNCOMMON,
            Category.PHYSIQUE,
            false,
            b -> b.attackMult(1.25F)),
    /**
     * Declares a conflict with runt only; TITANHEART lists titan_blood, and the symmetric check in
     * conflictsWith makes the pair conflict anyway.
     */
    TITAN_BLOOD(
            Rarity.RARE,
            Category.PHYSIQUE,
            false,
            b -> b.scaleMult(1.15F).childScaleBias(1.04F).conflicts("runt")),
    RUNT(
            Rarity.RARE,
            Category.PHYSIQUE,
            false,
            b -> b.scaleMult(0.82F).childScaleBias(0.96F).conflicts("titan_blood")),
    STALWART(
            Rarity.EPIC,
            Category.PHYSIQUE,
            false,
            b -> b.healthMult(1.35F).armorAdd(4.0F).conflicts("frail")),
    ALPHA(
            Rarity.EPIC,
            Category.PHYSIQUE,
            false,
            b -> b.scaleMult(1.08F).attackMult(1.20F).speedMult(1.10F).conflicts("runt")),
    TITANHEART(
            Rarity.LEGENDARY,
            Category.PHYSIQUE,
            false,
            b -> b.scaleMult(1.30F)
                    .healthMult(1.40F)
                    .childScaleBias(1.08F)
                    .conflicts("runt", "titan_blood")),
    /**
     * Sets only the flag, so every numeric effect stays neutral.
     */
    UNDYING(
            Rarity.LEGENDARY,
            Category.PHYSIQUE,
            false,
            b -> b.undying().conflicts("frail")),
    // ---- Yield ----
    PRIME_STOCK(
            Rarity.UNCOMMON,
            Category.YIELD,
            false,
            b -> b.dropMult(1.35F).conflicts("meager")),
    MEAGER(
            Rarity.COMMON,
            Category.YIELD,
            false,
            b -> b.dropMult(0.75F).conflicts("prime_stock")),
    /**
     * goldDrops is a count rather than a multiplier.
     */
    GILDED(
            Rarity.EPIC,
            Category.YIELD,
            false,
            b -> b.goldDrops(3).conflicts("meager")),
    // ---- Fertility ----
    FERTILE(
            Rarity.COMMON,
            Category.FERTILITY,
            true,
            b -> b.twinMult(2.00F).conflicts("barren")),
    /**
     * Unlike FERTILE, which leaves tripletMult at 1, this raises both the twin and triplet
     * multipliers.
     */
    BROODMOTHER(
            Rarity.RARE,
            Category.FERTILITY,
            true,
            b -> b.twinMult(3.00F).tripletMult(4.00F).conflicts("barren")),
    SHORT_SEASON(
            Rarity.UNCOMMON,
            Category.FERTILITY,
            true,
            b -> b.gestationMult(0.75F).conflicts("long_season")),
    LONG_SEASON(
            Rarity.UNCOMMON,
            Category.FERTILITY,
            true,
            b -> b.gestationMult(1.35F).childScaleBias(1.05F).conflicts("short_season")),
    /**
     * 0.65 sits above the default bias of 0.5, and PATRIARCH_LINE mirrors it at 0.35.
     */
    MATRIARCH_LINE(
            Rarity.UNCOMMON,
            Category.FERTILITY,
            true,
            b -> b.femaleBias(0.65F).conflicts("patriarch_line")),
    PATRIARCH_LINE(
            Rarity.UNCOMMON,
            Category.FERTILITY,
            true,
            b -> b.femaleBias(0.35F).conflicts("matriarch_line")),
    /**
     * The conflict is also declared back by FERTILE, BROODMOTHER and LIFESPRING, so either side's
     * list would be enough.
     */
    BARREN(
            Rarity.RARE,
            Category.FERTILITY,
            true,
            b -> b.sterile().conflicts("fertile", "broodmother", "lifespring")),
    LIFESPRING(
            Rarity.LEGENDARY,
            Category.FERTILITY,
            true,
            b -> b.twinMult(4.00F).tripletMult(6.00F).gestationMult(0.70F).conflicts("barren"));

    /**
     * Roll weights add up to 100, and the inherit chance falls as rarity rises, from 0.45 down to
     * 0.08.
     */
    public enum Rarity {
        /**
         * Colors are packed as 0xRRGGBB with no alpha byte.
         */
        COMMON(55, 0.45F, 0xFFFFFF),
        UNCOMMON(30, 0.35F, 0xFFFF55),
        RARE(11, 0.22F, 0x55FFFF),
        EPIC(3, 0.14F, 0xFF55FF),
        LEGENDARY(1, 0.08F, 0xFFAA00);

        public final int rollWeight;
        public final float inheritChance;
        public final int color;

        Rarity(int rollWeight, float inheritChance, int color) {
            this.rollWeight = rollWeight;
            this.inheritChance = inheritChance;
            this.color = color;
        }
    }

    public enum Category {
        PHYSIQUE,
        YIELD,
        FERTILITY
    }

    public final Rarity rarity;
    public final Category category;
    /** Fertility traits can only be held by Animals; every other trait applies to any living mob. */
    public final boolean animalOnly;
    // Effect numbers (defaults = neutral "no effect").
    public final float healthMult;
    /**
     * Additive, so neutral at 0, unlike the multiplier fields, which are neutral at 1.
     */
    public final float armorAdd;
    public final float speedMult;
    public final float attackMult;
    public final float scaleMult;
    public final float dropMult;
    public final float twinMult;
    public final float tripletMult;
    public final float gestationMult;
    /**
     * Neutral at 0.5 by default; only the lineage traits move it.
     */
    public final float femaleBias;
    /** Multiplies the offspring's inherited scale factor. */
    public final float childScaleBias;
    /**
     * Neutral at 0; only GILDED sets it.
     */
    public final int goldDrops;
    public final boolean undying;
    public final boolean sterile;
    /**
     * Stored as ids rather than constants because the builder runs during construction, when
     * constants declared later are not yet initialized.
     */
    private final String[] conflictIds;

    /**
     * The builder is filled in completely before any field is copied, then discarded.
     */
    TraitType(Rarity rarity, Category category, boolean animalOnly, Consumer<Builder> setup) {
        Builder b = new Builder();
        setup.accept(b);
        this.rarity = rarity;
        this.category = category;
        this.animalOnly = animalOnly;
        this.healthMult = b.healthMult;
        this.armorAdd = b.armorAdd;
        this.speedMult = b.speedMult;
        this.attackMult = b.attackMult;
        this.scaleMult = b.scaleMult;
        this.dropMult = b.dropMult;
        this.twinMult = b.twinMult;
        this.tripletMult = b.tripletMult;
        this.gestationMult = b.gestationMult;
        this.femaleBias = b.femaleBias;
        this.childScaleBias = b.childScaleBias;
        this.goldDrops = b.goldDrops;
        this.undying = b.undying;
        this.sterile = b.sterile;
        this.conflictIds = b.conflicts;
    }

    /**
     * TITAN_BLOOD gives "titan_blood", the same string used by conflict lists, saved NBT and
     * translation keys.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * A linear scan over every constant; an unknown id returns null rather than throwing.
     */
    @Nullable
    public static TraitType byId(String id) {
        for (TraitType t : values()) {
            if (t.id().equals(id)) return t;
        }
        return null;
    }

    /**
     * TITANHEART against TITAN_BLOOD is true in either order, since one list names the other;
     * HARDY against STALWART is false because both only list frail.
     */
    public boolean conflictsWith(TraitType other) {
        for (String id : this.conflictIds) {
            if (other.id().equals(id)) return true;
        }
        // Symmetric: also conflict if the other declares a conflict with us.
        for (String id : other.conflictIds) {
            if (this.id().equals(id)) return true;
        }
        return false;
    }

    /** Whether this trait may appear on the given mob (false for animal-only traits on non-animals). */
    public boolean appliesTo(LivingEntity entity) {
        // FERTILE on a mob that is not an Animal gives false, while every trait not marked
        // animal-only passes.
        return !animalOnly || entity instanceof Animal;
    }

    /**
     * The traits eligible for this entity — the full vocabulary for animals, the non-animal subset for
     * hostiles and other living beings.
     */
    public static List<TraitType> applicable(LivingEntity entity) {
        // A new list in declaration order on each call.
        List<TraitType> out = new ArrayList<>();
        for (TraitType t : values()) {
            if (t.appliesTo(entity)) out.add(t);
        }
        return out;
    }

    /** Localized display name. */
    public Component displayName() {
        // HARDY resolves to the key "wildlore.trait.hardy".
        return Component.translatable("wildlore.trait." + id());
    }

    /** Localized description shown in tooltips. */
    public Component description() {
        // Same key as displayName with ".desc" appended.
        return Component.translatable("wildlore.trait." + id() + ".desc");
    }

    public int color() {
        // Taken only from rarity, so every trait of the same rarity shares a color.
        return rarity.color;
    }

    /** Staged builder so enum constants set only their non-default effects. */
    private static final class Builder {
        /**
         * These defaults are the neutral values that a constant keeps when its lambda does not set
         * them.
         */
        float healthMult = 1.0F;
        float armorAdd = 0.0F;
        float speedMult = 1.0F;
        float attackMult = 1.0F;
        float scaleMult = 1.0F;
        float dropMult = 1.0F;
        float twinMult = 1.0F;
        float tripletMult = 1.0F;
        float gestationMult = 1.0F;
        float femaleBias = 0.5F;
        float childScaleBias = 1.0F;
        int goldDrops = 0;
        boolean undying = false;
        boolean sterile = false;
        /**
         * An empty array means constants with no conflicts() call give conflictsWith nothing to
         * loop over.
         */
        String[] conflicts = new String[0];

        Builder healthMult(float v) {
            healthMult = v;
            return this;
        }

        Builder armorAdd(float v) {
            armorAdd = v;
            return this;
        }

        Builder speedMult(float v) {
            speedMult = v;
            return this;
        }

        Builder attackMult(float v) {
            attackMult = v;
            return this;
        }

        Builder scaleMult(float v) {
            scaleMult = v;
            return this;
        }

        Builder dropMult(float v) {
            dropMult = v;
            return this;
        }

        Builder twinMult(float v) {
            twinMult = v;
            return this;
        }

        Builder tripletMult(float v) {
            tripletMult = v;
            return this;
        }

        Builder gestationMult(float v) {
            gestationMult = v;
            return this;
        }

        Builder femaleBias(float v) {
            femaleBias = v;
            return this;
        }

        Builder childScaleBias(float v) {
            childScaleBias = v;
            return this;
        }

        Builder goldDrops(int v) {
            goldDrops = v;
            return this;
        }

        /**
         * Takes no argument; once called, the flag stays true.
         */
        Builder undying() {
            undying = true;
            return this;
        }

        Builder sterile() {
            sterile = true;
            return this;
        }

        /**
         * Replaces rather than appends, so a second call would drop the ids from the first.
         */
        Builder conflicts(String... ids) {
            conflicts = ids;
            return this;
        }
    }
}
