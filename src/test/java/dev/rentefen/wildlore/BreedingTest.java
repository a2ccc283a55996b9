/*
 * Tests breeding through the game's own path: Dev feeds wheat to two cows, then the breed goal's
 * spawnChildFromBreeding call lets the mod start a pregnancy on the female, refuse with a message,
 * or let the vanilla baby appear. Each test starts from TestHost.reset with feed xp and mutations
 * turned off, so knowledge totals come only from breeding and birth, and traits come only from the
 * parents. Knowledge xp is set directly to unlock more detailed messages. The last test calls
 * Genetics directly, with config weights and chances set so that its random rolls have a certain
 * outcome.
 */
package dev.rentefen.wildlore;

import static dev.rentefen.wildlore.TestHost.data;
import static dev.rentefen.wildlore.TestHost.DEV;
import static dev.rentefen.wildlore.TestHost.LEVEL;
import static dev.rentefen.wildlore.core.TraitType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rentefen.wildlore.core.Gender;
import dev.rentefen.wildlore.core.Genetics;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.PregnancyData;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class BreedingTest {
    @BeforeEach
    void setUp() {
        TestHost.reset();
        WildloreConfig.xpFeed.set(0);  // only breed and birth knowledge counts here
        // With mutations off, a calf's traits can only come from its parents, which the trait
        // checks below rely on.
        WildloreConfig.mutationChance.set(0.0);
    }

    private static SpeciesKnowledge cows(ServerPlayer player) { return Zoology.of(player).get("minecraft:cow"); }

    private static String lastMessage() { return DEV.messages.get(DEV.messages.size() - 1).getString(); }

    private static long cowCount() { return LEVEL.getAllEntities().stream().filter(e -> e instanceof Cow).count(); }

    private static Cow cow(Gender gender, float scale, double x, TraitType... traits) {
        Cow cow = TestHost.spawn(EntityType.COW, x, 0);
        data(cow).gender = gender;
        data(cow).scale = scale;
        data(cow).traits = new ArrayList<>(List.of(traits));
        return cow;
    }

    /** Dev feeds both wheat once their cooldowns are over, then the breed goal makes the baby as the game does. */
    private static void breed(Animal a, Animal b) {
        // Age 0 clears any breeding cooldown or baby age left from an earlier pairing, so the
        // wheat puts both cows in love again.
        a.setAge(0);
        b.setAge(0);
        DEV.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT, 2));
        DEV.interactOn(a, InteractionHand.MAIN_HAND);
        DEV.interactOn(b, InteractionHand.MAIN_HAND);
        // The breed goal is called on the first cow passed in; the tests pass the male first and
        // still expect the female to carry.
        a.spawnChildFromBreeding(LEVEL, b);
    }

    @Test
    void devBreedsACowPair() {
        Cow female = cow(Gender.FEMALE, 1, 0), male = cow(Gender.MALE, 1, 2);
        // The male is passed first, yet the pregnancy lands on the female, and with two cows left
        // no calf has appeared yet.
        breed(male, female);
        assertEquals(2, cowCount());
        PregnancyData p = data(female).pregnancy;
        assertTrue(p.litterSize >= 1 && p.litterSize <= 3);
        assertEquals(LEVEL.getGameTime(), p.conceivedAt);
        // Gestation must fall between 2400 and 18000 ticks.
        assertTrue(p.dueAt - p.conceivedAt >= 2400 && p.dueAt - p.conceivedAt <= 18000);
        assertEquals(male.getUUID(), p.fatherUuid);
        assertNull(data(male).pregnancy);
        assertTrue(female.isPersistenceRequired());
        // The 12 xp come from breeding alone, since feed xp is set to 0.
        assertEquals(12, cows(DEV).xp);
        assertEquals("The pair seem content.", lastMessage());
    }

    @Test
    void refusedPairingsAndVanillaBirth() {
        Cow female = cow(Gender.FEMALE, 1, 0, HARDY), other = cow(Gender.FEMALE, 1, 2);
        breed(female, other);
        // At 0 xp the refusal gives no reason; once the xp is set to 15, the same pairing names
        // the reason.
        assertEquals("Nothing seems to happen.", lastMessage());
        cows(DEV).xp = 15;
        breed(female, other);
        assertEquals("These two are the same sex.", lastMessage());

        Cow barren = cow(Gender.MALE, 1, 4, BARREN);
        breed(female, barren);
        // A barren partner gives no pregnancy, and at this xp no trait is learned from the
        // attempt.
        assertEquals("Nothing came of it.", lastMessage());
        assertTrue(cows(DEV).discoveredTraits.isEmpty());
        cows(DEV).xp = 100;
        breed(barren, female);
        // At 100 xp, an attempt with a barren partner reveals both parents' traits: Hardy from the
        // female and Barren from the male.
        assertEquals(Set.of("hardy", "barren"), cows(DEV).discoveredTraits);
        assertEquals(3, cowCount());
        assertNull(data(female).pregnancy);

        Cow male = cow(Gender.MALE, 1, 6);
        // An existing pregnancy must survive a second mating untouched, with no calf added and no
        // xp awarded.
        PregnancyData carrying = data(female).pregnancy = new PregnancyData();
        breed(female, male);
        assertEquals("This Cow is already expecting.", lastMessage());
        assertSame(carrying, data(female).pregnancy);
        assertEquals(4, cowCount());
        assertEquals(100, cows(DEV).xp);

        data(female).pregnancy = null;
        // With pregnancy off, the vanilla baby appears at once, making 5 cows with one of them a
        // baby, and breeding still pays 12 xp: 100 + 12 = 112.
        WildloreConfig.pregnancyEnabled.set(false);
        breed(female, male);
        assertEquals(5, cowCount());
        assertEquals(1, LEVEL.getAllEntities().stream().filter(e -> e instanceof Cow c && c.isBaby()).count());
        assertNull(data(female).pregnancy);
        assertEquals(112, cows(DEV).xp);
    }

    @Test
    void theLitterIsBornWhenDue() {
        // Far stands 40 blocks from the birth; the final peek shows Far learns nothing about cows,
        // while Dev at the origin does.
        ServerPlayer far = TestHost.SERVER.login("Far");
        far.setPos(40, 0, 0);
        DEV.setPos(0, 0, 0);
        cows(DEV).xp = 180;
        // The mother is at half size and the father at double, so the calves must land strictly
        // between 0.5 and 2 and carry only Hardy, Fertile or Fleet.
        Cow mother = cow(Gender.FEMALE, 0.5F, 0, HARDY, FERTILE), father = cow(Gender.MALE, 2, 2, HARDY, FLEET);
        breed(father, mother);
        assertEquals("The Cow is expecting.", lastMessage());
        PregnancyData p = data(mother).pregnancy;
        // Breeding left the mother with a cooldown age; clearing it lets the later check of 6000
        // show that the birth sets the age again.
        mother.setAge(0);
        float scale = mother.getScale();

        while (LEVEL.getGameTime() < (p.conceivedAt + p.dueAt) / 2) LEVEL.tick();
        // Stepping back by tickCount modulo 20 gives the last tick whose tick count was a multiple
        // of 20, and the expected progress is taken at that tick.
        float progress = p.progress(LEVEL.getGameTime() - mother.tickCount % 20);
        assertTrue(progress > 0.4F);
        // The mother grows by a tenth of her progress, so at progress 0.5 a base scale of 0.5
        // reads 0.5 × 1.05 = 0.525.
        assertEquals(scale * (1 + 0.1 * progress), mother.getScale(), 1e-4);

        while (data(mother).isPregnant()) LEVEL.tick();
        // The litter must arrive within 20 ticks after the due time, and the mother's scale must
        // return to its base.
        assertTrue(LEVEL.getGameTime() >= p.dueAt && LEVEL.getGameTime() - 20 < p.dueAt);
        assertEquals(scale, mother.getScale(), 1e-6);
        assertEquals(6000, mother.getAge());
        List<Cow> calves = LEVEL.getEntitiesOfClass(Cow.class, mother.getBoundingBox().inflate(1))
                .stream().filter(c -> c != mother && c != father).toList();
        assertEquals(p.litterSize, calves.size());
        for (Cow calf : calves) {
            assertTrue(calf.isBaby());
            MobData d = data(calf);
            assertEquals(1, d.generation);
            assertEquals(mother.getUUID(), d.motherId);
            assertEquals(father.getUUID(), d.fatherId);
            assertTrue(d.scale > 0.5F && d.scale < 2F);
            assertTrue(List.of(HARDY, FERTILE, FLEET).containsAll(d.traits));
        }
        // Dev's xp goes from 180 to 202, 12 from breeding plus 10 from the birth; the expected
        // message picks single, twins or triplets by litter size.
        assertEquals(202, cows(DEV).xp);
        assertEquals(List.of("A Cow was born.", "Twin Cow were born.", "Triplet Cow were born.")
                .get(p.litterSize - 1), lastMessage());
        assertNull(Zoology.of(far).peek("minecraft:cow"));
        far.discard();
    }

    @Test
    void litterGestationAndInheritanceRules() {
        RandomSource random = RandomSource.create();
        MobData m = new MobData();
        // With the single and triplet weights at 0, only twins remain; the next lines then leave
        // only triplets.
        WildloreConfig.litterSingleWeight.set(0.0);
        WildloreConfig.litterTripletsWeight.set(0.0);
        assertEquals(2, Genetics.rollLitterSize(m, m, random));
        WildloreConfig.litterTwinsWeight.set(0.0);
        WildloreConfig.litterTripletsWeight.set(1.0);
        assertEquals(3, Genetics.rollLitterSize(m, m, random));

        // A standard deviation of 0 removes the randomness: Short Season gives 4500 ticks, Long
        // Season is cut to the 7000 maximum, and once the 9000 minimum is above that maximum, the
        // minimum wins.
        WildloreConfig.gestationStddevTicks.set(0);
        m.traits.add(SHORT_SEASON);
        assertEquals(4500, Genetics.rollGestation(m, random));
        m.traits.set(0, LONG_SEASON);
        WildloreConfig.gestationMaxTicks.set(7000);
        assertEquals(7000, Genetics.rollGestation(m, random));
        WildloreConfig.gestationMinTicks.set(9000);
        assertEquals(9000, Genetics.rollGestation(m, random));

        // Siblings: the mother and the father share both parents.
        Cow mother = EntityType.COW.create(LEVEL), child = EntityType.COW.create(LEVEL);
        m = new MobData();
        m.generation = 2;
        m.motherId = UUID.randomUUID();
        m.fatherId = UUID.randomUUID();
        PregnancyData p = new PregnancyData();
        // The calf's generation is one more than the older parent's: max(2, 5) + 1 = 6.
        p.fatherGeneration = 5;
        p.fatherMotherId = m.motherId;
        p.fatherFatherId = m.fatherId;
        // With the penalty and mutation both certain, the inbred calf gets exactly one of Frail,
        // Meager or Barren; with the penalty at 0 it gets none, even though the mutation chance is
        // still 1.
        WildloreConfig.inbreedingPenaltyChance.set(1.0);
        WildloreConfig.mutationChance.set(1.0);
        MobData inbred = Genetics.rollChild(child, mother, m, p, random);
        assertEquals(6, inbred.generation);
        assertTrue(inbred.inbred);
        assertEquals(1, inbred.traits.size());
        assertTrue(List.of(FRAIL, MEAGER, BARREN).contains(inbred.traits.get(0)));
        WildloreConfig.inbreedingPenaltyChance.set(0.0);
        assertTrue(Genetics.rollChild(child, mother, m, p, random).traits.isEmpty());

        // The father is the mother's father, then the mother is the father's mother.
        p.fatherMotherId = p.fatherFatherId = null;
        p.fatherUuid = m.fatherId;
        assertTrue(Genetics.rollChild(child, mother, m, p, random).inbred);
        p.fatherUuid = null;
        p.fatherMotherId = mother.getUUID();
        assertTrue(Genetics.rollChild(child, mother, m, p, random).inbred);
        // With the inbreeding rule off, the same related pair is no longer marked inbred.
        WildloreConfig.inbreedingEnabled.set(false);
        assertFalse(Genetics.rollChild(child, mother, m, p, random).inbred);

        // With the rule off nothing is inbred: one trait inherited or mutated, never past the cap.
        WildloreConfig.maxTraits.set(1);
        // Both parents carry three traits, yet maxTraits of 1 holds each of the 20 calves to
        // exactly one.
        m.traits = new ArrayList<>(List.of(HARDY, FLEET, FERTILE));
        p.fatherTraits = m.traits;
        for (int i = 0; i < 20; i++) assertEquals(1, Genetics.rollChild(child, mother, m, p, random).traits.size());
    }
}
