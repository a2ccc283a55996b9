/*
 * Defines the three server-to-client payloads the mod sends and registers a client handler for
 * each. register binds each payload type and stream codec to a handler that hands the payload to
 * ClientHooks. syncMobData sends one entity's MobData to every player tracking it. syncZoology
 * sends a player's whole ZoologyData to that player alone. SpeciesUpdatePayload carries a single
 * species record and is built and sent by Zoology. Each payload is a record whose data travels as
 * an NBT compound tag, with an entity id or species id added where the client needs one.
 */
package dev.rentefen.wildlore.net;

import dev.rentefen.wildlore.Wildlore;
import dev.rentefen.wildlore.client.ClientHooks;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.ZoologyData;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** All custom play payloads. Client handlers live in {@link ClientHooks} and run on the main thread. */
public final class WildloreNet {

    private WildloreNet() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is created with the version string "1", which NeoForge compares between
        // client and server for these payloads.
        PayloadRegistrar r = event.registrar("1");

        // Each handler only queues its work with enqueueWork, so ClientHooks runs on the main
        // thread and never on the network thread that decoded the payload.
        r.playToClient(MobDataPayload.TYPE, MobDataPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.handleMobData(payload)));
        r.playToClient(ZoologyFullPayload.TYPE, ZoologyFullPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.handleZoologyFull(payload)));
        r.playToClient(SpeciesUpdatePayload.TYPE, SpeciesUpdatePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.handleSpeciesUpdate(payload)));
    }

    /**
     * Pushes an entity's full MobData to every player tracking it. Does nothing on the client side.
     */
    public static void syncMobData(LivingEntity entity) {
        // On the client side the method returns at once, so code run on both sides can call it
        // without checking the side first.
        if (entity.level().isClientSide) {
            return;
        }
        // getData builds a default MobData through the attachment's MobData::new factory if the
        // entity has none yet, so the sync always has a value to send.
        MobData data = entity.getData(WildloreAttachments.MOB_DATA);
        // The payload uses the numeric entity id from getId, not the UUID, for the client to find
        // its own copy of the entity.
        PacketDistributor.sendToPlayersTrackingEntity(entity,
                new MobDataPayload(entity.getId(), data.toTag()));
    }

    /** Sends a player's entire ZoologyData. */
    public static void syncZoology(ServerPlayer player) {
        // The full notebook is serialized here, with every species in it, unlike the per-species
        // update that Zoology sends after each XP gain.
        PacketDistributor.sendToPlayer(player, new ZoologyFullPayload(player.getData(WildloreAttachments.ZOOLOGY).toTag()));
    }

    public record MobDataPayload(int entityId, CompoundTag tag) implements CustomPacketPayload {
        public static final Type<MobDataPayload> TYPE =
                new Type<>(Wildlore.rl("mob_data"));

        /**
         * Wire order is the entity id as a VarInt, then the compound tag. The decoder reads the
         * fields in that same order and builds the record through its canonical constructor.
         */
        public static final StreamCodec<ByteBuf, MobDataPayload> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, MobDataPayload::entityId,
                        ByteBufCodecs.TRUSTED_COMPOUND_TAG, MobDataPayload::tag,
                        MobDataPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries the whole tag produced by ZoologyData.toTag, meaning the "species" compound holding
     * every known species.
     */
    public record ZoologyFullPayload(CompoundTag tag) implements CustomPacketPayload {
        public static final Type<ZoologyFullPayload> TYPE =
                new Type<>(Wildlore.rl("zoology_full"));

        public static final StreamCodec<ByteBuf, ZoologyFullPayload> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.TRUSTED_COMPOUND_TAG, ZoologyFullPayload::tag,
                        ZoologyFullPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * typeId is the entity type's registry key string, and tag is that species'
     * SpeciesKnowledge.toTag output.
     */
    public record SpeciesUpdatePayload(String typeId, CompoundTag tag) implements CustomPacketPayload {
        public static final Type<SpeciesUpdatePayload> TYPE =
                new Type<>(Wildlore.rl("species_update"));

        /**
         * The species id is written first as a UTF-8 string, then the tag, and both are read back
         * in that order.
         */
        public static final StreamCodec<ByteBuf, SpeciesUpdatePayload> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, SpeciesUpdatePayload::typeId,
                        ByteBufCodecs.TRUSTED_COMPOUND_TAG, SpeciesUpdatePayload::tag,
                        SpeciesUpdatePayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
