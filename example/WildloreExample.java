// The example host: loads Wildlore on a stand-in dedicated server with one player, Dev, and runs each
// line of standard input as a console command (op level 4), printing what the commands answer; a line
// ending with a Tab prints the completions for its last word instead.

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * The host keeps one dispatcher for the whole run, so the summon command registered below sits
 * beside the mod's own commands and every input line goes through the same tree.
 */
public class WildloreExample {
    public static void main(String[] args) throws Exception {
        MinecraftServer server = ModLoader.load(Dist.DEDICATED_SERVER);
        // Dev is the only logged-in player; messages sent to him collect in dev.messages and are
        // printed and cleared after each line.
        ServerPlayer dev = server.login("Dev");
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        // The vanilla summon command, reduced to an entity type.
        dispatcher.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", ResourceLocationArgument.id()).executes(ctx -> {
                    // An id with no registered entity type gives null here, and the next line
                    // turns that into a failed summon instead of an exception.
                    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocationArgument.getId(ctx, "entity"));
                    Entity entity = type == null ? null : type.create(ctx.getSource().getLevel());
                    // The summon fails in three cases: the type is unknown, the type creates no
                    // entity, or the level refuses to add the entity.
                    if (entity == null || !ctx.getSource().getLevel().addFreshEntity(entity)) {
                        ctx.getSource().sendFailure(Component.literal("Unable to summon entity"));
                        return 0;
                    }
                    // The true flag asks for the success line to go to other operators as well as
                    // to the source.
                    ctx.getSource().sendSuccess(() -> Component.literal("Summoned new "
                            + entity.getDisplayName().getString() + " " + entity.getUUID()), true);
                    return 1;
                })));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Blank lines are skipped before the echo, so they print nothing at all.
            if (line.isBlank()) continue;
            // The echo shows a trailing Tab as <Tab>, so the output makes clear which lines asked
            // for completions.
            System.out.println("> " + line.replace("\t", "<Tab>"));
            // A fresh source for each line keeps its replies list to the answers of that one
            // command.
            CommandSourceStack source = server.createCommandSourceStack();
            try {
                // Only the trailing Tab is cut, so completion still sees the line's own spaces;
                // join waits for the suggestions to finish.
                if (line.endsWith("\t")) System.out.println(String.join(", ", dispatcher.getCompletionSuggestions(
                        line.substring(0, line.length() - 1), source).join().getList()));
                else dispatcher.execute(line.trim(), source);
            } catch (CommandSyntaxException e) {
                // Parse errors, and command failures thrown as syntax exceptions, print their
                // message, and the loop goes on with the next line.
                System.out.println(e.getMessage());
            }
            for (CommandSourceStack.Reply reply : source.replies) {
                System.out.println((reply.failure() ? "[failed] " : "") + reply.message().getString());
            }
            for (Component message : dev.messages) System.out.println("[to Dev] " + message.getString());
            // Clearing after printing keeps a message to Dev from showing again under a later
            // command.
            dev.messages.clear();
        }
    }
}
