/*
 * Holds one player's progress with one species: cumulative XP, counters for each kind of action,
 * and the trait ids found by study. level counts how many configured thresholds the XP has
 * reached, and the two threshold helpers return the XP bounds on either side of that level. toTag
 * and fromTag convert the record to and from an NBT compound. ZoologyData uses them for saving,
 * and Zoology uses them for per-species network updates.
 */
package dev.rentefen.wildlore.zoology;

import dev.rentefen.wildlore.WildloreConfig;
import dev.rentefen.wildlore.core.TraitType;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** One species' record in one player's notebook. */
public final class SpeciesKnowledge {

    /**
     * XP is cumulative and the shown code never lowers it. The level is never stored and is always
     * derived from this value.
     */
    public int xp = 0;

    /**
     * These counters are saved and synced but are not used in level().
     */
    public int fed = 0;
    public int bred = 0;
    public int births = 0;
    public int studied = 0;
    public int kills = 0;

    /** Trait ids observed via study. */
    public final Set<String> discoveredTraits = new LinkedHashSet<>();

    public int level() {
        // The loop counts thresholds from the first one and stops at the first unmet one, so the
        // thresholds are read as ascending. With {10, 50, 150}, an xp of 60 passes 10 and 50,
        // fails 150, and gives level 2, while an xp of 5 gives level 0.
        int level = 0;
        for (int threshold : WildloreConfig.thresholds()) {
            if (this.xp >= threshold) {
                level++;
            } else {
                break;
            }
        }
        return level;
    }

    /** Cumulative XP needed to reach the next level, or the final threshold once maxed. */
    public int nextThreshold() {
        int[] thresholds = WildloreConfig.thresholds();
        int level = level();
        // A level equal to the array length has no next threshold, so the last one is repeated.
        // With {10, 50, 150}, an xp of 60 is level 2, so this returns thresholds[2] = 150, and an
        // xp of 200 also returns 150.
        return level >= thresholds.length ? thresholds[thresholds.length - 1] : thresholds[level];
    }

    /** Cumulative XP at the previous threshold; 0 at level 0. */
    public int previousThreshold() {
        int[] thresholds = WildloreConfig.thresholds();
        int level = level();
        // With {10, 50, 150}, an xp of 60 is level 2, so this returns thresholds[1] = 50.
        return level == 0 ? 0 : thresholds[level - 1];
    }

    public boolean knowsTrait(TraitType trait) {
        return this.discoveredTraits.contains(trait.id());
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("xp", this.xp);
        tag.putInt("fed", this.fed);
        tag.putInt("bred", this.bred);
        tag.putInt("births", this.births);
        tag.putInt("studied", this.studied);
        tag.putInt("kills", this.kills);
        ListTag traits = new ListTag();
        for (String id : this.discoveredTraits) {
            traits.add(StringTag.valueOf(id));
        }
        tag.put("known_traits", traits);
        return tag;
    }

    public static SpeciesKnowledge fromTag(CompoundTag tag) {
        SpeciesKnowledge k = new SpeciesKnowledge();
        // getInt returns 0 for a missing key, so a tag that lacks a counter loads that counter as
        // zero.
        k.xp = tag.getInt("xp");
        k.fed = tag.getInt("fed");
        k.bred = tag.getInt("bred");
        k.births = tag.getInt("births");
        k.studied = tag.getInt("studied");
        k.kills = tag.getInt("kills");
        // getList returns an empty list when the key is missing or holds another element type, so
        // no traits are loaded in that case.
        ListTag traits = tag.getList("known_traits", Tag.TAG_STRING);
        for (int i = 0; i < traits.size(); i++) {
            k.discoveredTraits.add(traits.getString(i));
        }
        return k;
    }
}
