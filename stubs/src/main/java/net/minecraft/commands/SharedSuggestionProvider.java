// Stand-in for Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Stream<String> options, SuggestionsBuilder builder) {
        // Only exact, case-sensitive prefix matches are kept; Minecraft lowercases both sides and
        // also matches right after an underscore.
        options.filter(s -> s.startsWith(builder.getRemaining())).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        for (ResourceLocation id : ids) if (id.toString().startsWith(builder.getRemaining())) builder.suggest(id.toString());
        return builder.buildFuture();
    }
}
