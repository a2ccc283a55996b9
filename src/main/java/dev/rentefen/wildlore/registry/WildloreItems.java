/*
 * Registers the field journal under the "wildlore" namespace through a deferred item register, as
 * a FieldJournalItem limited to one per stack.
 */
package dev.rentefen.wildlore.registry;

import dev.rentefen.wildlore.item.FieldJournalItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WildloreItems {

    private WildloreItems() {
    }

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("wildlore");

    public static final DeferredItem<Item> FIELD_JOURNAL = ITEMS.register("field_journal",
            () -> new FieldJournalItem(new Item.Properties().stacksTo(1)));
}
