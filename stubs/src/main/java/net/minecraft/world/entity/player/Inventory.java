// Stand-in for Minecraft's player Inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public ItemStack getSelected() { return items.get(selected); }

    /**
     * Skips the armor slots, which Minecraft's Inventory also checks.
     */
    public boolean hasAnyMatching(Predicate<ItemStack> test) {
        return test.test(offhand) || items.stream().anyMatch(test);
    }
}
