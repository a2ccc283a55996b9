// Stand-in for NeoForge's BabyEntitySpawnEvent; the cause is whoever made the parents fall in love.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
    private final Mob parentA;
    private final Mob parentB;
    @Nullable private final Player causedByPlayer;
    /**
     * The child is fixed here, while NeoForge's event has setChild to swap or clear it.
     */
    @Nullable private final AgeableMob child;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, @Nullable AgeableMob child) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.child = child;
        Player cause = parentA instanceof Animal a ? a.getLoveCause() : null;
        this.causedByPlayer = cause == null && parentB instanceof Animal b ? b.getLoveCause() : cause;
    }

    public Mob getParentA() { return parentA; }

    public Mob getParentB() { return parentB; }

    @Nullable
    public Player getCausedByPlayer() { return causedByPlayer; }

    @Nullable
    public AgeableMob getChild() { return child; }
}
