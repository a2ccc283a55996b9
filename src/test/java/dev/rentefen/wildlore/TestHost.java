/*
 * Builds one shared environment for every test through static initialisation: loading the mod as a
 * client yields the server, and from it the overworld, then the client gets a level and a local
 * player for Dev and Dev logs in on the server. Static fields are set in declaration order, so
 * SERVER exists before LEVEL and the block that creates DEV runs last. reset restores state
 * between tests, and the helpers spawn entities, read mob data and run commands.
 */
package dev.rentefen.wildlore;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.rentefen.wildlore.client.ClientZoology;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.ZoologyData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/** Shared set-up: the mod loaded once as a client, a server with player Dev, and the client playing as Dev. */
public final class TestHost {
    public static final MinecraftServer SERVER = ModLoader.load(Dist.CLIENT);
    public static final ServerLevel LEVEL = SERVER.overworld();
    public static final Minecraft MC = Minecraft.getInstance();
    public static final ServerPlayer DEV;

    static {
        MC.level = new ClientLevel();
        MC.player = new LocalPlayer(MC.level, new com.mojang.authlib.GameProfile(
                java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev"));
        DEV = SERVER.login("Dev");
    }

    private TestHost() {}

    /** Default configs (reloaded, so caches clear), an empty world and notebook, no messages. */
    public static void reset() {
        // Resetting a spec alone leaves parsed caches in place; posting Reloading clears them, as
        // LoadingTest shows.
        for (ModConfig config : ModLoader.container().getConfigs()) {
            config.getSpec().reset();
            ModLoader.container().getEventBus().post(new ModConfigEvent.Reloading(config));
        }
        // Players are kept, so Dev stays in the level across tests.
        for (Entity e : LEVEL.getAllEntities()) if (!(e instanceof Player)) e.discard();
        for (Entity e : MC.level.getAllEntities()) e.discard();
        // A fresh ZoologyData empties Dev's notebook.
        DEV.setData(WildloreAttachments.ZOOLOGY, new ZoologyData());
        DEV.messages.clear();
        // The client copy is cleared too, so client and server notebooks start equal.
        ClientZoology.reset();
        MC.setScreen(null);
    }

    public static MobData data(Entity entity) { return entity.getData(WildloreAttachments.MOB_DATA); }

    public static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(LEVEL);
        entity.moveTo(x, 0, z, 0, 0);
        LEVEL.addFreshEntity(entity);
        return entity;
    }

    /** Runs a command as a source of the given op level; returns the source with its replies. */
    public static CommandSourceStack run(String command, int opLevel) throws CommandSyntaxException {
        // The op level decides which commands this source may run.
        CommandSourceStack source = new CommandSourceStack(LEVEL, opLevel, null);
        SERVER.getCommands().getDispatcher().execute(command, source);
        return source;
    }

    public static String lastReply(CommandSourceStack source) {
        // Reads the latest reply; a source with no replies makes get throw.
        return source.replies.get(source.replies.size() - 1).message().getString();
    }
}
