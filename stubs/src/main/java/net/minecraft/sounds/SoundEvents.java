// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent BOOK_PAGE_TURN = new SoundEvent("item.book.page_turn");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("entity.player.levelup");
    public static final SoundEvent TOTEM_USE = new SoundEvent("item.totem.use");
    public static final SoundEvent TURTLE_EGG_HATCH = new SoundEvent("entity.turtle.egg_hatch");
}
