// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item WHEAT = new Item(new Item.Properties());
    public static final Item BUCKET = new Item(new Item.Properties().stacksTo(16));
    /**
     * Only a stack size of 1; vanilla shears get that from their durability, which this stub
     * lacks.
     */
    public static final Item SHEARS = new Item(new Item.Properties().stacksTo(1));
    public static final Item SPYGLASS = new Item(new Item.Properties().stacksTo(1));
    public static final Item GOLD_NUGGET = new Item(new Item.Properties());

    public static void bootstrap() {
        String[] ids = {"air", "wheat", "bucket", "shears", "spyglass", "gold_nugget"};
        Item[] items = {AIR, WHEAT, BUCKET, SHEARS, SPYGLASS, GOLD_NUGGET};
        for (int i = 0; i < ids.length; i++) BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(ids[i]), items[i]);
    }
}
