/*
 * Holds a player's zoology notebook as a map from entity type id strings to SpeciesKnowledge. get
 * creates a record on demand for callers that will change it, while peek and levelFor only read.
 * CODEC wraps toTag and fromTag, so the attachment is saved as a compound with a "species"
 * sub-compound keyed by type id.
 */
package dev.rentefen.wildlore.zoology;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;

/**
 * Player attachment: a {@code Map<entityTypeId, SpeciesKnowledge>} — sorted by key so the serialized
 * form is deterministic.
 */
public final class ZoologyData {

    public static final Codec<ZoologyData> CODEC =
            CompoundTag.CODEC.xmap(ZoologyData::fromTag, ZoologyData::toTag);

    public final Map<String, SpeciesKnowledge> species = new TreeMap<>();

    public SpeciesKnowledge get(String typeId) {
        // The new empty record is stored in the map before it is returned, so changes the caller
        // makes to it are kept and saved.
        return this.species.computeIfAbsent(typeId, id -> new SpeciesKnowledge());
    }

    public SpeciesKnowledge peek(String typeId) {
        return this.species.get(typeId);
    }

    public int levelFor(String typeId) {
        SpeciesKnowledge k = this.species.get(typeId);
        // A species with no record counts as level 0, and no record is inserted.
        return k == null ? 0 : k.level();
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        CompoundTag speciesTag = new CompoundTag();
        for (Map.Entry<String, SpeciesKnowledge> entry : this.species.entrySet()) {
            speciesTag.put(entry.getKey(), entry.getValue().toTag());
        }
        tag.put("species", speciesTag);
        return tag;
    }

    public static ZoologyData fromTag(CompoundTag tag) {
        ZoologyData data = new ZoologyData();
        // getCompound returns an empty compound when "species" is missing, so an empty tag loads
        // as an empty notebook.
        CompoundTag speciesTag = tag.getCompound("species");
        for (String key : speciesTag.getAllKeys()) {
            data.species.put(key, SpeciesKnowledge.fromTag(speciesTag.getCompound(key)));
        }
        return data;
    }
}
