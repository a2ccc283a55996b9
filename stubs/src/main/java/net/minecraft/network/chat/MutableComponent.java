// Stand-in for Minecraft's MutableComponent: literal or translated text, a colour and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    @Nullable private Integer color;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) { return withColor(format.getColor()); }

    @Nullable

    public String getContents() {
        if (text != null) return text;
        // Missing keys show as the key itself, as in Minecraft, but the arguments go through
        // String.format, so any Java format works here; Minecraft accepts only %s, %n$s and %%.
        String pattern = Language.get(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        visit((s, c) -> out.append(s), null);
        return out.toString();
    }

    /** Hands each run of text to the sink with its colour, or the inherited one when it has none. */
    public void visit(BiConsumer<String, Integer> sink, @Nullable Integer inherited) {
        Integer own = color != null ? color : inherited;
        sink.accept(getContents(), own);
        for (Component s : siblings) s.copy().visit(sink, own);
    }

    @Override
    public MutableComponent copy() {
        MutableComponent out = new MutableComponent(text, key, args);
        out.color = color;
        out.siblings.addAll(siblings);
        return out;
    }

    @Override
    public String toString() { return getString(); }
}
