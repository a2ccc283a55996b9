package dev.rentefen.wildlore.client;

import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.net.WildloreNet;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.ZoologyData;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/** Client-side work for the journal key and the three payloads; runs on the client main thread. */
public final class ClientHooks {

    private ClientHooks() {}

    public static void openJournal() {
        Minecraft.getInstance().setScreen(new JournalScreen());
    }

    /** Puts the server's MobData on the client's copy of the entity, when that entity is loaded here. */
    public static void handleMobData(WildloreNet.MobDataPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getEntity(payload.entityId()) instanceof LivingEntity living) {
            living.setData(WildloreAttachments.MOB_DATA, MobData.fromTag(payload.tag()));
        }
    }

    public static void handleZoologyFull(WildloreNet.ZoologyFullPayload payload) {
        ClientZoology.setAll(ZoologyData.fromTag(payload.tag()));
    }

    public static void handleSpeciesUpdate(WildloreNet.SpeciesUpdatePayload payload) {
        ClientZoology.update(payload.typeId(), SpeciesKnowledge.fromTag(payload.tag()));
    }
}
