// Stand-in for Mojang Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null, List.of());

    public CommandNode<S> getRoot() { return root; }
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) { return root.addChild(command.build()); }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (node != null) {
            if (node != root) {
                if (!reader.canRead()) {
                    if (node.getCommand() == null) break;
                    return node.getCommand().run(new CommandContext<>(source, arguments));
                }
                if (reader.peek() != ' ') break;
                reader.skip();
            }
            int start = reader.getCursor();
            String token = reader.readUnquotedString();
            if (token.isEmpty()) break;
            CommandNode<S> next = node.getChild(token);
            if (next == null || next.getType() != null || !next.canUse(source)) {
                next = null;
                CommandSyntaxException error = null;
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.getType() == null || !child.canUse(source)) continue;
                    reader.setCursor(start);
                    try {
                        arguments.put(child.getName(), child.getType().parse(reader));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (error == null) error = e;
                    }
                }
                if (next == null && error != null) throw error;
                if (next == null) reader.setCursor(start);
            }
            node = next;
        }
        int at = reader.getCursor();
        throw new CommandSyntaxException("Unknown or incomplete command, see below for error at position " + at + ": "
            + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]");
    }
}
