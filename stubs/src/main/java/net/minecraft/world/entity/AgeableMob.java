// Stand-in for Minecraft's AgeableMob: negative age is a baby, positive a breeding cooldown.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends Mob {
    /**
     * Never moves toward 0 here, unlike the game, which steps it by one each tick.
     */
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() { return age; }

    public void setAge(int age) { this.age = age; }

    public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }

    @Override
    public boolean isBaby() { return age < 0; }

    @Override
    public boolean save(CompoundTag tag) {
        tag.putInt("Age", age);
        return super.save(tag);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        age = tag.getInt("Age");
    }
}
