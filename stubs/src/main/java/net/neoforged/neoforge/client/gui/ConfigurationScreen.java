// Stand-in for NeoForge's ConfigurationScreen (the generated config editor): a row per config value; a click moves a switch or a choice on.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final List<Map.Entry<ModConfig, ModConfigSpec.ConfigValue<?>>> rows = new ArrayList<>();
    private int scroll;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        this.container = container;
        // Lists every value in one flat list, where NeoForge's screen groups them by config type
        // and section.
        for (ModConfig config : container.getConfigs()) config.getSpec().getValues().forEach(v -> rows.add(Map.entry(config, v)));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < rows.size(); i++) {
            ModConfigSpec.ConfigValue<?> value = rows.get(i).getValue();
            Object shown = value.get() instanceof TranslatableEnum e ? e.getTranslatedName().getString() : value.get();
            graphics.drawString(font, String.join(".", value.getPath()) + ": " + shown, 8, 8 + i * 10 - scroll, 0xFFFFFF, false);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only Boolean and enum rows react to a click; NeoForge's screen also edits numbers,
        // strings and lists.
        int i = Math.floorDiv((int) mouseY - 8 + scroll, 10);
        if (i < 0 || i >= rows.size()) return false;
        ModConfigSpec.ConfigValue<Object> value = (ModConfigSpec.ConfigValue<Object>) rows.get(i).getValue();
        if (value.get() instanceof Boolean b) value.set(!b);
        else if (value.get() instanceof Enum<?> e) {
            Object[] all = e.getDeclaringClass().getEnumConstants();
            value.set(all[(e.ordinal() + 1) % all.length]);
        } else return false;
        container.getEventBus().post(new ModConfigEvent.Reloading(rows.get(i).getKey()));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scroll = Math.max(0, Math.min(rows.size() * 10 + 16 - height, scroll - (int) scrollY * 10));
        return true;
    }
}
