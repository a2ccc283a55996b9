/*
 * Checks the rolling of new mobs as they join the server level and the attribute changes that
 * follow. checkRolled compares a mob's scale, health, armor, speed and, for zombies, attack
 * against base values combined with the multipliers its MobData reports, and checks that no two of
 * its traits conflict and that animal-only traits stay off zombies. Other tests cover saving and
 * reloading a rolled mob, exemptions for players, bosses, slimes, listed types and monsters, and
 * the matching rules in TraitType and MobRules. set changes a server config value and posts the
 * reload event so parsed lists and caches pick it up.
 */
package dev.rentefen.wildlore;

import static dev.rentefen.wildlore.TestHost.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rentefen.wildlore.core.Gender;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.registry.WildloreAttachments;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Job 2: a mob joining a server level is rolled once and carries the mod's attribute modifiers. */
class WildSpawnTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    /** Sets a server config value and reloads, as the host does when the file changes. */
    static <T> void set(ModConfigSpec.ConfigValue<T> value, T to) {
        value.set(to);
        // Config index 0 is the server config, per the SERVER then CLIENT order that LoadingTest
        // checks.
        ModLoader.container().getEventBus().post(new ModConfigEvent.Reloading(ModLoader.container().getConfigs().get(0)));
    }

    private static void checkRolled(Mob mob, double health, double speed, double armor) {
        MobData d = data(mob);
        assertTrue(d.initialized);
        assertTrue(d.gender == Gender.FEMALE || d.gender == Gender.MALE);
        assertTrue(d.scale >= WildloreConfig.sizeMin.get() && d.scale <= WildloreConfig.sizeMax.get(), "scale " + d.scale);
        float eff = d.effectiveScale();
        assertEquals(eff, mob.getScale(), 1e-5);
        // Health is base times trait multiplier times effective scale, for example 10 * 1.2 * 1.5
        // = 18 for a hardy cow at 1.5.
        assertEquals(health * d.traitHealthMult() * eff, mob.getMaxHealth(), 1e-3);
        // A new mob starts at full health under its raised maximum.
        assertEquals(mob.getMaxHealth(), mob.getHealth());
        assertEquals(armor + d.traitArmorAdd(), mob.getAttributeValue(Attributes.ARMOR), 1e-5);
        assertEquals(speed * d.traitSpeedMult(), mob.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-5);
        if (mob instanceof Zombie) {
            // Attack grows by 60 % of the size gain: scale 1.5 gives 3 * 1.3 = 3.9 before traits.
            assertEquals(3 * d.traitAttackMult() * (1 + (eff - 1) * 0.6), mob.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-4);
        }
        for (TraitType a : d.traits) {
            for (TraitType b : d.traits) assertTrue(a == b || !a.conflictsWith(b), a + " with " + b);
            assertTrue(!(mob instanceof Zombie) || !a.animalOnly, "fertility trait on a zombie: " + a);
        }
    }

    private static void spawnAndCheck(int each) {
        for (int i = 0; i < each; i++) {
            // Base values are cow 10 health, 0.2 speed, 0 armor and zombie 20 health, 0.23 speed,
            // 2 armor.
            checkRolled(TestHost.spawn(EntityType.COW, i, 0), 10, 0.2, 0);
            checkRolled(TestHost.spawn(EntityType.ZOMBIE, i, 5), 20, 0.23, 2);
        }
    }

    @Test
    void wildCowsAndZombiesAreRolledWithModifiers() {
        // 150 of each to cover many random rolls.
        spawnAndCheck(150);
        // Every mob with three traits, so conflicts and animal-only traits are put to the test.
        set(WildloreConfig.wildNoTraitWeight, 0.0);
        set(WildloreConfig.wildOneTraitWeight, 0.0);
        set(WildloreConfig.wildTwoTraitWeight, 0.0);
        spawnAndCheck(150);
        // At least one zombie got three traits, so the zero weights took effect.
        assertTrue(TestHost.LEVEL.getAllEntities().stream().anyMatch(e -> e instanceof Zombie z && data(z).traits.size() == 3));
    }

    @Test
    void aMobIsRolledOnceAndItsModifiersAreRebuiltOnLoad() {
        var cow = TestHost.spawn(EntityType.COW, 0, 0);
        MobData rolled = data(cow);
        // Overwriting the rolled values makes the expected numbers exact.
        rolled.scale = 1.5F;
        rolled.traits.clear();
        rolled.traits.add(TraitType.HARDY);
        CompoundTag saved = new CompoundTag();
        cow.save(saved);
        cow.discard();
        // Loading from the tag and adding again must keep the stored data rather than roll anew.
        LivingEntity loaded = (LivingEntity) EntityType.loadEntityRecursive(saved, TestHost.LEVEL, e -> e);
        TestHost.LEVEL.addFreshEntity(loaded);
        assertEquals(1.5F, data(loaded).scale);
        assertEquals(java.util.List.of(TraitType.HARDY), data(loaded).traits);
        assertEquals(rolled.gender, data(loaded).gender);
        assertEquals(1.5, loaded.getScale(), 1e-6);
        // 10 * 1.2 * 1.5 = 18: base health, hardy's 1.2 and the scale.
        assertEquals(10 * 1.2 * 1.5, loaded.getMaxHealth(), 1e-4);
        // With sizes switched off, the stored scale no longer shows.
        loaded.discard();
        set(WildloreConfig.sizesEnabled, false);
        loaded = (LivingEntity) EntityType.loadEntityRecursive(saved, TestHost.LEVEL, e -> e);
        TestHost.LEVEL.addFreshEntity(loaded);
        assertEquals(1.5F, data(loaded).scale);
        assertEquals(1.0, loaded.getScale(), 1e-6);
        // Scale stays stored at 1.5, but health keeps only hardy's factor: 10 * 1.2 = 12.
        assertEquals(10 * 1.2, loaded.getMaxHealth(), 1e-4);
    }

    /** Leaves the mob Titan Blood alone, added by the command. */
    private static void titanBlood(Mob mob) throws Exception {
        data(mob).traits.clear();
        // Op level 2 is enough for the trait command.
        TestHost.run("wildlore trait add " + mob.getUUID() + " titan_blood", 2);
    }

    @Test
    void playersBossesSlimesAndListedTypesAreExempt() throws Exception {
        // Players get no mob data at all and keep scale 1.
        assertTrue(TestHost.DEV.getExistingData(WildloreAttachments.MOB_DATA).isEmpty());
        assertEquals(1.0F, TestHost.DEV.getScale());

        var wither = TestHost.spawn(EntityType.WITHER, 0, 0);
        // The wither's data exists but holds neutral values, and it keeps its full 300 health.
        assertEquals(1.0F, data(wither).scale);
        assertEquals(1.0F, wither.getScale());
        assertEquals(Gender.NONE, data(wither).gender);
        assertTrue(data(wither).traits.isEmpty());
        assertEquals(300, wither.getHealth());
        var slime = TestHost.spawn(EntityType.SLIME, 0, 0);
        // The slime is initialised yet gets scale 1.
        assertTrue(data(slime).initialized);
        assertEquals(1.0F, data(slime).scale);
        // Exempt mobs keep scale 1 under size traits and a stored size.
        titanBlood(slime);
        assertEquals(1.0F, slime.getScale());
        TestHost.run("wildlore trait clear " + slime.getUUID(), 2);
        // A stored size of 1.5 is kept in data but not applied to the slime.
        TestHost.run("wildlore size " + slime.getUUID() + " 1.5", 2);
        assertEquals(1.5F, data(slime).scale);
        assertEquals(1.0F, slime.getScale());
        set(WildloreConfig.sizeBlacklist, "minecraft:goat");
        var goat = TestHost.spawn(EntityType.GOAT, 0, 0);
        titanBlood(goat);
        assertEquals(1.0F, goat.getScale());
        // The blacklisted goat keeps scale 1 while the trait's health multiplier still applies.
        assertEquals(10 * data(goat).traitHealthMult(), goat.getMaxHealth(), 1e-4);
        var sheep = TestHost.spawn(EntityType.SHEEP, 0, 0);
        titanBlood(sheep);
        // The sheep is not listed, so titan blood scales it to 1.15 times its stored scale.
        assertEquals(1.15F * data(sheep).scale, sheep.getScale(), 1e-5);

        set(WildloreConfig.sizeBlacklist, "other:*, minecraft:*");
        set(WildloreConfig.genderlessList, "minecraft:cow");
        // minecraft:* exempts the cow from size, and the genderless list gives it Gender.NONE.
        var cow = TestHost.spawn(EntityType.COW, 0, 0);
        assertEquals(1.0F, data(cow).scale);
        assertEquals(Gender.NONE, data(cow).gender);
        assertTrue(data(cow).initialized);

        set(WildloreConfig.sizesForMonsters, false);
        set(WildloreConfig.traitsForMonsters, false);
        set(WildloreConfig.sizeBlacklist, "");
        // With both monster toggles off and the blacklist empty, only the toggles can exempt these
        // zombies.
        for (int i = 0; i < 30; i++) {
            var zombie = TestHost.spawn(EntityType.ZOMBIE, i, 0);
            assertEquals(1.0F, data(zombie).scale);
            assertTrue(data(zombie).traits.isEmpty());
            assertNotEquals(Gender.NONE, data(zombie).gender); // sex has no monster toggle
            // 20 is the zombie's base health, unchanged.
            assertEquals(20, zombie.getMaxHealth());
        }
        var zombie = TestHost.spawn(EntityType.ZOMBIE, 0, 0);
        titanBlood(zombie);
        // Even an added size trait does not scale a zombie while sizes are off for monsters.
        assertEquals(1.0F, zombie.getScale());
    }

    @Test
    void theRulesBeneath() {
        var cow = EntityType.COW.create(TestHost.LEVEL);
        // Mod: conflicts hold both ways; fertility traits only on animals; lists match exact ids and modid:*.
        assertTrue(TraitType.STALWART.conflictsWith(TraitType.FRAIL) && TraitType.FRAIL.conflictsWith(TraitType.STALWART));
        assertFalse(TraitType.HARDY.conflictsWith(TraitType.FLEET));
        assertFalse(TraitType.FERTILE.appliesTo(EntityType.ZOMBIE.create(TestHost.LEVEL)));
        assertTrue(TraitType.FERTILE.appliesTo(cow));
        set(WildloreConfig.sizeBlacklist, "minecraft:co*, minecraft:zombie");
        // minecraft:co* is not treated as a prefix, so the cow still gets sizes.
        assertTrue(MobRules.sizeApplies(cow));
        assertFalse(MobRules.sizeApplies(EntityType.ZOMBIE.create(TestHost.LEVEL)));
        // A set without a reload keeps the parsed list.
        WildloreConfig.sizeBlacklist.set("minecraft:cow");
        assertTrue(MobRules.sizeApplies(cow));
        set(WildloreConfig.sizeBlacklist, "minecraft:cow");
        // After the reload the exact id exempts the cow.
        assertFalse(MobRules.sizeApplies(cow));
    }
}
