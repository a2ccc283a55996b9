/*
 * Client-side event handlers that turn presses of the journal key into opening the journal, and
 * clear the client's knowledge copy on logout so that nothing carries over into the next
 * connection.
 */
package dev.rentefen.wildlore.client;

import dev.rentefen.wildlore.WildloreConfig;
import dev.rentefen.wildlore.registry.WildloreItems;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "wildlore", value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every press buffered during this tick. A press skipped by the checks
        // below is still used up and does not retry on a later tick.
        while (WildloreClient.OPEN_JOURNAL.consumeClick()) {
            if (mc.screen != null || mc.player == null) {
                continue;
            }
            // With the item requirement enabled, the key works only if some inventory stack is the
            // field journal or the player is in creative mode.
            if (WildloreConfig.journalKeyNeedsItem.get()
                    && !mc.player.getInventory().hasAnyMatching(s -> s.is(WildloreItems.FIELD_JOURNAL.get()))
                    && !mc.player.isCreative()) {
                continue;
            }
            ClientHooks.openJournal();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientZoology.reset();
    }
}
