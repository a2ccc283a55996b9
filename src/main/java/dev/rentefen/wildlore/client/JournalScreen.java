/*
 * Shows the client's zoology knowledge in a fixed 360×222 panel centred on screen, with three
 * tabs: a searchable species list with a detail pane, a trait glossary and a guide page. Each
 * frame, render picks the active tab's drawing path. The list and the detail pane share the
 * selected species id, and every search keystroke rebuilds the filtered list. Content of varying
 * height is measured first and then drawn at the same width, and scroll offsets are clamped
 * against that measurement. Static fields carry the tab and selection from one screen instance to
 * the next, and each instance caches portrait entities per species id.
 */
package dev.rentefen.wildlore.client;

import com.tinsl.zambielib.client.GuiKit;

import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * The Wildlore Journal, a non-pausing screen built from {@link GuiKit} insets and panels.
 *
 * <ul>
 *   <li><b>Creatures</b> — a searchable species list with a detail page: rank and XP,
 *       a live mob portrait, and every unlocked study section.</li>
 *   <li><b>Traits</b> — the full trait glossary, marking those discovered on any species.</li>
 *   <li><b>Guide</b> — how zoology works and the study levels.</li>
 * </ul>
 */
public class JournalScreen extends Screen {
    /**
     * Fixed panel size in GUI pixels; every inset, hit test and scrollbar position below is an
     * offset from panelX/panelY plus these constants.
     */
    private static final int PANEL_W = 360;
    private static final int PANEL_H = 222;
    /**
     * Width of the species list inset; the search box, the list hit test and the detail pane's
     * left edge all derive from it.
     */
    private static final int LIST_W = 122;

    /**
     * Declaration order sets tab order; init builds the buttons by walking this order backwards.
     */
    private enum Tab { CREATURES, TRAITS, GUIDE }

    /**
     * Snapshot taken when the list is rebuilt; level is copied out of the knowledge at that
     * moment.
     */
    private record SpeciesEntry(String id, Component name, int level, SpeciesKnowledge knowledge) {}

    // Remember tab + selection across open/close within a session.
    private static Tab rememberedTab = Tab.CREATURES;
    /**
     * Only onClose writes these statics, and new instances read them through the field
     * initializers just below.
     */
    @Nullable private static String rememberedSelection = null;

    private Tab tab = rememberedTab;
    @Nullable private String selected = rememberedSelection;

    private EditBox search;
    private final List<Button> tabButtons = new ArrayList<>();
    /**
     * Both init and refreshTabButtons index through this array, so the pairing of tabs to buttons
     * depends on it.
     */
    private final Tab[] tabOrder = Tab.values();

    private int panelX;
    private int panelY;
    /**
     * listScroll counts rows and can be fractional from the mouse wheel; detailScroll and
     * pageScroll count pixels. All three are clamped during render, not when scrolled.
     */
    private double listScroll = 0;
    private double detailScroll = 0;
    private double pageScroll = 0;
    /**
     * Set by the measuring pass each frame and used to size the detail scroll thumb.
     */
    private int detailContentHeight = 0;
    private int pageContentHeight = 0;
    private List<SpeciesEntry> entries = new ArrayList<>();

    /**
     * Living entities created once per species id for the portrait and reused on later frames for
     * the life of this screen instance.
     */
    private final Map<String, LivingEntity> portraits = new HashMap<>();
    /**
     * Ids whose portrait could not be built or rendered; they get a "?" from then on and are never
     * retried by this instance.
     */
    private final Set<String> brokenPortraits = new HashSet<>();

    public JournalScreen() {
        super(Component.translatable("wildlore.journal.title"));
    }

    @Override
    protected void init() {
        // Integer centring; with a window smaller than the panel these offsets go negative and the
        // panel overflows the edges.
        panelX = (this.width - PANEL_W) / 2;
        panelY = (this.height - PANEL_H) / 2;

        // Creatures-tab search (only visible there).
        search = new EditBox(font, panelX + 8, panelY + 25, LIST_W - 2, 14,
                Component.translatable("wildlore.journal.search"));
        search.setMaxLength(40);
        search.setHint(Component.translatable("wildlore.journal.search").copy().withColor(0x707070));
        // Every edit of the field re-filters and re-sorts the list right away.
        search.setResponder(text -> rebuildEntries());
        addWidget(search);

        // Tab buttons, right-aligned along the top bar.
        tabButtons.clear();
        // Buttons are laid out right to left, starting 6 px inside the panel's right edge, so the
        // last tab (Guide) ends up rightmost.
        int bx = panelX + PANEL_W - 6;
        for (int i = tabOrder.length - 1; i >= 0; i--) {
            Tab t = tabOrder[i];
            // Each button is at least 38 px wide, otherwise label width plus 14; a 30 px label
            // gives 44 px.
            int w = Math.max(38, font.width(tabLabel(t)) + 14);
            bx -= w;
            Button b = Button.builder(tabLabel(t), btn -> selectTab(t))
                    .bounds(bx, panelY + 4, w, 16).build();
            // Leaves a 2 px gap before the next button to the left.
            bx -= 2;
            addWidget(b);
            // Because of the reverse loop, tabButtons holds the buttons in reverse tab order:
            // index 0 is Guide and the last index is Creatures.
            tabButtons.add(b);
        }
        refreshTabButtons();
        // Fills the list from the current knowledge; search exists by now, so any leftover text in
        // it is applied.
        rebuildEntries();
    }

    private Component tabLabel(Tab t) {
        return Component.translatable("wildlore.journal.tab." + t.name().toLowerCase(Locale.ROOT));
    }

    private void selectTab(Tab t) {
        if (tab != t) {
            tab = t;
            // Traits and Guide share one page scroll, so it restarts at the top; list and detail
            // scroll are kept.
            pageScroll = 0;
            refreshTabButtons();
        }
    }

    /**
     * Walks tabs forwards and buttons backwards, which undoes the reversed build order so each tab
     * meets its own button. The current tab's button is made inactive, which marks it as selected.
     */
    private void refreshTabButtons() {
        int i = tabButtons.size() - 1;
        for (Tab t : tabOrder) {
            tabButtons.get(i--).active = tab != t;
        }
    }

    private void rebuildEntries() {
        entries = new ArrayList<>();
        // A null search box means no filter. The filter is lower-cased and trimmed, so
        // whitespace-only text counts as empty.
        String filter = search == null ? "" : search.getValue().toLowerCase(Locale.ROOT).trim();
        for (Map.Entry<String, SpeciesKnowledge> e : ClientZoology.get().species.entrySet()) {
            Component name = speciesName(e.getKey());
            // Case-insensitive substring match against the display name, not the id.
            if (!filter.isEmpty() && !name.getString().toLowerCase(Locale.ROOT).contains(filter)) continue;
            entries.add(new SpeciesEntry(e.getKey(), name, e.getValue().level(), e.getValue()));
        }
        // Sorted by display name ignoring case, so list order follows the names the player sees.
        entries.sort((a, b) -> a.name().getString().compareToIgnoreCase(b.name().getString()));
        // A selection is dropped only when the unfiltered list lacks it. While a filter hides it,
        // it stays selected and currentEntry still finds it.
        if (selected != null && entries.stream().noneMatch(en -> en.id().equals(selected)) && filter.isEmpty()) {
            selected = null;
        }
    }

    private Component speciesName(String id) {
        EntityType<?> type = typeFor(id);
        // Ids that fail to parse or aren't registered fall back to the raw id as literal text.
        return type != null ? type.getDescription() : Component.literal(id);
    }

    @Nullable
    private EntityType<?> typeFor(String id) {
        // tryParse yields null for a malformed id, and getOptional is empty for an unknown one;
        // both lead to a null type.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return null;
        return BuiltInRegistries.ENTITY_TYPE.getOptional(rl).orElse(null);
    }

    // --------------------------------------------------------------- render

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);

        // Panel and title; each tab draws its own insets.
        GuiKit.drawRaisedPanel(g, panelX, panelY, PANEL_W, PANEL_H);
        g.drawString(font, Component.translatable("wildlore.journal.title"), panelX + 8, panelY + 8, 0x404040, false);

        // The buttons and the search box were registered with addWidget, so they receive input but
        // must be drawn by hand here.
        for (Button b : tabButtons) b.render(g, mouseX, mouseY, partialTick);

        // Set every frame so the search box shows only on the Creatures tab.
        search.visible = tab == Tab.CREATURES;
        switch (tab) {
            case CREATURES -> renderCreatures(g, mouseX, mouseY, partialTick);
            case TRAITS -> renderTraits(g);
            case GUIDE -> renderGuide(g);
        }
    }

    // ----------------------------------------------------- creatures tab

    private void renderCreatures(GuiGraphics g, int mouseX, int mouseY, float pt) {
        search.render(g, mouseX, mouseY, pt);

        int listX = panelX + 7;
        int listTop = panelY + 44;
        int listBottom = panelY + PANEL_H - 8;
        GuiKit.drawInset(g, listX, listTop, LIST_W, listBottom - listTop);

        int rowH = 12;
        // Full rows that fit in the list: the inset is 170 px tall, minus 4 px padding gives 166,
        // and 166 / 12 is 13 rows.
        int visible = (listBottom - listTop - 4) / rowH;
        // Caps scrolling so the last entry can reach the bottom row; 20 entries with 13 visible
        // allow scrolling 0 to 7.
        listScroll = Mth.clamp(listScroll, 0, Math.max(0, entries.size() - visible));

        if (entries.isEmpty()) {
            // Tells "nothing discovered yet" apart from "nothing matches the search".
            Component empty = Component.translatable(ClientZoology.get().species.isEmpty()
                    ? "wildlore.journal.empty" : "wildlore.journal.no_match");
            List<FormattedCharSequence> lines = font.split(empty, LIST_W - 12);
            int ly = listTop + 8;
            for (FormattedCharSequence line : lines) {
                g.drawString(font, line, listX + 6, ly, 0xAAAAAA, false);
                ly += 10;
            }
        }

        // Clips rows to the inset's interior so partly scrolled rows don't spill over the border.
        g.enableScissor(listX + 1, listTop + 1, listX + LIST_W - 1, listBottom - 1);
        int i = 0;
        for (SpeciesEntry e : entries) {
            // The scroll offset is cut to whole rows. Entries above it get negative offsets and
            // are then skipped by the bounds check below.
            int ry = listTop + 2 + (i - (int) listScroll) * rowH;
            i++;
            if (ry + rowH < listTop || ry > listBottom) continue;

            boolean active = e.id().equals(selected);
            boolean hovered = mouseX >= listX + 1 && mouseX < listX + LIST_W - 1 && mouseY >= ry && mouseY < ry + rowH;
            // Black fill with a white outline for the selected row, a grey outline for the hovered one.
            if (active) {
                g.fill(listX + 2, ry, listX + LIST_W - 2, ry + rowH, 0xFF000000);
                GuiKit.drawOutline(g, listX + 2, ry, LIST_W - 4, rowH, 0xFFFFFFFF);
            } else if (hovered) {
                GuiKit.drawOutline(g, listX + 2, ry, LIST_W - 4, rowH, 0xFF808080);
            }

            // Truncates the name to leave 28 px on the right for the level tag.
            String label = font.plainSubstrByWidth(e.name().getString(), LIST_W - 28);
            g.drawString(font, label, listX + 5, ry + 2, active ? 0xFFFFFF : 0xAAAAAA, active);
            // Level 0 shows "-" in dark grey; any other level shows its number in green.
            String tag = e.level() > 0 ? ("" + e.level()) : "-";
            g.drawString(font, tag, listX + LIST_W - 8 - font.width(tag), ry + 2,
                    e.level() > 0 ? 0x80FF20 : 0x555555, true);
        }
        g.disableScissor();

        // The scroll thumb appears only when entries overflow the rows.
        if (entries.size() > visible) {
            int trackTop = listTop + 2;
            int trackH = listBottom - listTop - 4;
            // Thumb height is proportional but at least 12 px: 13 visible of 26 entries on a 166
            // px track gives 83 px.
            int thumbH = Math.max(12, trackH * visible / entries.size());
            // Fraction of the way scrolled times the free track; the Math.max guard stops a zero
            // divisor.
            int thumbY = trackTop + (int) ((trackH - thumbH) * (listScroll / Math.max(1, entries.size() - visible)));
            GuiKit.drawScrollThumb(g, listX + LIST_W - 7, thumbY, thumbH);
        }

        // Detail page (right).
        int detailX = panelX + LIST_W + 13;
        // The detail pane fills the rest of the panel: 360 − 122 − 21 = 217 px wide, starting 13
        // px right of the list.
        int detailW = PANEL_W - LIST_W - 21;
        GuiKit.drawInset(g, detailX, panelY + 25, detailW, PANEL_H - 33);

        SpeciesEntry current = currentEntry();
        if (current == null) {
            Component hint = Component.translatable("wildlore.journal.select_hint");
            List<FormattedCharSequence> lines = font.split(hint, detailW - 30);
            // Centres the hint block vertically, since each wrapped line takes 10 px and so half a
            // line is 5.
            int hy = panelY + 25 + (PANEL_H - 33) / 2 - lines.size() * 5;
            for (FormattedCharSequence line : lines) {
                g.drawCenteredString(font, line, detailX + detailW / 2, hy, 0xAAAAAA);
                hy += 10;
            }
            return;
        }
        renderDetail(g, current, detailX, detailW, mouseX, mouseY);
    }

    @Nullable
    private SpeciesEntry currentEntry() {
        // Resolves the selection against the filtered list first, then falls back to the stored
        // knowledge.
        if (selected == null) return null;
        for (SpeciesEntry e : entries) if (e.id().equals(selected)) return e;
        // Discovered but filtered out — surface it anyway so the selection holds.
        SpeciesKnowledge k = ClientZoology.get().peek(selected);
        // If peek finds no knowledge, the pane shows the select hint even though selected still
        // holds the id.
        return k == null ? null : new SpeciesEntry(selected, speciesName(selected), k.level(), k);
    }

    /**
     * The study sections are drawn in two passes: a measuring pass (no draw) sizes
     * the content, then a draw pass runs inside a scissor at the same width so
     * wrapped line counts match.
     */
    private void renderDetail(GuiGraphics g, SpeciesEntry entry, int insetX, int insetW, int mouseX, int mouseY) {
        int dx = insetX + 7;
        // 7 px of padding on each side of the detail inset.
        int dw = insetW - 14;

        SpeciesKnowledge k = entry.knowledge();
        int level = entry.level();

        // ---- creature portrait, pinned top-right ---------------------------
        int pbW = 62, pbH = 70;
        int pbX = insetX + insetW - 7 - pbW;
        int pbY = panelY + 32;
        // A sunken bevel framing the portrait well; renderPortrait scissors
        // itself to the inner area, so we only need the border here.
        g.fill(pbX, pbY, pbX + pbW, pbY + 1, 0xFF373737);
        g.fill(pbX, pbY, pbX + 1, pbY + pbH, 0xFF373737);
        g.fill(pbX, pbY + pbH - 1, pbX + pbW, pbY + pbH, 0xFFFFFFFF);
        g.fill(pbX + pbW - 1, pbY, pbX + pbW, pbY + pbH, 0xFFFFFFFF);
        g.fill(pbX + 1, pbY + 1, pbX + pbW - 1, pbY + pbH - 1, 0xFF8B8B8B);
        renderPortrait(g, entry.id(), pbX, pbY, pbW, pbH, mouseX, mouseY);

        // ---- header --------------------------------------------------------
        int textW = dw - pbW - 8;
        int y = panelY + 33;
        g.drawString(font, font.plainSubstrByWidth(entry.name().getString(), textW), dx, y, 0xFFFFFF, true);
        y += 12;
        String rank = Zoology.levelName(level).getString()
                + (level > 0 ? " · " + Component.translatable("wildlore.journal.level").getString() + " " + level : "");
        g.drawString(font, font.plainSubstrByWidth(rank, textW), dx, y, 0x80FF20, true);
        y += 13;

        // XP progress toward the next level; full once mastered.
        int prev = k.previousThreshold();
        int next = k.nextThreshold();
        // Progress is (xp − prev) / (next − prev), clamped to 0..1. With prev 100, next 300 and xp
        // 150 that gives 0.25. The Math.max(1, …) guards equal thresholds, and mastery always
        // shows a full bar.
        float progress = level >= Zoology.LEVEL_MASTERY ? 1f : Mth.clamp((k.xp - prev) / (float) Math.max(1, next - prev), 0f, 1f);
        GuiKit.drawXpBar(g, dx, y, textW, progress);
        y += 7;
        String xpText = (level >= Zoology.LEVEL_MASTERY)
                ? Component.translatable("wildlore.journal.mastered").getString()
                : (k.xp + " / " + next);
        g.drawString(font, xpText, dx, y, 0x80FF20, true);
        y += 12;

        g.drawString(font, font.plainSubstrByWidth(
                Component.translatable("wildlore.journal.stats1", k.fed, k.bred, k.births).getString(), textW), dx, y, 0xAAAAAA, false);
        y += 10;
        g.drawString(font, font.plainSubstrByWidth(
                Component.translatable("wildlore.journal.stats2", k.studied, k.kills).getString(), textW), dx, y, 0xAAAAAA, false);

        // ---- study sections: scrollable below the header ------------------
        int sectionsTop = panelY + 108;
        int sectionsBottom = panelY + PANEL_H - 12;

        // Measuring pass: it starts at y = 0 with drawing off, so the return value is the content
        // height.
        detailContentHeight = drawSections(g, dx, 0, dw, entry, false);
        // Furthest scroll position; 160 px of content in the 102 px viewport allows scrolling 58
        // px.
        int max = Math.max(0, detailContentHeight - (sectionsBottom - sectionsTop));
        detailScroll = Mth.clamp(detailScroll, 0, max);

        g.enableScissor(dx, sectionsTop, dx + dw, sectionsBottom);
        // Draw pass at the same width, shifted up by the scroll offset and clipped to the
        // viewport.
        drawSections(g, dx, sectionsTop - (int) detailScroll, dw, entry, true);
        g.disableScissor();

        if (max > 0) {
            int trackH = sectionsBottom - sectionsTop;
            // Thumb length is the track squared over the content height, at least 10 px: 102 × 102
            // / 160 gives 65 px.
            int thumbH = Math.max(10, trackH * trackH / detailContentHeight);
            int thumbY = sectionsTop + (int) ((trackH - thumbH) * (detailScroll / max));
            GuiKit.drawScrollThumb(g, insetX + insetW - 7, thumbY, thumbH);
        }
    }

    /**
     * Draws (or measures) the level-scoped study sections, returning total height.
     * Advancing {@code y} identically in both passes is what keeps scrolling honest.
     */
    private int drawSections(GuiGraphics g, int x, int startY, int width, SpeciesEntry entry, boolean draw) {
        // Goes through levels 1 to 5. Each unlocked level adds a header and a body, and the first
        // locked level adds a notice and stops. At level 2 it shows sections 1 and 2 and the
        // notice for level 3; at level 0 only the notice for level 1.
        int y = startY;
        int level = entry.level();
        SpeciesKnowledge k = entry.knowledge();
        for (int lvl = 1; lvl <= 5; lvl++) {
            if (level < lvl) {
                y += GuiKit.drawWrapped(g, font, Component.translatable(
                        "wildlore.journal.locked", Zoology.levelName(lvl), lvl), x, y, width, 0x555555, draw);
                break;
            }
            y += drawSectionHeader(g, x, y, Component.translatable("wildlore.journal.sec." + lvl), draw);
            if (lvl == 3) {
                // Level 3's body is the species' discovered trait list instead of a fixed text.
                y += drawTraitList(g, x, y, width, k, draw);
            } else {
                y += GuiKit.drawWrapped(g, font, Component.translatable("wildlore.journal.sec." + lvl + ".body"), x, y, width, 0xAAAAAA, draw);
            }
            // 5 px gap after each unlocked section, counted in both passes.
            y += 5;
        }
        return y - startY;
    }

    /** Single-line section header; returns its constant height. */
    private int drawSectionHeader(GuiGraphics g, int x, int y, Component header, boolean draw) {
        // Height is returned whether or not anything is drawn, so the measuring pass matches the
        // draw pass.
        if (draw) g.drawString(font, header, x, y, 0xFFFF55, true);
        return 12;
    }

    /**
     * Turns the discovered trait ids into trait types and skips ids that byId doesn't resolve.
     * Each trait gets a 10 px name line, an indented wrapped description and a 2 px gap, then a
     * count line closes the list. The count uses resolved traits only.
     */
    private int drawTraitList(GuiGraphics g, int x, int y, int width, SpeciesKnowledge k, boolean draw) {
        int used = 0;
        List<TraitType> known = new ArrayList<>();
        for (String id : k.discoveredTraits) {
            TraitType t = TraitType.byId(id);
            if (t != null) known.add(t);
        }
        if (known.isEmpty()) {
            // No resolved traits: just a placeholder paragraph, without the count line.
            return GuiKit.drawWrapped(g, font, Component.translatable("wildlore.journal.no_traits_yet"), x, y, width, 0xAAAAAA, draw);
        }
        for (TraitType t : known) {
            if (draw) g.drawString(font, t.displayName(), x, y + used, t.color(), true);
            used += 10;
            used += GuiKit.drawWrapped(g, font, t.description(), x + 8, y + used, width - 8, 0xAAAAAA, draw);
            used += 2;
        }
        used += GuiKit.drawWrapped(g, font, Component.translatable(
                "wildlore.journal.traits_count", known.size(), TraitType.values().length), x, y + used, width, 0x555555, draw);
        return used;
    }

    /**
     * Draws a mob portrait inside the given bounds, clipped to them, using the
     * inventory-style entity rendering. Falls back to "?" when the type can't
     * be created or rendered.
     */
    private void renderPortrait(GuiGraphics g, String id, int x, int y, int w, int h, int mouseX, int mouseY) {
        // A species that has failed before is never built again; the well just shows "?".
        if (brokenPortraits.contains(id)) {
            g.drawCenteredString(font, "?", x + w / 2, y + h / 2 - 4, 0x555555);
            return;
        }
        LivingEntity entity = portraits.get(id);
        if (entity == null) {
            Minecraft mc = Minecraft.getInstance();
            // With no client level loaded nothing is drawn and the id isn't marked broken, so the
            // next frame tries again.
            if (mc.level == null) return;
            EntityType<?> type = typeFor(id);
            // An id with no registered entity type fails for good on this screen instance.
            if (type == null) { brokenPortraits.add(id); return; }
            try {
                Entity created = type.create(mc.level);
                if (!(created instanceof LivingEntity living)) {
                    // A created entity that isn't living is discarded before the id is marked
                    // broken.
                    if (created != null) created.discard();
                    brokenPortraits.add(id);
                    return;
                }
                portraits.put(id, living);
                entity = living;
            } catch (Throwable t) {
                brokenPortraits.add(id);
                return;
            }
        }
        try {
            // Fit the whole model inside the bezel (mobs can be taller than wide).
            float largestSide = Math.max(entity.getBbWidth(), entity.getBbHeight());
            // Scale is 44 divided by the larger bounding-box side (at least 0.4), clamped to
            // 6..45. A 2.0-block side gives 22, while a 9-block side gives 4.9 and is raised to 6.
            int scale = (int) Mth.clamp(44f / Math.max(0.4f, largestSide), 6f, 45f);
            g.enableScissor(x + 1, y + 1, x + w - 1, y + h - 1);
            InventoryScreen.renderEntityInInventoryFollowsMouse(
                    g, x + 1, y + 1, x + w - 1, y + h - 1, scale, 0.0625f, mouseX, mouseY, entity);
            g.disableScissor();
        } catch (Throwable t) {
            // Turns clipping off even when rendering throws partway, then marks the id broken.
            g.disableScissor();
            brokenPortraits.add(id);
        }
    }

    // ----------------------------------------------------- traits tab

    private void renderTraits(GuiGraphics g) {
        // Union of discovered trait ids over all known species, so a trait counts as known once
        // any species shows it.
        Set<String> known = new HashSet<>();
        for (SpeciesKnowledge k : ClientZoology.get().species.values()) known.addAll(k.discoveredTraits);
        // Both passes use width 326 (PANEL_W − 14 − 20), which equals renderPageCard's dw, so
        // wrapping agrees between passes.
        renderPageCard(g, panelX + 7, panelY + 25, PANEL_W - 14, PANEL_H - 33,
                x -> drawTraitGlossary(g, x, 0, PANEL_W - 14 - 20, known, false),
                (x, y) -> drawTraitGlossary(g, x, y, PANEL_W - 14 - 20, known, true));
    }

    /**
     * Every trait type is listed in values() order. Unknown ones show "???" and a generic text,
     * but their rarity and category tag is still drawn, greyed out.
     */
    private int drawTraitGlossary(GuiGraphics g, int x, int startY, int width, Set<String> known, boolean draw) {
        int y = startY;
        y += GuiKit.drawWrapped(g, font, Component.translatable(
                "wildlore.journal.traits_intro", known.size(), TraitType.values().length), x, y, width, 0xAAAAAA, draw);
        y += 6;
        for (TraitType t : TraitType.values()) {
            // Matched by the trait's id against the discovered id strings.
            boolean has = known.contains(t.id());
            if (draw) {
                if (has) {
                    g.drawString(font, t.displayName(), x, y, t.color(), true);
                } else {
                    g.drawString(font, "???", x, y, 0x555555, false);
                }
                Component tag = Component.translatable("wildlore.rarity." + t.rarity.name().toLowerCase(Locale.ROOT))
                        .copy().withColor(has ? t.color() : 0x555555)
                        .append(Component.literal(" · ").withColor(0x555555))
                        .append(Component.translatable("wildlore.category." + t.category.name().toLowerCase(Locale.ROOT))
                                .copy().withColor(0xAAAAAA));
                // The tag is right-aligned by subtracting its width from the right edge of the
                // content.
                g.drawString(font, tag, x + width - font.width(tag), y, 0xFFFFFF, false);
            }
            // Spacing is added in both passes so measured and drawn heights agree.
            y += 10;
            y += GuiKit.drawWrapped(g, font, has ? t.description() : Component.translatable("wildlore.journal.trait_unknown"),
                    x + 8, y, width - 8, has ? 0xAAAAAA : 0x555555, draw);
            y += 4;
        }
        return y - startY;
    }

    // ----------------------------------------------------- guide tab

    private void renderGuide(GuiGraphics g) {
        renderPageCard(g, panelX + 7, panelY + 25, PANEL_W - 14, PANEL_H - 33,
                x -> drawGuide(g, x, 0, PANEL_W - 14 - 20, false),
                (x, y) -> drawGuide(g, x, y, PANEL_W - 14 - 20, true));
    }

    /**
     * Five guide paragraphs (the first in white) are followed by a header and one entry per study
     * level.
     */
    private int drawGuide(GuiGraphics g, int x, int startY, int width, boolean draw) {
        int y = startY;
        for (int i = 0; i < 5; i++) {
            // Each paragraph adds its wrapped height plus a 6 px gap.
            y += GuiKit.drawWrapped(g, font, Component.translatable("wildlore.guide.p" + i), x, y, width, i == 0 ? 0xFFFFFF : 0xAAAAAA, draw);
            y += 6;
        }
        y += drawSectionHeader(g, x, y, Component.translatable("wildlore.guide.levels"), draw);
        for (int lvl = 1; lvl <= 5; lvl++) {
            if (draw) {
                Component name = Zoology.levelName(lvl).copy().append(Component.literal(" (" + lvl + ")"));
                g.drawString(font, name, x, y, 0x80FF20, true);
            }
            y += 10;
            y += GuiKit.drawWrapped(g, font, Component.translatable("wildlore.unlock." + lvl), x + 8, y, width - 8, 0xAAAAAA, draw);
            y += 3;
        }
        return y - startY;
    }

    /** A scrolling rich-text page in a single rear inset (Traits + Guide tabs). */
    private void renderPageCard(GuiGraphics g, int x, int y, int w, int h,
                                Measure measure, Drawer drawer) {
        GuiKit.drawInset(g, x, y, w, h);
        int dx = x + 7;
        // 7 px left padding and 13 px on the right, leaving room for the scroll thumb.
        int dw = w - 20;
        int top = y + 6;
        int bottom = y + h - 6;
        // Measured every frame, so the scroll limit follows any content change.
        pageContentHeight = measure.height(dx);
        int max = Math.max(0, pageContentHeight - (bottom - top));
        pageScroll = Mth.clamp(pageScroll, 0, max);
        g.enableScissor(x + 1, y + 1, x + w - 1, y + h - 1);
        drawer.draw(dx, top - (int) pageScroll);
        g.disableScissor();
        // The scrollbar track spans nearly the full inset height, not just the padded content
        // area.
        if (max > 0) drawPageScrollbar(g, y + 2, y + h - 2, max, x + w - 8);
    }

    private void drawPageScrollbar(GuiGraphics g, int top, int bottom, int max, int xPos) {
        int trackH = bottom - top;
        // Thumb length is the track squared over max(track, content), at least 10 px; a 185 px
        // track with 370 px of content gives 92 px.
        int thumbH = Math.max(10, trackH * trackH / Math.max(trackH, pageContentHeight));
        // pageScroll / max is the fraction scrolled, already within 0..1 after the clamp in
        // renderPageCard.
        int thumbY = top + (int) ((trackH - thumbH) * (pageScroll / max));
        GuiKit.drawScrollThumb(g, xPos, thumbY, thumbH);
    }

    @FunctionalInterface
    private interface Measure { int height(int dx); }

    @FunctionalInterface
    private interface Drawer { int draw(int dx, int startY); }

    // ------------------------------------------------------------ input

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left clicks on the Creatures tab are tested against the same list geometry that
        // renderCreatures uses.
        if (button == 0 && tab == Tab.CREATURES) {
            int listX = panelX + 7;
            int listTop = panelY + 44;
            int listBottom = panelY + PANEL_H - 8;
            if (mouseX >= listX && mouseX < listX + LIST_W && mouseY >= listTop + 2 && mouseY < listBottom) {
                // Row index is the whole-row scroll plus the row under the cursor; with listScroll
                // 3, a click 30 px below the first row's top is row 2, so index 5.
                int index = (int) listScroll + (int) ((mouseY - listTop - 2) / 12.0);
                if (index >= 0 && index < entries.size()) {
                    String id = entries.get(index).id();
                    // Clicking the current selection consumes the click but leaves the detail
                    // scroll alone and plays no sound.
                    if (!id.equals(selected)) {
                        selected = id;
                        detailScroll = 0;
                        playPageSound();
                    }
                    return true;
                }
            }
        }
        // Other clicks, including the tab buttons and the search box, go to the default widget
        // handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // On the Creatures tab the wheel scrolls the list by one row per notch left of panelX +
        // LIST_W + 10, and the detail pane by 10 px per notch right of it.
        if (tab == Tab.CREATURES) {
            if (mouseX < panelX + LIST_W + 10) listScroll -= scrollY;
            else detailScroll -= scrollY * 10;
        } else {
            // Always consumes the event; range limits come from the clamps in the next render.
            pageScroll -= scrollY * 10;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The default handling runs first, so Escape and a focused search field get the key before
        // the close check.
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Close with the inventory or journal key, unless the search field has focus.
        if (!search.isFocused()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.options.keyInventory.matches(keyCode, scanCode)
                    || WildloreClient.OPEN_JOURNAL.matches(keyCode, scanCode)) {
                // Closing goes through onClose so the tab and selection are remembered.
                onClose();
                return true;
            }
        }
        return false;
    }

    private void playPageSound() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
    }

    @Override
    public void onClose() {
        // The next JournalScreen reopens on the same tab and species.
        rememberedTab = tab;
        rememberedSelection = selected;
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer game running while the journal is open.
        return false;
    }
}
