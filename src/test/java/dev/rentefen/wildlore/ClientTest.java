/*
 * Drives the client side of the mod through TestHost's client: the J key and the journal screen,
 * the inspect card drawn over the HUD, the config screen, and the client copy of zoology
 * knowledge. Each test draws GUI frames into a GuiGraphics that records every string with its
 * position, then finds, clicks and reads those strings, and checks a few pixels of the saved
 * image. Knowledge is mostly set straight into ClientZoology. The track helper spawns a server cow
 * and posts StartTracking, so the cow's MobData reaches a client copy that has the same entity id
 * and the card has data to show.
 */
package dev.rentefen.wildlore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.rentefen.wildlore.WildloreConfig.OverlayMode;
import dev.rentefen.wildlore.client.ClientZoology;
import dev.rentefen.wildlore.client.JournalScreen;
import dev.rentefen.wildlore.core.Gender;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.PregnancyData;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.registry.WildloreItems;
import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.Zoology;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

class ClientTest {
    private static final Minecraft MC = TestHost.MC;
    private static final LocalPlayer P = MC.player;
    /**
     * The fill colour of the bar under the inspect card.
     */
    private static final int PINK = 0xFFF08CB4;
    /**
     * Holds the latest frame, so rows, find and click all read what was drawn last.
     */
    private GuiGraphics g;

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Empties the inventory and resets creative mode, sneaking and item use, since several
        // tests depend on the held item and these flags.
        Collections.fill(P.getInventory().items, ItemStack.EMPTY);
        P.getInventory().offhand = ItemStack.EMPTY;
        P.setCreative(false);
        P.setShiftKeyDown(false);
        P.stopUsingItem();
        // At the origin looking along +z, a little down, as one looks at a cow.
        P.moveTo(0, 0, 0, 0, 3);
    }

    /** One GUI frame; every string drawn, none of them a raw translation key. */
    private List<String> frame() {
        g = new GuiGraphics(427, 240);
        MC.renderGui(g);
        List<String> drawn = g.drawn.stream().map(GuiGraphics.Text::text).toList();
        // Fails the test if any drawn string still holds a translation key prefix, which would
        // show a missing translation.
        for (String s : drawn) assertFalse(s.contains("wildlore.") || s.contains("entity.minecraft."), s);
        return drawn;
    }

    /** The card once faded in. */
    private List<String> card() throws Exception {
        frame();
        // Real time passes between the two frames, because the card fades in over time rather than
        // over frames.
        Thread.sleep(160);
        return frame();
    }

    /** The journal's species list, as last drawn. */
    private List<String> rows() {
        // The list is the text drawn left of x 160 and below y 50; each species gives its name
        // followed by its level, or "-".
        return g.drawn.stream().filter(t -> t.x() < 160 && t.y() > 50).map(GuiGraphics.Text::text).toList();
    }

    private GuiGraphics.Text find(String text) {
        // orElseThrow fails the test when the text was not drawn in the last frame.
        return g.drawn.stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow();
    }

    /** Clicks where the text was last drawn. */
    private void click(String text) {
        // The offset of 2 and 4 pixels lands inside the text instead of on its top-left corner.
        MC.screen.mouseClicked(find(text).x() + 2, find(text).y() + 4, 0);
    }

    private void type(String text) {
        for (char c : text.toCharArray()) MC.screen.charTyped(c, 0);
    }

    private static Screen pressJ() {
        // The key press only queues; posting a client tick makes the mod handle it, and the
        // returned screen is null when nothing opened.
        MC.pressKey(GLFW.GLFW_KEY_J);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        return MC.screen;
    }

    private static ItemStack journal() { return new ItemStack(WildloreItems.FIELD_JOURNAL.get()); }

    /**
     * Sets xp on the client copy directly, with no server involved.
     */
    private static void know(int xp) { ClientZoology.get().get("minecraft:cow").xp = xp; }

    /** A bred, inbred, pregnant cow on the server, synced to its client copy z blocks ahead. */
    private static Cow track(double z) {
        Cow cow = TestHost.spawn(EntityType.COW, 0, z);
        MobData d = cow.getData(WildloreAttachments.MOB_DATA);
        d.gender = Gender.FEMALE;
        d.scale = 1.2f;
        d.traits = List.of(TraitType.HARDY);
        d.generation = 2;
        d.inbred = true;
        d.pregnancy = new PregnancyData();
        d.pregnancy.litterSize = 2;
        // The cow conceived 1250 ticks ago and is due in 1250, so it is halfway; 1250 ticks at 20
        // per second is 62.5 seconds, which the card shows as 1:02.
        d.pregnancy.conceivedAt = MC.level.getGameTime() - 1250;
        d.pregnancy.dueAt = MC.level.getGameTime() + 1250;
        Cow copy = EntityType.COW.create(MC.level);
        // The copy takes the server cow's entity id, because the MobData payload looks up its
        // entity by id.
        copy.setId(cow.getId());
        copy.moveTo(0, 0, z, 0, 0);
        MC.level.addFreshEntity(copy);
        // Tracking makes the server send the cow's MobData to Dev's client, where it lands on this
        // copy.
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(TestHost.DEV, cow));
        return copy;
    }

    @Test
    void journalKeyOpensTheJournalOnlyWhenAllowed() {
        // With no journal and creative mode off, J opens nothing.
        assertNull(pressJ());
        // Slot 20 is in the main inventory, not the hotbar, so a journal anywhere in the inventory
        // is enough.
        P.getInventory().items.set(20, journal());
        assertInstanceOf(JournalScreen.class, pressJ());
        MC.setScreen(null);
        P.getInventory().items.set(20, ItemStack.EMPTY);
        P.setCreative(true);
        assertInstanceOf(JournalScreen.class, pressJ());
        MC.setScreen(null);
        P.setCreative(false);
        WildloreConfig.journalKeyNeedsItem.set(false);
        assertInstanceOf(JournalScreen.class, pressJ());
        // A press still queued when another screen opens does nothing.
        Screen other = new Screen(Component.empty()) {};
        MC.setScreen(null);
        MC.pressKey(GLFW.GLFW_KEY_J);
        MC.setScreen(other);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertSame(other, MC.screen);
    }

    @Test
    void journalShowsCreaturesTraitsAndGuideAndRemembersThem() throws Exception {
        SpeciesKnowledge cow = ClientZoology.get().get("minecraft:cow");
        cow.xp = 50;
        cow.fed = 3;
        cow.studied = 2;
        cow.discoveredTraits.add("hardy");
        // Calling get adds sheep with no knowledge, so it lists with "-".
        ClientZoology.get().get("minecraft:sheep");
        P.setCreative(true);
        pressJ();
        frame();
        click("Creatures");
        frame();
        // The cow at 50 xp shows level 2, and the sheep with no knowledge shows "-".
        assertEquals(List.of("Cow", "2", "Sheep", "-"), rows());

        click("Cow");
        List<String> f = frame();
        g.save(Path.of("target", "journal.png"));
        // "50 / 100" is the xp set against the start of the next level.
        assertTrue(f.containsAll(List.of("Observer · Level 2", "50 / 100", "Fed 3 · Bred 0 · Births 0",
                "Studied 2 · Kills 0", "Sexes", "Size")));
        assertEquals("Reach Naturalist (level 3) to learn more.", f.get(f.size() - 1));
        // The XP bar is 5 of 55 xp along from level 2; the portrait placeholder sits top right.
        assertEquals(0xFF80FF20, g.getImage().getRGB(178, 69));
        assertEquals(0xFF000000, g.getImage().getRGB(195, 69));
        assertEquals(0xFF6A5A48, g.getImage().getRGB(347, 76));

        click("Search...");
        type("she");
        frame();
        assertEquals(List.of("Sheep", "-"), rows());
        click("Sheep");
        f = frame();
        assertFalse(f.contains("Cow"));
        assertTrue(f.containsAll(List.of("Unfamiliar", "0 / 15", "Reach Novice (level 1) to learn more.")));

        click("Traits");
        f = frame();
        assertTrue(f.contains("Hardy"));
        // Only Hardy is discovered, so every other trait reads "???".
        assertEquals(TraitType.values().length - 1, Collections.frequency(f, "???"));
        int y = find("Hardy").y();
        // A scroll of -2 moves the list up 20 pixels, 10 per unit.
        MC.screen.mouseScrolled(200, 100, 0, -2);
        frame();
        assertEquals(y - 20, find("Hardy").y());
        click("Guide");
        assertTrue(frame().containsAll(List.of("Every creature is different.", "Levels", "Novice (1)",
                "Observer (2)", "Naturalist (3)", "Expert (4)", "Master (5)")));

        // Escape closes the journal, and reopening it with J returns to the Guide tab shown last.
        MC.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(MC.screen);
        pressJ();
        assertTrue(frame().contains("Every creature is different."));
        // E also closes the journal; on reopening, Sheep is still selected, which the "0 / 15"
        // line shows.
        MC.pressKey(GLFW.GLFW_KEY_E);
        assertNull(MC.screen);
        pressJ();
        frame();
        click("Creatures");
        assertTrue(frame().contains("0 / 15"));
        // J closes the journal when it is already open.
        MC.pressKey(GLFW.GLFW_KEY_J);
        assertNull(MC.screen);
    }

    @Test
    void listSortsAndFiltersByShownName() throws Exception {
        // A species the client has no type for shows by its id.
        for (String id : List.of("minecraft:sheep", "dinos:rex", "minecraft:cow")) ClientZoology.get().get(id);
        MC.setScreen(new JournalScreen());
        frame();
        click("Creatures");
        frame();
        // The list sorts by shown name without regard to case; a case-sensitive sort would put
        // "Sheep" before "dinos:rex".
        assertEquals(List.of("Cow", "-", "dinos:rex", "-", "Sheep", "-"), rows());
        click("Search...");
        // Spaces around the query and its letter case are ignored.
        type(" SHE ");
        frame();
        assertEquals(List.of("Sheep", "-"), rows());
        MC.setScreen(new JournalScreen());
        frame();
        click("Search...");
        // "minecraft" appears in the ids but in no shown name, so nothing matches; the search
        // reads names, not ids.
        type("minecraft");
        frame();
        assertEquals("No creatures match your search.", String.join(" ", rows()));
    }

    @Test
    void inspectCardShowsMoreWithEachLevel() throws Exception {
        track(4);
        P.setItemInHand(InteractionHand.MAIN_HAND, journal());
        List<List<String>> cards = new ArrayList<>();
        // Each xp value shows one more line than the value before, from the bare name at 0 up to
        // the due time at 300.
        for (int xp : new int[]{0, 15, 45, 100, 180, 300}) {
            know(xp);
            cards.add(card());
            if (xp == 180) {
                g.save(Path.of("target", "card.png"));
                // The bar under the card is half full.
                assertEquals(PINK, g.getImage().getRGB(208, 200));
                assertNotEquals(PINK, g.getImage().getRGB(218, 200));
            }
        }
        // A genetic scale of 1.2 reads as Large at 120%.
        String size = "Large · 120%";
        List<String> three = List.of("Cow ♀", size + " · Gen 2", "Hardy", "Inbred");
        assertEquals(List.of(List.of("Cow"), List.of("Cow ♀"), List.of("Cow ♀", size), three,
                concat(three, "Expecting"), concat(three, "Expecting (twins) · 1:02")), cards);
    }

    private static List<String> concat(List<String> a, String b) {
        List<String> out = new ArrayList<>(a);
        out.add(b);
        return out;
    }

    @Test
    void cardFollowsOverlayModeHandsAndRange() throws Exception {
        Cow copy = track(4);
        know(15);
        List<String> shown = List.of("Cow ♀");
        // In the default mode a held spyglass shows the card, until spyglassShowsCard is turned
        // off.
        P.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SPYGLASS));
        assertEquals(shown, card());
        WildloreConfig.spyglassShowsCard.set(false);
        assertEquals(List.of(), card());
        // With nothing held the default mode hides the card; Always shows it, but at 0 xp there is
        // no card even then.
        P.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(List.of(), card());
        WildloreConfig.overlayMode.set(OverlayMode.ALWAYS);
        assertEquals(shown, card());
        know(0);
        assertEquals(List.of(), card());
        know(15);
        // Sneaking mode needs the shift key down, and Off hides the card even with the journal
        // held.
        WildloreConfig.overlayMode.set(OverlayMode.SNEAKING);
        assertEquals(List.of(), card());
        P.setShiftKeyDown(true);
        assertEquals(shown, card());
        WildloreConfig.overlayMode.set(OverlayMode.OFF);
        P.setItemInHand(InteractionHand.MAIN_HAND, journal());
        assertEquals(List.of(), card());

        WildloreConfig.overlayMode.set(OverlayMode.SPYGLASS_OR_JOURNAL);
        WildloreConfig.spyglassShowsCard.set(true);
        P.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SPYGLASS));
        // At 20 blocks, holding the spyglass is not enough, but using it to look through still
        // shows the cow's card.
        copy.setPos(0, 0, 20);
        assertEquals(List.of(), card());
        P.startUsingItem(InteractionHand.MAIN_HAND);
        assertEquals(shown, card());
    }

    /** The settings screen as the mods list opens it, scrolled down to the client's overlay section. */
    private static void openSettings() {
        // Uses the same factory the mods list calls, with no parent screen.
        MC.setScreen(ModLoader.container().getExtensionPoint(IConfigScreenFactory.class).createScreen(ModLoader.container(), null));
        // Scrolling 100 units down reaches the overlay entries.
        MC.screen.mouseScrolled(0, 0, 0, -100);
    }

    @Test
    void settingsScreenShowsAndChangesTheConfig() throws Exception {
        track(4);
        know(15);
        openSettings();
        assertTrue(frame().containsAll(List.of("overlay.show_when: With spyglass or journal", "overlay.offset_y: 24")));
        // Clicking the offset entry leaves it at 24, while clicking show_when moves it from
        // spyglass or journal to Always.
        click("overlay.offset_y: 24");
        click("overlay.show_when: With spyglass or journal");
        assertTrue(frame().containsAll(List.of("overlay.show_when: Always", "overlay.offset_y: 24")));
        MC.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // In Always mode the card shows with an empty hand.
        assertEquals(List.of("Cow ♀"), card());
        openSettings();
        // Each click on the current label moves to the next mode, so three clicks go through
        // Always, While sneaking and Off and back to the default.
        for (String mode : List.of("Always", "While sneaking", "Off")) {
            frame();
            click("overlay.show_when: " + mode);
        }
        assertEquals(OverlayMode.SPYGLASS_OR_JOURNAL, WildloreConfig.overlayMode.get());
        // Scrolling back up shows the sizes section.
        MC.screen.mouseScrolled(0, 0, 0, 100);
        assertTrue(frame().contains("sizes.enabled: true"));
    }

    @Test
    void clientNotebookFollowsThePayloadsAndEmptiesOnLogout() throws CommandSyntaxException {
        // The goat exists only on the client; after the command the client holds exactly the cow,
        // so the sync replaced the whole map.
        ClientZoology.get().get("minecraft:goat");
        Zoology.of(TestHost.DEV).get("minecraft:cow").discoveredTraits.add("hardy");
        TestHost.run("wildlore zoology set Dev minecraft:cow 50", 2);
        assertEquals(Set.of("minecraft:cow"), ClientZoology.get().species.keySet());
        // 50 xp is level 2 on the client too, and the Hardy trait discovered on the server arrives
        // with it.
        assertEquals(2, ClientZoology.levelFor(EntityType.COW));
        assertEquals(Set.of("hardy"), ClientZoology.knowledgeFor(EntityType.COW).discoveredTraits);
        // After the feed award both species are present, so this update adds to the map instead of
        // replacing it.
        Zoology.awardFeed(TestHost.DEV, EntityType.SHEEP);
        assertEquals(2, ClientZoology.get().species.size());
        assertEquals(1, ClientZoology.knowledgeFor(EntityType.SHEEP).fed);
        // Logging out empties the client notebook.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(ClientZoology.get().species.isEmpty());
    }
}
