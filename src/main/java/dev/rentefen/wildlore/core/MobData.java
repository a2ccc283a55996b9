package dev.rentefen.wildlore.core;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * All Wildlore data for one mob: its rolled stats, traits, pregnancy, and lineage. Serialized
 * through {@link #CODEC} as a compound tag.
 */
public final class MobData {

    /**
     * Saved through a compound tag both ways, and fromTag tolerates any missing key.
     */
    public static final Codec<MobData> CODEC =
            CompoundTag.CODEC.xmap(MobData::fromTag, MobData::toTag);

    /**
     * False until this mob's gender, scale and traits have been rolled.
     */
    public boolean initialized = false;
    public Gender gender = Gender.NONE;
    public float scale = 1.0F;
    public List<TraitType> traits = new ArrayList<>();
    @Nullable
    public PregnancyData pregnancy = null;
    @Nullable
    public UUID motherId = null;
    @Nullable
    public UUID fatherId = null;
    public int generation = 0;
    public boolean inbred = false;
    /**
     * gameTime of the last Undying resurrection; sentinel when none has fired.
     */
    public long lastUndyingAt = Long.MIN_VALUE / 2;

    public boolean hasTrait(TraitType trait) {
        return traits.contains(trait);
    }

    public boolean isPregnant() {
        return pregnancy != null;
    }

    /**
     * The stored scale times every trait's scaleMult. The stored scale itself is left unchanged.
     */
    public float effectiveScale() {
        // The trait multipliers stack. A scale of 1.2 with one 0.5 trait gives 0.6.
        float s = scale;
        for (TraitType t : traits) {
            s *= t.scaleMult;
        }
        return s;
    }

    /**
     * Product of every trait's healthMult.
     */
    public float traitHealthMult() {
        float v = 1.0F;
        for (TraitType t : traits) {
            v *= t.healthMult;
        }
        return v;
    }

    /**
     * Sum of every trait's armorAdd.
     */
    public float traitArmorAdd() {
        float v = 0.0F;
        for (TraitType t : traits) {
            v += t.armorAdd;
        }
        return v;
    }

    /**
     * Product of every trait's speedMult.
     */
    public float traitSpeedMult() {
        float v = 1.0F;
        for (TraitType t : traits) {
            v *= t.speedMult;
        }
        return v;
    }

    /**
     * Product of every trait's attackMult.
     */
    public float traitAttackMult() {
        float v = 1.0F;
        for (TraitType t : traits) {
            v *= t.attackMult;
        }
        return v;
    }

    public float traitDropMult() {
        float v = 1.0F;
        for (TraitType t : traits) {
            v *= t.dropMult;
        }
        return v;
    }

    public float twinWeightMult() {
        float v = 1.0F;
        for (TraitType t : traits) {
            v *= t.twinMult;
        }
        return v;
    }

    public float tripletWeightMult() {
        float v = 1.0F;
        for (TraitType t : traits) {
            v *= t.tripletMult;
        }
        return v;
    }

    public float gestationMult() {
        float v = 1.0F;
        for (TraitType t : traits) {
            v *= t.gestationMult;
        }
        return v;
    }

    /**
     * Female chance from this mob's traits: the last non-neutral female bias wins. Stays at the
     * 0.5 neutral when the mob has no sex-tilting trait.
     */
    public float femaleBias() {
        float v = 0.5F;
        for (TraitType t : traits) {
            if (t.femaleBias != 0.5F) {
                // List order matters here, because a later tilting trait overrides an earlier one
                // instead of averaging.
                v = t.femaleBias;
            }
        }
        return v;
    }

    /**
     * True when any owned trait carries the sterility flag.
     */
    public boolean isSterile() {
        for (TraitType t : traits) {
            if (t.sterile) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any owned trait grants an Undying resurrection.
     */
    public boolean hasUndying() {
        for (TraitType t : traits) {
            if (t.undying) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sum of every trait's flat gold drop add; may be negative.
     */
    public int goldDropBonus() {
        int v = 0;
        for (TraitType t : traits) {
            v += t.goldDrops;
        }
        return v;
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        // These key names are the save format. Renaming one drops that field from existing saves.
        tag.putBoolean("init", initialized);
        tag.putString("gender", gender.saveKey());
        tag.putFloat("scale", scale);
        ListTag traitList = new ListTag();
        for (TraitType t : traits) {
            // Traits are saved by id, so their order and ids must stay stable across loads.
            traitList.add(StringTag.valueOf(t.id()));
        }
        tag.put("traits", traitList);
        // Pregnancy and parent ids are written only when set, and fromTag leaves them null when
        // absent.
        if (pregnancy != null) {
            tag.put("pregnancy", pregnancy.toTag());
        }
        if (motherId != null) {
            tag.putUUID("mother", motherId);
        }
        if (fatherId != null) {
            tag.putUUID("father", fatherId);
        }
        tag.putInt("generation", generation);
        tag.putBoolean("inbred", inbred);
        tag.putLong("undying_at", lastUndyingAt);
        return tag;
    }

    public static MobData fromTag(CompoundTag tag) {
        MobData data = new MobData();
        data.initialized = tag.getBoolean("init");
        data.gender = Gender.bySaveKey(tag.getString("gender"));
        // A missing scale defaults to 1.0 rather than being read as zero.
        data.scale = tag.contains("scale") ? tag.getFloat("scale") : 1.0F;
        data.traits = new ArrayList<>();
        ListTag traitList = tag.getList("traits", Tag.TAG_STRING);
        for (int i = 0; i < traitList.size(); i++) {
            TraitType t = TraitType.byId(traitList.getString(i));
            // Unknown trait ids are dropped, and a repeated id is kept only once.
            if (t != null && !data.traits.contains(t)) {
                data.traits.add(t);
            }
        }
        if (tag.contains("pregnancy")) {
            data.pregnancy = PregnancyData.fromTag(tag.getCompound("pregnancy"));
        }
        if (tag.hasUUID("mother")) {
            data.motherId = tag.getUUID("mother");
        }
        if (tag.hasUUID("father")) {
            data.fatherId = tag.getUUID("father");
        }
        data.generation = tag.getInt("generation");
        data.inbred = tag.getBoolean("inbred");
        // A missing value restores the same never-fired sentinel as the field default.
        data.lastUndyingAt = tag.contains("undying_at") ? tag.getLong("undying_at") : Long.MIN_VALUE / 2;
        return data;
    }
}
