package dev.rentefen.wildlore.item;

import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.zoology.Zoology;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The Field Journal: used on a tracked creature, it studies it. The J key opens the journal screen. */
public class FieldJournalItem extends Item {

    public FieldJournalItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!MobRules.isTracked(target)) {
            return InteractionResult.PASS;
        }
        // Study runs on the server; the client only answers that the use succeeded.
        if (player instanceof ServerPlayer serverPlayer) {
            Zoology.study(serverPlayer, target);
        }
        return InteractionResult.sidedSuccess(player.level().isClientSide);
    }
}
