// Stand-in for Mojang Brigadier's FloatArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float min, max;

    private FloatArgumentType(float min, float max) { this.min = min; this.max = max; }
    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }
    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        // Brigadier reads just digits, '.' and '-', so it takes 1.5 from "1.5abc"; this stub reads
        // the whole word and rejects it.
        String text = reader.readUnquotedString();
        float value;
        try {
            if (!text.matches("-?[0-9.]+")) throw new NumberFormatException();
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected float, found " + text);
        }
        if (value < min) throw new CommandSyntaxException("Float must not be less than " + min + ", found " + value);
        if (value > max) throw new CommandSyntaxException("Float must not be more than " + max + ", found " + value);
        return value;
    }
}
