// Stand-in for Minecraft's CommandSourceStack: a level, a permission level and the replies, in order.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public record Reply(Component message, boolean failure) {
    }

    private final ServerLevel level;
    private final int permissionLevel;
    @Nullable private final Entity entity;
    public final List<Reply> replies = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, int permissionLevel, @Nullable Entity entity) {
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
    }

    public ServerLevel getLevel() { return level; }

    @Nullable
    public Entity getEntity() { return entity; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * broadcastToOps is ignored and the message is only recorded in replies; Minecraft also sends
     * it to operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { replies.add(new Reply(message.get(), false)); }

    public void sendFailure(Component message) { replies.add(new Reply(message, true)); }
}
