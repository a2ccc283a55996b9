// Stand-in for Minecraft's CreativeModeTabs (two of the vanilla tabs).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final ResourceLocation REGISTRY = ResourceLocation.withDefaultNamespace("creative_mode_tab");
    public static final ResourceKey<CreativeModeTab> COMBAT = new ResourceKey<>(REGISTRY, ResourceLocation.withDefaultNamespace("combat"));
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = new ResourceKey<>(REGISTRY, ResourceLocation.withDefaultNamespace("tools_and_utilities"));
    public static final List<ResourceKey<CreativeModeTab>> ALL = List.of(COMBAT, TOOLS_AND_UTILITIES);
}
