// Stand-in for Minecraft's InventoryScreen: the entity is drawn as a box of its bounding box size.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics g, int x1, int y1, int x2, int y2, int scale,
            float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        int w = (int) (entity.getBbWidth() * scale);
        int h = (int) (entity.getBbHeight() * scale);
        int x = (x1 + x2 - w) / 2;
        int y = (y1 + y2 - h) / 2;
        g.fill(x, y, x + w, y + h, 0xFF202020);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF6A5A48);
    }
}
