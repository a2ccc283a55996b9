// Stand-in for NeoForge's LivingExperienceDropEvent.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    @Nullable private final Player attackingPlayer;
    /**
     * There is no original-experience getter as in NeoForge, so the first amount is lost once set.
     */
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, @Nullable Player attackingPlayer, int experience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
        this.droppedExperience = experience;
    }

    @Nullable
    public Player getAttackingPlayer() { return attackingPlayer; }

    public int getDroppedExperience() { return droppedExperience; }

    public void setDroppedExperience(int experience) { this.droppedExperience = experience; }
}
