// Stand-in for Minecraft's Player: profile, inventory, creative flag, the messages it is shown.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private boolean creative;
    @Nullable private ItemStack useItem;
    /** Every message shown to this player, in order. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory getInventory() { return inventory; }

    @Override
    public Component getDisplayName() { return Component.literal(gameProfile.getName()); }

    public boolean isCreative() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand = stack;
    }

    /**
     * Records the message and ignores actionBar, where Minecraft's Player shows it on screen.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    public void startUsingItem(InteractionHand hand) { useItem = getItemInHand(hand); }

    public void stopUsingItem() { useItem = null; }

    public boolean isScoping() { return useItem != null && useItem.is(Items.SPYGLASS); }

    /** A right click on an entity: the event first, then the entity's own handling, then the held item's. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity)).isCanceled()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = getItemInHand(hand);
        InteractionResult result = entity.interact(this, hand);
        if (result != InteractionResult.PASS || stack.isEmpty() || !(entity instanceof LivingEntity living)) return result;
        return stack.getItem().interactLivingEntity(stack, this, living, hand);
    }
}
