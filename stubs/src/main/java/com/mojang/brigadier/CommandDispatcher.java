// Stand-in for Mojang Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null, List.of());

    public CommandNode<S> getRoot() { return root; }
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) { return root.addChild(command.build()); }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(reader, source, arguments);
        if (node != null && node.getCommand() != null) return node.getCommand().run(new CommandContext<>(source, arguments));
        int at = reader.getCursor();
        // Brigadier reports "Unknown command" or "Incorrect argument for command" here; this stub
        // uses one fixed text and keeps only Brigadier's position and <--[HERE] tail.
        throw new CommandSyntaxException("Unknown or incomplete command, see below for error at position " + at + ": "
            + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]");
    }

    /** What the arguments that may follow the whole words suggest for the unfinished last word. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier takes ParseResults here and also suggests matching literals and each argument
        // type's own suggestions; in this stub only custom suggestion providers answer.
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(new StringReader(input.substring(0, Math.max(0, start - 1))), source, arguments);
        List<String> out = new ArrayList<>();
        if (node != null) for (CommandNode<S> child : node.getChildren()) {
            if (child.getCustomSuggestions() == null || !child.canUse(source)) continue;
            out.addAll(child.getCustomSuggestions().getSuggestions(new CommandContext<>(source, arguments),
                new SuggestionsBuilder(input, start)).join().getList());
        }
        return CompletableFuture.completedFuture(new Suggestions(out));
    }

    /** Follows the words down the tree to the end of the input; null where a word fits nowhere, the reader left there. */
    private CommandNode<S> walk(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (node == root || reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') return null;
                reader.skip();
            }
            int start = reader.getCursor();
            String token = reader.readUnquotedString();
            if (token.isEmpty()) return null;
            CommandNode<S> next = node.getChild(token);
            // Among argument children, Brigadier parses the rest of the line after each one and
            // keeps the best result; here the first child that parses wins.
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
                if (next == null) {
                    reader.setCursor(start);
                    return null;
                }
            }
            node = next;
        }
        return node;
    }
}
