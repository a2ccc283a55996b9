// Stand-in for Minecraft's EntityArgument: a UUID, a player name, @s or @e.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text, boolean playersOnly) {
        List<Entity> find(CommandSourceStack source) {
            List<Entity> out = new ArrayList<>();
            for (Entity e : source.getLevel().getAllEntities()) {
                boolean match = switch (text) {
                    case "@s" -> e == source.getEntity();
                    case "@e" -> true;
                    default -> e.getUUID().toString().equals(text)
                            || e instanceof ServerPlayer p && p.getGameProfile().getName().equals(text);
                };
                if (match && (!playersOnly || e instanceof ServerPlayer)) out.add(e);
            }
            return out;
        }
    }

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() { return new EntityArgument(true, false); }

    public static EntityArgument entities() { return new EntityArgument(false, false); }

    public static EntityArgument player() { return new EntityArgument(true, true); }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        Selector selector = new Selector(reader.readUnquotedString(), playersOnly);
        // For player() the message still speaks of entities; Minecraft reports that only one
        // player is allowed.
        if (single && selector.text().equals("@e")) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return selector;
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return getEntities(context, name).iterator().next();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return (ServerPlayer) found.get(0);
    }
}
