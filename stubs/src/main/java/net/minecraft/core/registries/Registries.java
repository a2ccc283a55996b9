// Stand-in for Minecraft's Registries (registry keys).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Only the entity type key; vanilla defines a key for every registry.
 */
public final class Registries {
    private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = new ResourceKey<>(ROOT, ResourceLocation.withDefaultNamespace("entity_type"));
}
