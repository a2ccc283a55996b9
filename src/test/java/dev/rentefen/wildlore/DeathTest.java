/*
 * Checks what happens when a tracked cow dies to player Dev. kill calls die with 30 wheat and one
 * shears as base drops and 3 base experience, and counts reads back the stack sizes of one item
 * among the drops that come out. Each test starts from TestHost.reset, so config, world, notebook
 * and messages are fresh. cow spawns a real cow and then overwrites its rolled scale and traits,
 * so results depend only on the given values. The tests cover size, trait, baby and mastery
 * scaling of loot, the Undying trait's timed escape, and the cap on kill knowledge.
 */
package dev.rentefen.wildlore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rentefen.wildlore.WildloreConfig;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Jobs 5 and 6: drops and experience at a tracked mob's death, undying, and kill knowledge. */
class DeathTest {
    /**
     * Damage from Dev, so each kill counts toward Dev's cow knowledge and draws on Dev's mastery
     * bonus.
     */
    private static final DamageSource BY_DEV = new DamageSource(TestHost.DEV);

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    /** A cow of the given genetic scale and traits, as if so rolled. */
    private static Cow cow(float scale, TraitType... traits) {
        Cow cow = TestHost.spawn(EntityType.COW, 0, 0);
        MobData data = cow.getData(WildloreAttachments.MOB_DATA);
        data.scale = scale;
        // Wrapped in an ArrayList because List.of is immutable, and other code calls clear() and
        // add() on traits.
        data.traits = new java.util.ArrayList<>(List.of(traits));
        return cow;
    }

    private static LivingEntity.Death kill(LivingEntity mob) {
        // The returned Death is null when the mob does not die, as the undying test shows.
        return mob.die(BY_DEV, List.of(new ItemStack(Items.WHEAT, 30), new ItemStack(Items.SHEARS)), 3);
    }

    private static List<Integer> counts(LivingEntity.Death death, Item item) {
        // One count per stack, in drop order, so wheat that overflows the 64 stack limit shows as
        // two entries.
        return death.drops().stream().map(ItemEntity::getItem).filter(s -> s.is(item)).map(ItemStack::getCount).toList();
    }

    private static SpeciesKnowledge cows() {
        // Dev's cow entry, looked up by id string; tests write its xp directly.
        return Zoology.of(TestHost.DEV).get("minecraft:cow");
    }

    @Test
    void dropsAndExperienceScaleWithSizeTraitsAndMastery() {
        // The 82.5 wheat and the 3 * 2.75 = 8.25 experience may round either way, so the kill is
        // repeated twenty times to meet both outcomes.
        for (int i = 0; i < 20; i++) {
            LivingEntity.Death death = kill(cow(2.0F));
            // 2^1.6 is held at the 2.75 ceiling: 30 wheat become 82.5, rounded either way, spilling past 64.
            List<Integer> wheat = counts(death, Items.WHEAT);
            assertEquals(64, wheat.get(0));
            assertEquals(2, wheat.size());
            assertTrue(wheat.get(1) == 18 || wheat.get(1) == 19, "wheat " + wheat);
            // A single entry of one: the shears are not multiplied by size.
            assertEquals(List.of(1), counts(death, Items.SHEARS));
            assertTrue(death.experience() == 8 || death.experience() == 9, "xp " + death.experience());
            // What survives the event lands in the level.
            assertTrue(death.drops().stream().allMatch(d -> TestHost.LEVEL.getEntity(d.getId()) == d));
        }

        // Gilded at scale 1 leaves wheat and experience at base and adds 1 to 3 gold nuggets.
        LivingEntity.Death gilded = kill(cow(1.0F, TraitType.GILDED));
        assertEquals(List.of(30), counts(gilded, Items.WHEAT));
        int gold = counts(gilded, Items.GOLD_NUGGET).get(0);
        assertTrue(gold >= 1 && gold <= 3, "gold " + gold);
        assertEquals(3, gilded.experience());

        Cow baby = cow(2.0F, TraitType.GILDED);
        // Age -24000 makes the cow a baby; the test expects neither its 2.0 scale nor Gilded to
        // change drops or experience.
        baby.setAge(-24000);
        LivingEntity.Death young = kill(baby);
        assertEquals(List.of(30), counts(young, Items.WHEAT));
        assertEquals(List.of(), counts(young, Items.GOLD_NUGGET));
        assertEquals(3, young.experience());

        // At mastery (level 5) the 10 % bonus compounds: 30 * 2.75 * 1.1 = 90.75, 3 * 3.025 = 9.075.
        cows().xp = 300;
        // 300 xp reaches the last default threshold, so level 5.
        assertEquals(5, Zoology.level(TestHost.DEV, EntityType.COW));
        LivingEntity.Death mastered = kill(cow(2.0F));
        int total = counts(mastered, Items.WHEAT).stream().mapToInt(Integer::intValue).sum();
        assertTrue(total == 90 || total == 91, "wheat " + total);
        assertTrue(mastered.experience() == 9 || mastered.experience() == 10);
        // At scale 1 only the mastery bonus applies: 30 * 1.1 = 33.
        LivingEntity.Death plain = kill(cow(1.0F));
        assertEquals(List.of(33), counts(plain, Items.WHEAT));
        // With sizes switched off, a stored scale no longer scales drops.
        WildloreConfig.sizesEnabled.set(false);
        // The scale-2 cow now drops the same 33 as the scale-1 cow.
        assertEquals(List.of(33), counts(kill(cow(2.0F)), Items.WHEAT));
    }

    @Test
    void undyingCheatsDeathOncePerSixThousandTicks() {
        Cow cow = cow(1.0F, TraitType.UNDYING);
        // At game time 10000 the Undying cow escapes: die returns null, health is set to 30 % of
        // its maximum and no kill is counted.
        TestHost.LEVEL.setGameTime(10_000);
        assertNull(kill(cow));
        assertTrue(cow.isAlive());
        assertEquals(cow.getMaxHealth() * 0.3F, cow.getHealth(), 1e-5);
        assertEquals(0, cows().kills);

        // 15999 is 5999 ticks after the escape, still inside the 6000-tick wait, so this death
        // goes through and counts.
        TestHost.LEVEL.setGameTime(15_999);
        assertNotNull(kill(cow));
        assertFalse(cow.isAlive());
        assertEquals(1, cows().kills);

        Cow later = cow(1.0F, TraitType.UNDYING);
        // Last escape at 10000 and now 16000: exactly 6000 ticks have passed, so the cow may
        // escape again.
        later.getData(WildloreAttachments.MOB_DATA).lastUndyingAt = 10_000;
        TestHost.LEVEL.setGameTime(16_000);
        assertNull(kill(later));
        assertTrue(later.isAlive());
    }

    @Test
    void killsTeachUntilLevelTwoThenOnlyCount() {
        for (int i = 1; i <= 30; i++) {
            kill(cow(1.0F));
            // 2 a kill; the 23rd reaches 46, past the level 2 threshold of 45.
            assertEquals(Math.min(2 * i, 46), cows().xp);
            assertEquals(i, cows().kills);
        }
        // 46 xp lies between the level 2 threshold of 45 and the level 3 threshold of 100.
        assertEquals(2, cows().level());
        // Only level-up lines name the species, so two of them: level 1 at 15 xp and level 2 at 45
        // xp.
        assertEquals(2, TestHost.DEV.messages.stream().filter(m -> m.getString().contains("Cow")).count());
    }
}
