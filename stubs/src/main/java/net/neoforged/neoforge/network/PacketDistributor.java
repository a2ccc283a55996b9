// Stand-in for NeoForge's PacketDistributor: payloads cross a ByteBuf to the in-process client's player.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { send(player, payload); }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        // Every player in the level gets the payload here, not only those tracking the entity as
        // in NeoForge.
        for (ServerPlayer player : ((ServerLevel) entity.level()).players()) send(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T> void send(ServerPlayer player, CustomPacketPayload payload) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PLAY_TO_CLIENT.get(payload.type());
        ByteBuf buf = Unpooled.buffer();
        registration.codec().encode(buf, (T) payload);
        T copy = registration.codec().decode(buf);
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        Player client = Minecraft.getInstance().player;
        if (client == null || !client.getUUID().equals(player.getUUID())) return;
        registration.handler().handle(copy, new IPayloadContext() {
            // Runs the task at once on the calling thread, while NeoForge defers it to the main
            // thread.
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
