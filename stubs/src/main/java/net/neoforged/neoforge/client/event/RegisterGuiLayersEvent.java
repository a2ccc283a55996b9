// Stand-in for NeoForge's RegisterGuiLayersEvent: an ordered list of named layers.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    public RegisterGuiLayersEvent(List<ResourceLocation> vanillaLayers) {
        // Each vanilla layer is a no-op here, unlike the real layers, which draw the HUD.
        vanillaLayers.forEach(id -> layers.put(id, (g, d) -> {}));
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        Map<ResourceLocation, LayeredDraw.Layer> copy = new LinkedHashMap<>(layers);
        layers.clear();
        copy.forEach((k, v) -> {
            layers.put(k, v);
            if (k.equals(other)) layers.put(id, layer);
        });
        if (!layers.containsKey(id)) throw new IllegalArgumentException("No layer " + other);
    }

    public Map<ResourceLocation, LayeredDraw.Layer> getLayers() { return layers; }
}
