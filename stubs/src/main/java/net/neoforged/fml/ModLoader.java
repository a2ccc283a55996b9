// Stand-in for FML's mod loading: the one entry that starts the mod on the host, for the example and the tests.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static MinecraftServer server;
    private static ModContainer container;
    public static final Map<ResourceKey<CreativeModeTab>, List<Item>> TAB_CONTENTS = new LinkedHashMap<>();

    /** Loads the mod named in META-INF/neoforge.mods.toml for the given side; once per JVM. */
    public static synchronized MinecraftServer load(Dist dist) {
        if (server != null) return server;
        try {
            FMLEnvironment.dist = dist;
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            String modId;
            try (InputStream in = toml.openStream()) {
                // Takes the first modId by regex, so only one mod is loaded, whereas FML parses
                // the TOML and loads every mod listed.
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                m.find();
                modId = m.group(1);
            }
            Language.addNamespace(modId);
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            container = new ModContainer(modId, modBus);
            List<Class<?>> classes = scan(Path.of(toml.toURI()).getParent().getParent());
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    // Needs a public (IEventBus, ModContainer) constructor; FML also accepts other
                    // parameter lists, such as one with a Dist or none at all.
                    c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                }
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(dist)) {
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                }
            }
            // One RegisterEvent for all registries, where NeoForge posts one per registry.
            modBus.post(new RegisterEvent());
            // No config file is read, so values stay at their defaults, unlike FML, which loads
            // each file before this event.
            for (ModConfig config : container.getConfigs()) modBus.post(new ModConfigEvent.Loading(config));
            modBus.post(new RegisterPayloadHandlersEvent());
            for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
                TAB_CONTENTS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
            }
            if (dist == Dist.CLIENT) {
                Minecraft mc = Minecraft.getInstance();
                mc.keyMappings.addAll(modBus.post(new RegisterKeyMappingsEvent()).getKeyMappings());
                mc.guiLayers = modBus.post(new RegisterGuiLayersEvent(VanillaGuiLayers.ALL)).getLayers();
            }
            server = new MinecraftServer();
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
            return server;
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    public static ModContainer container() { return container; }

    // Every class under the mod's root, as FML's scan sees them.
    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('/', '.').replace(".class", "");
                if (!name.equals("module-info")) out.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            }
        }
        return out;
    }
}
