// Stand-in for Minecraft's TagKey; the entries are read from data/<ns>/tags/<registry>/<path>.json.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation location;
    private Set<String> values;

    private TagKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(ResourceLocation.fromNamespaceAndPath(location.getNamespace(),
                "tags/" + registry.location().getPath() + "/" + location.getPath()));
    }

    public boolean contains(ResourceLocation id) {
        if (values == null) {
            values = new HashSet<>();
            try {
                String path = "data/" + location.getNamespace() + "/" + location.getPath() + ".json";
                Enumeration<URL> files = TagKey.class.getClassLoader().getResources(path);
                while (files.hasMoreElements()) {
                    try (var in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        // Takes each entry as a plain string, so a #tag reference is not expanded
                        // and an object entry fails, unlike the game.
                        for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                            values.add(e.getAsString());
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return values.contains(id.toString());
    }
}
