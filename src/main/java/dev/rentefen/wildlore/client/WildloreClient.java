/*
 * Registers two client-only pieces on the mod event bus during startup: a key binding for opening
 * the journal, defaulting to J, and a HUD layer that delegates drawing to InspectOverlay.render.
 * The binding is a public static instance, so the object registered here is the same one other
 * code can query for presses.
 */
package dev.rentefen.wildlore.client;

import dev.rentefen.wildlore.Wildlore;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side wiring: the journal hotkey and the inspect overlay. Only
 * subscribed on the client distribution.
 */
@EventBusSubscriber(modid = "wildlore", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class WildloreClient {

    private WildloreClient() {
    }

    /**
     * The two strings are translation keys for the binding's name and its category in the controls
     * screen. GLFW_KEY_J is only the default, because players can rebind it.
     */
    public static final KeyMapping OPEN_JOURNAL = new KeyMapping(
        "key.wildlore.open_journal",
        GLFW.GLFW_KEY_J,
        "key.categories.wildlore"
    );

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_JOURNAL);
    }

    @SubscribeEvent
    public static void onRegisterLayers(RegisterGuiLayersEvent event) {
        // The layer is ordered directly above the vanilla crosshair layer, so it is drawn after
        // the crosshair. Its id comes from Wildlore.rl("inspect").
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, Wildlore.rl("inspect"), InspectOverlay::render);
    }
}
