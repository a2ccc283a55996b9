// Stand-in for Minecraft's Animal: feeding, love and breeding as the game does them.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;

public abstract class Animal extends AgeableMob {
    /**
     * Stays at 600 until reset here, where the game counts it down each tick.
     */
    private int inLove;
    @Nullable private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    public boolean canFallInLove() { return inLove <= 0; }

    public void setInLove(@Nullable Player player) {
        inLove = 600;
        loveCause = player == null ? null : player.getUUID();
    }

    public void resetLove() { inLove = 0; }

    @Nullable
    public ServerPlayer getLoveCause() {
        return loveCause != null && level().getPlayerByUUID(loveCause) instanceof ServerPlayer p ? p : null;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isFood(stack)) return InteractionResult.PASS;
        if (getAge() == 0 && canFallInLove()) {
            if (!player.isCreative()) stack.shrink(1);
            setInLove(player);
            return InteractionResult.SUCCESS;
        }
        if (isBaby()) {
            if (!player.isCreative()) stack.shrink(1);
            setAge(getAge() - getAge() / 10);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** Makes the child an adult, lets BabyEntitySpawnEvent veto or replace it, starts both cooldowns, then makes it a baby and adds it. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob baby = (AgeableMob) getType().create(level);
        BabyEntitySpawnEvent event = NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(this, partner, baby));
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        partner.resetLove();
        baby = event.getChild();
        if (event.isCanceled() || baby == null) return;
        baby.setBaby(true);
        baby.moveTo(getX(), getY(), getZ(), 0.0F, 0.0F);
        // Grants no experience, stat or advancement, unlike the game, which also drops an
        // experience orb worth 1 to 7 points.
        level.addFreshEntity(baby);
    }
}
