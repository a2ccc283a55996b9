/*
 * Draws a small card centred under the crosshair describing the tracked mob being looked at.
 * render runs a chain of gates: GUI visibility, open screen, the configured overlay mode and the
 * held journal or spyglass. It then picks a target with pickTarget and requires initialized mob
 * data plus some knowledge of the species, unless the journal is held. After that it fades the
 * card in over 150 ms and hands off to drawCard. drawCard adds one line per knowledge tier
 * reached, sizes a translucent box to the widest line, and appends a pregnancy progress bar when
 * that line is shown.
 */
package dev.rentefen.wildlore.client;

import dev.rentefen.wildlore.WildloreConfig;
import dev.rentefen.wildlore.core.Gender;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.registry.WildloreItems;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class InspectOverlay {

    /**
     * Reach in blocks for picking a target. The longer range applies only while zoomed through a
     * spyglass with spyglass support enabled in the config.
     */
    private static final double RANGE_HAND = 8.0;
    private static final double RANGE_SCOPING = 32.0;

    /**
     * Plain RGB values with no alpha. Callers OR in an alpha byte shifted into the top 8 bits.
     */
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xAAAAAA;
    private static final int DARK_GRAY = 0x555555;
    private static final int RED = 0xFF5555;
    private static final int PINK = 0xF08CB4;

    private InspectOverlay() {}

    /**
     * Fade state shared across frames: the entity the card was last shown for, and the wall-clock
     * milliseconds when it became the target. It is cleared when no target is found, its data is
     * missing or the species is unknown, so looking back restarts the fade. The earlier exits for
     * hidden GUI or overlay mode leave it untouched.
     */
    private static Entity lastTarget = null;
    private static long shownSince = 0L;

    public static void render(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null || mc.level == null || mc.screen != null) {
            return;
        }

        WildloreConfig.OverlayMode mode = WildloreConfig.overlayMode.get();
        if (mode == WildloreConfig.OverlayMode.OFF) return;

        // The journal counts in either hand. The spyglass counts only when the config lets it show
        // the card.
        boolean holdingJournal = mc.player.getMainHandItem().is(WildloreItems.FIELD_JOURNAL.get())
                || mc.player.getOffhandItem().is(WildloreItems.FIELD_JOURNAL.get());
        boolean spyglassCounts = WildloreConfig.spyglassShowsCard.get();
        boolean holdingSpyglass = spyglassCounts
                && (mc.player.getMainHandItem().is(Items.SPYGLASS)
                        || mc.player.getOffhandItem().is(Items.SPYGLASS));
        boolean scoping = spyglassCounts && mc.player.isScoping();
        boolean hasOptic = holdingJournal || holdingSpyglass;

        // SPYGLASS_OR_JOURNAL needs a journal or spyglass in hand, and SNEAKING needs sneaking or
        // one of those items. Any other mode besides OFF has no item check.
        if (mode == WildloreConfig.OverlayMode.SPYGLASS_OR_JOURNAL && !hasOptic) return;
        if (mode == WildloreConfig.OverlayMode.SNEAKING && !mc.player.isShiftKeyDown() && !hasOptic) return;

        double range = scoping ? RANGE_SCOPING : RANGE_HAND;
        LivingEntity target = pickTarget(mc, range);
        if (target == null) {
            lastTarget = null;
            return;
        }

        MobData data = target.getExistingData(WildloreAttachments.MOB_DATA).orElse(null);
        if (data == null || !data.initialized) {
            lastTarget = null;
            return;
        }

        int level = ClientZoology.levelFor(target.getType());
        // A level below 1 means nothing is known about the species. Holding the journal still
        // shows the card, but only the lines whose level threshold is met.
        if (level < 1 && !holdingJournal) {
            lastTarget = null;
            return;
        }

        if (target != lastTarget) {
            lastTarget = target;
            shownSince = System.currentTimeMillis();
        }
        // Example: 75 ms after the target changes, alpha is 0.5, and from 150 ms onward it stays
        // 1. Nothing is drawn for roughly the first 15 ms, while alpha is under 0.1.
        float alpha = Mth.clamp((System.currentTimeMillis() - shownSince) / 150f, 0f, 1f);
        if (alpha < 0.1f) return;

        drawCard(graphics, mc.font, target, data, level, alpha);
    }

    /** Finds the mob under the crosshair, not looking past the first block hit; returns it only if tracked. */
    private static LivingEntity pickTarget(Minecraft mc, double range) {
        Entity camera = mc.player;
        Vec3 eye = camera.getEyePosition();
        Vec3 view = camera.getViewVector(1f);
        Vec3 end = eye.add(view.scale(range));

        // Collider shapes are used and fluids are ignored, so water does not stop the ray.
        HitResult blockHit = mc.level.clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, camera));
        // The limit is a squared distance. It is the full range squared on a miss, and otherwise
        // the squared distance to the block hit, so mobs behind that block are out of reach.
        double limit = blockHit.getType() == HitResult.Type.MISS
                ? range * range
                : blockHit.getLocation().distanceToSqr(eye);

        // The search box is the player's box swept along the whole ray and grown by one block, so
        // that entities close to the ray are candidates.
        AABB box = camera.getBoundingBox().expandTowards(view.scale(range)).inflate(1.0);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                camera, eye, end, box,
                e -> e instanceof Mob && e.isAlive() && !e.isSpectator(),
                limit);
        // Besides the filter above, which accepts only living, non-spectator Mobs, the hit must be
        // a LivingEntity that MobRules reports as tracked.
        if (hit != null && hit.getEntity() instanceof LivingEntity living
                && MobRules.isTracked(living)) {
            return living;
        }
        return null;
    }

    private static void drawCard(GuiGraphics graphics, Font font, LivingEntity target,
                                 MobData data, int level, float alpha) {
        List<Component> lines = new ArrayList<>();

        MutableComponent title = target.getDisplayName().copy();
        // The gender symbol is drawn in its own colour after the name. NONE adds nothing.
        if (level >= Zoology.LEVEL_GENDER && data.gender != Gender.NONE) {
            title = title.append(Component.literal(" " + data.gender.symbol())
                    .withColor(data.gender.color()));
        }
        lines.add(title);

        if (level >= Zoology.LEVEL_SIZE) {
            // Example: an effective scale of 1.25 gives the "large" key followed by "125%".
            float scale = data.effectiveScale();
            MutableComponent sizeLine = Component.translatable("wildlore.size." + sizeClassKey(scale))
                    .append(Component.literal(" · " + Math.round(scale * 100) + "%"));
            // The generation appears only at the traits level and only when above 0.
            if (level >= Zoology.LEVEL_TRAITS && data.generation > 0) {
                sizeLine.append(Component.literal(" · "))
                        .append(Component.translatable("wildlore.overlay.generation", data.generation));
            }
            lines.add(sizeLine.withColor(GRAY));
        }

        if (level >= Zoology.LEVEL_TRAITS) {
            if (data.traits.isEmpty()) {
                lines.add(Component.translatable("wildlore.overlay.no_traits").withColor(DARK_GRAY));
            } else {
                MutableComponent traitLine = Component.empty();
                for (int i = 0; i < data.traits.size(); i++) {
                    TraitType trait = data.traits.get(i);
                    // A grey separator goes before every trait except the first.
                    if (i > 0) traitLine.append(Component.literal(" · ").withColor(DARK_GRAY));
                    traitLine.append(trait.displayName().copy().withColor(trait.color()));
                }
                lines.add(traitLine);
            }
            if (data.inbred) {
                lines.add(Component.translatable("wildlore.overlay.inbred").withColor(RED));
            }
        }

        boolean showPregnancy = level >= Zoology.LEVEL_PREGNANCY && data.isPregnant();
        float pregnancyProgress = 0f;
        if (showPregnancy) {
            long now = target.level().getGameTime();
            pregnancyProgress = data.pregnancy.progress(now);
            MutableComponent line;
            if (level >= Zoology.LEVEL_MASTERY) {
                // A litter size of 1 adds no suffix and 2 reads as twins. Any other value,
                // including values above 3, reads as triplets.
                String litter = switch (data.pregnancy.litterSize) {
                    case 1 -> "";
                    case 2 -> " (" + Component.translatable("wildlore.overlay.twins").getString() + ")";
                    default -> " (" + Component.translatable("wildlore.overlay.triplets").getString() + ")";
                };
                // Ticks are turned into seconds at 20 per second, shown as minutes and zero-padded
                // seconds. Example: 2530 ticks gives 126 s, shown as "2:06".
                long seconds = data.pregnancy.ticksRemaining(now) / 20;
                line = Component.translatable("wildlore.overlay.expecting")
                        .append(Component.literal(litter))
                        .append(Component.literal(" · " + (seconds / 60) + ":"
                                + String.format("%02d", seconds % 60)));
            } else {
                line = Component.translatable("wildlore.overlay.expecting");
            }
            lines.add(line.withColor(PINK));
        }

        // The width is the widest line plus 6 px padding on each side. The height is 10 px per
        // line plus 7, plus 4 when the bar is shown. Example: 3 lines with a pregnancy bar give 41
        // px.
        int width = 0;
        for (Component line : lines) width = Math.max(width, font.width(line));
        width += 12;
        int height = lines.size() * 10 + 7 + (showPregnancy ? 4 : 0);

        int x = graphics.guiWidth() / 2 - width / 2;
        // The card is centred horizontally. Its top edge sits at the vertical screen centre
        // shifted by the configured offset.
        int y = graphics.guiHeight() / 2 + WildloreConfig.overlayOffsetY.get();
        int a = (int) (alpha * 255);

        // Background alpha follows the fade but is capped at 0x90, so the box stays translucent
        // even when fully faded in.
        graphics.fill(x, y, x + width, y + height, Math.min(0x90, a) << 24);

        // Text starts 4 px below the top, and each line is centred inside the card on its own
        // width.
        int textY = y + 4;
        for (Component line : lines) {
            int lineWidth = font.width(line);
            graphics.drawString(font, line, x + width / 2 - lineWidth / 2, textY,
                    (a << 24) | WHITE, true);
            textY += 10;
        }

        if (showPregnancy) {
            int barX = x + 6;
            int barWidth = width - 12;
            // The bar is 2 px tall and sits 5 px above the bottom, inside the side padding. Its
            // dim track is capped at alpha 0x3C, and the pink fill covers barWidth times progress.
            int barY = y + height - 5;
            graphics.fill(barX, barY, barX + barWidth, barY + 2, (Math.min(0x3C, a) << 24) | WHITE);
            graphics.fill(barX, barY, barX + (int) (barWidth * pregnancyProgress), barY + 2,
                    (a << 24) | PINK);
        }
    }

    /**
     * The lower two bounds are exclusive and the upper three inclusive. So 0.9 and 1.1 are
     * average, 1.3 is large, 1.6 is huge, and anything above 1.6 is colossal.
     */
    public static String sizeClassKey(float scale) {
        if (scale < 0.7f) return "tiny";
        if (scale < 0.9f) return "small";
        if (scale <= 1.1f) return "average";
        if (scale <= 1.3f) return "large";
        if (scale <= 1.6f) return "huge";
        return "colossal";
    }
}
