// Stand-in for Minecraft's Language: English text from assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Set<String> NAMESPACES = new LinkedHashSet<>(Set.of("minecraft"));
    private static Map<String, String> table;

    public static synchronized void addNamespace(String namespace) {
        NAMESPACES.add(namespace);
        table = null;
    }

    public static synchronized String get(String key) {
        if (table == null) {
            table = new HashMap<>();
            for (String ns : NAMESPACES) {
                // Only en_us files for the listed namespaces are read; Minecraft's Language
                // follows the selected language and resource packs.
                URL url = Language.class.getClassLoader().getResource("assets/" + ns + "/lang/en_us.json");
                if (url == null) continue;
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet()
                            .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        return table.getOrDefault(key, key);
    }
}
