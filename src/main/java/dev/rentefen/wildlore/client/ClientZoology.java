/*
 * Holds the client's replaceable copy of the knowledge base. A full sync swaps the whole object,
 * single updates put one entry into its species map, and lookups turn an EntityType into its
 * registry key string before querying it.
 */
package dev.rentefen.wildlore.client;

import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.ZoologyData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

/** Client copy of the player's knowledge base. */
public final class ClientZoology {

    private ClientZoology() {}

    /**
     * Starts as an empty instance, so lookups made before the first sync still have an object to
     * query.
     */
    private static ZoologyData data = new ZoologyData();

    public static ZoologyData get() {
        return data;
    }

    public static void setAll(ZoologyData newData) {
        data = newData;
    }

    /**
     * Writes into whichever instance is current, so a later setAll or reset drops the entry.
     */
    public static void update(String typeId, SpeciesKnowledge knowledge) {
        data.species.put(typeId, knowledge);
    }

    public static void reset() {
        data = new ZoologyData();
    }

    public static int levelFor(EntityType<?> type) {
        return data.levelFor(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
    }

    public static SpeciesKnowledge knowledgeFor(EntityType<?> type) {
        return data.peek(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
    }
}
