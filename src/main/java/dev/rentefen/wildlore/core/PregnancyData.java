/*
 * Holds one pending birth: the child's NBT, how many are delivered together, the conception and
 * due game times, and a snapshot of the father's scale, traits, identity, parent ids and
 * generation. progress and ticksRemaining derive gestation state from a game time the caller
 * supplies, and toTag and fromTag round-trip every field through NBT under fixed keys, with
 * defaults for keys that are absent.
 */
package dev.rentefen.wildlore.core;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * A pregnancy: the child's data plus when it arrives.
 */
public final class PregnancyData {
    /** The child's NBT. */
    public CompoundTag childNbt = new CompoundTag();
    /** How many spawn together when this litter is delivered. */
    public int litterSize = 1;
    public long conceivedAt;
    public long dueAt;
    /** Snapshot of the father. */
    public float fatherScale = 1.0F;
    public List<TraitType> fatherTraits = new ArrayList<>();
    @Nullable
    public UUID fatherUuid = null;
    @Nullable
    public UUID fatherMotherId = null;
    @Nullable
    public UUID fatherFatherId = null;
    public int fatherGeneration = 0;

    /** Fraction of gestation elapsed, 0..1. */
    public float progress(long gameTime) {
        long total = dueAt - conceivedAt;
        // A due time at or before conception counts as fully elapsed, which also keeps the
        // division below from dividing by zero.
        if (total <= 0) return 1.0F;
        long elapsed = gameTime - conceivedAt;
        // Clamped to 0..1; with conceived 1000 and due 3000, time 2000 gives 0.5, time 500 gives
        // 0, and time 4000 gives 1.
        return Math.min(1.0F, Math.max(0.0F, (float) elapsed / total));
    }

    /** Game ticks until delivery (0 once due). */
    public long ticksRemaining(long gameTime) {
        // With due 3000, time 2500 gives 500 and any time past 3000 gives 0.
        return Math.max(0, dueAt - gameTime);
    }

    // ---- persistence ----

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.put("child", childNbt);
        tag.putInt("litter", litterSize);
        tag.putLong("conceived", conceivedAt);
        tag.putLong("due", dueAt);
        tag.putFloat("father_scale", fatherScale);
        ListTag traits = new ListTag();
        for (TraitType t : fatherTraits) traits.add(StringTag.valueOf(t.id()));
        tag.put("father_traits", traits);
        // The UUIDs are written only when set, so fromTag leaves them null when the key is
        // missing.
        if (fatherUuid != null) tag.putUUID("father_uuid", fatherUuid);
        if (fatherMotherId != null) tag.putUUID("father_mother", fatherMotherId);
        if (fatherFatherId != null) tag.putUUID("father_father", fatherFatherId);
        tag.putInt("father_generation", fatherGeneration);
        return tag;
    }

    public static PregnancyData fromTag(CompoundTag tag) {
        PregnancyData data = new PregnancyData();
        data.childNbt = tag.getCompound("child");
        // A missing key reads as 0 and is raised to 1, so a loaded litter always has at least one
        // child.
        data.litterSize = Math.max(1, tag.getInt("litter"));
        data.conceivedAt = tag.getLong("conceived");
        data.dueAt = tag.getLong("due");
        // Checked first because a missing float reads as 0, which would not be a neutral scale.
        data.fatherScale = tag.contains("father_scale") ? tag.getFloat("father_scale") : 1.0F;
        data.fatherTraits = new ArrayList<>();
        ListTag traits = tag.getList("father_traits", Tag.TAG_STRING);
        for (int i = 0; i < traits.size(); i++) {
            // Ids that no longer match a trait come back null and are skipped.
            TraitType t = TraitType.byId(traits.getString(i));
            if (t != null) data.fatherTraits.add(t);
        }
        if (tag.hasUUID("father_uuid")) data.fatherUuid = tag.getUUID("father_uuid");
        if (tag.hasUUID("father_mother")) data.fatherMotherId = tag.getUUID("father_mother");
        if (tag.hasUUID("father_father")) data.fatherFatherId = tag.getUUID("father_father");
        data.fatherGeneration = tag.getInt("father_generation");
        return data;
    }
}
