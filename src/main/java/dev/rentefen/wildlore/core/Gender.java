package dev.rentefen.wildlore.core;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

/**
 * Biological sex of a mob. A rolled mob is always male or female; {@link #NONE} means the mob is
 * genderless.
 */
public enum Gender {
    /**
     * The one-letter keys are what gets saved. Changing one makes existing saves read back as
     * NONE.
     */
    NONE("n"),
    FEMALE("f"),
    MALE("m");

    private final String key;

    Gender(String key) {
        this.key = key;
    }

    public String saveKey() {
        return key;
    }

    /**
     * Any unknown or absent key falls back to NONE instead of failing.
     */
    public static Gender bySaveKey(String key) {
        for (Gender g : values()) {
            if (g.key.equals(key)) {
                return g;
            }
        }
        return NONE;
    }

    /**
     * Even odds, and never NONE. Callers decide separately whether gender applies at all.
     */
    public static Gender roll(RandomSource random) {
        return random.nextBoolean() ? FEMALE : MALE;
    }

    /**
     * The symbol for this gender; empty for {@link #NONE}.
     */
    public String symbol() {
        return switch (this) {
            case FEMALE -> "\u2640";
            case MALE -> "\u2642";
            case NONE -> "";
        };
    }

    public int color() {
        return switch (this) {
            case FEMALE -> 0xF08CB4;
            case MALE -> 0x7EA9F0;
            case NONE -> 0xAAAAAA;
        };
    }

    public Component displayName() {
        return Component.translatable("wildlore.gender." + name().toLowerCase());
    }
}
