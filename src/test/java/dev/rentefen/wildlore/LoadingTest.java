/*
 * Checks the outcome of loading the mod once through TestHost: the registered journal item and its
 * creative tab, the attachment types, client-bound payloads, config types, the config screen, the
 * journal key mapping, GUI layer order and the command root. The second test shows that the
 * threshold list is parsed once and cached until a config reload event arrives.
 */
package dev.rentefen.wildlore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rentefen.wildlore.client.WildloreClient;
import dev.rentefen.wildlore.registry.WildloreItems;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

class LoadingTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @Test
    void loadingRegistersEverythingTheModDeclares() {
        Item journal = BuiltInRegistries.ITEM.get(Wildlore.rl("field_journal"));
        assertEquals(WildloreItems.FIELD_JOURNAL.get(), journal);
        // The field journal does not stack.
        assertEquals(1, journal.getDefaultMaxStackSize());
        assertEquals(List.of(journal), ModLoader.TAB_CONTENTS.get(CreativeModeTabs.TOOLS_AND_UTILITIES));
        // Combat is checked empty to show the journal goes only into the tools and utilities tab.
        assertEquals(List.of(), ModLoader.TAB_CONTENTS.get(CreativeModeTabs.COMBAT));

        assertNotNull(NeoForgeRegistries.ATTACHMENT_TYPES.get(Wildlore.rl("mob_data")));
        // The zoology attachment copies on death, which is what keeps knowledge across a respawn.
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.get(Wildlore.rl("zoology")).copiesOnDeath());
        assertEquals(List.of("wildlore:mob_data", "wildlore:zoology_full", "wildlore:species_update"),
                PayloadRegistrar.PLAY_TO_CLIENT.keySet().stream().map(CustomPacketPayload.Type::id).map(Object::toString).toList());
        assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT),
                ModLoader.container().getConfigs().stream().map(ModConfig::getType).toList());

        assertNotNull(ModLoader.container().getExtensionPoint(IConfigScreenFactory.class));
        assertTrue(TestHost.MC.keyMappings.contains(WildloreClient.OPEN_JOURNAL));
        assertEquals("key.wildlore.open_journal", WildloreClient.OPEN_JOURNAL.getName());
        assertEquals(GLFW.GLFW_KEY_J, WildloreClient.OPEN_JOURNAL.getKey());
        // The inspect layer sits between the crosshair and the hotbar.
        assertEquals(List.of("minecraft:crosshair", "wildlore:inspect", "minecraft:hotbar"),
                TestHost.MC.guiLayers.keySet().stream().map(Object::toString).toList());
        assertNotNull(TestHost.SERVER.getCommands().getDispatcher().getRoot().getChild("wildlore"));
    }

    @Test
    void configReloadClearsParsedThresholds() {
        assertArrayEquals(new int[]{15, 45, 100, 180, 300}, WildloreConfig.thresholds());
        // An entry that is not a number, followed by a value below the one before it.
        WildloreConfig.levelThresholds.set("15, x, 10");
        // Still the cached parse until the host reloads the config.
        assertArrayEquals(new int[]{15, 45, 100, 180, 300}, WildloreConfig.thresholds());
        ModConfig server = ModLoader.container().getConfigs().get(0);
        // The reload event, not the set, is what clears the cached parse; TestHost.reset relies on
        // the same event.
        ModLoader.container().getEventBus().post(new ModConfigEvent.Reloading(server));
        assertArrayEquals(new int[]{15, 65, 66, 116, 166}, WildloreConfig.thresholds());
    }
}
