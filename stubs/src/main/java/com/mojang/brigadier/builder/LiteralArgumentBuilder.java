// Stand-in for Mojang Brigadier's LiteralArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String name;

    private LiteralArgumentBuilder(String name) { this.name = name; }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    /**
     * A null type marks a literal here; Brigadier builds a LiteralCommandNode instead.
     */
    @Override public CommandNode<S> build() { return new CommandNode<>(name, null, null, getRequirement(), getCommand(), getArguments()); }
}
