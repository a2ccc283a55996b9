// Stand-in for Minecraft's client: the open screen, player, level, options, font, key mappings and GUI layers.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final DeltaTracker DELTA = new DeltaTracker() {};

    @Nullable public Screen screen;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Map<ResourceLocation, LayeredDraw.Layer> guiLayers = Map.of();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public SoundManager getSoundManager() { return soundManager; }

    /** One GUI frame: every layer in order, then the open screen with the mouse off screen. */
    public void renderGui(GuiGraphics graphics) {
        for (LayeredDraw.Layer layer : guiLayers.values()) layer.render(graphics, DELTA);
        if (screen != null) screen.render(graphics, -1, -1, 0);
    }

    /** As the keyboard handler does: an open screen gets the key, otherwise the mappings bound to it are clicked. */
    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else for (KeyMapping mapping : keyMappings) if (mapping.getKey() == key) mapping.click();
    }
}
