/*
 * Registers the mod's two data attachments under the "wildlore" namespace: MOB_DATA for entities
 * and ZOOLOGY for players. Each has a default factory, so getData creates a value on first access,
 * and a codec, so the value is saved along with its holder. Only ZOOLOGY uses copyOnDeath. As with
 * any DeferredRegister, ATTACHMENTS must be registered on the mod event bus before these suppliers
 * can be resolved.
 */
package dev.rentefen.wildlore.registry;

import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.zoology.ZoologyData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class WildloreAttachments {

    private WildloreAttachments() {
    }

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "wildlore");

    /**
     * Per-mob genetics data.
     */
    public static final Supplier<AttachmentType<MobData>> MOB_DATA = ATTACHMENTS.register(
            "mob_data",
            () -> AttachmentType.builder(MobData::new)
                    .serialize(MobData.CODEC)
                    .build());

    /**
     * Player-side zoological knowledge. {@code copyOnDeath} so it survives dying.
     */
    public static final Supplier<AttachmentType<ZoologyData>> ZOOLOGY = ATTACHMENTS.register(
            "zoology",
            () -> AttachmentType.builder(ZoologyData::new)
                    .serialize(ZoologyData.CODEC)
                    .copyOnDeath()
                    .build());
}
