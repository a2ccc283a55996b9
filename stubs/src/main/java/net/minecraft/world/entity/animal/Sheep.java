// Stand-in for Minecraft's Sheep, shearable through NeoForge's IShearable.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.IShearable;

public class Sheep extends Animal implements IShearable {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public void setSheared(boolean sheared) { this.sheared = sheared; }

    /**
     * Unlike Minecraft's Sheep, this does not check whether the sheep is alive.
     */
    @Override
    public boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos) { return !sheared && !isBaby(); }
}
