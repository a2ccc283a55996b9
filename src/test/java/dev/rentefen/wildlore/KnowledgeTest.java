/*
 * Drives Dev's species knowledge through the same paths gameplay uses: use puts an item in Dev's
 * main hand and calls interactOn, while taming and deaths post NeoForge events, and the helpers
 * then read what Zoology holds for the target's species. The tests check the xp each action
 * grants, cooldowns per target and per player on game time, level-up messages, and that the client
 * copy in ClientZoology equals the server's after each sync point. They also check that mob data
 * reaches tracking clients and that mob data and knowledge survive saving, loading, level changes
 * and respawn. TestHost.reset before each test restores config and empties the notebook, messages
 * and world.
 */
package dev.rentefen.wildlore;

import static dev.rentefen.wildlore.TestHost.data;
import static dev.rentefen.wildlore.TestHost.LEVEL;
import static dev.rentefen.wildlore.TestHost.spawn;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.rentefen.wildlore.client.ClientZoology;
import dev.rentefen.wildlore.core.Gender;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.registry.WildloreItems;
import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.Zoology;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

class KnowledgeTest {
    private static final ServerPlayer DEV = TestHost.DEV; // loads the mod before the journal is looked up
    private static final Item JOURNAL = WildloreItems.FIELD_JOURNAL.get();

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    /** The player uses the item on the target, as a right click does; returns the player's knowledge of its species. */
    private static int use(ServerPlayer player, Item item, Entity target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.interactOn(target, InteractionHand.MAIN_HAND);
        // Looks up by the species id of the target's type, so the result is the running total for
        // that species, not only what this use added.
        return Zoology.of(player).get(Zoology.typeId(target.getType())).xp;
    }

    private static int use(Item item, Entity target) { return use(DEV, item, target); }

    private static SpeciesKnowledge cow() { return Zoology.of(DEV).get("minecraft:cow"); }

    /**
     * Cooldowns are measured on level game time, so moving it forward is all it takes to pass
     * them.
     */
    private static void later(int ticks) { LEVEL.setGameTime(LEVEL.getGameTime() + ticks); }

    private static List<String> messages() { return DEV.messages.stream().map(Component::getString).toList(); }

    private static void tame(Animal animal) { NeoForge.EVENT_BUS.post(new AnimalTameEvent(animal, DEV)); }

    /**
     * Compares the whole serialized notebook, so a species missing or stale on the client fails.
     */
    private static void clientHasDevsNotebook() { assertEquals(Zoology.of(DEV).toTag(), ClientZoology.get().toTag()); }

    @Test
    void feedingMilkingShearingAndTamingTeach() {
        Cow cow = spawn(EntityType.COW, 2, 0), calf = spawn(EntityType.COW, 3, 0);
        calf.setAge(-24000);
        // First feeding gives 4 xp and counts one feeding.
        assertEquals(4, use(Items.WHEAT, cow));
        assertEquals(1, cow().fed);
        assertEquals(4, use(Items.WHEAT, cow)); // now in love, not ready to breed
        // The calf is a separate target, so its feeding counts: 4 to 8; the repeat at once adds
        // nothing.
        assertEquals(8, use(Items.WHEAT, calf));
        assertEquals(8, use(Items.WHEAT, calf));
        // Milking has its own cooldown apart from feeding: 8 to 12, then nothing on the repeat.
        assertEquals(12, use(Items.BUCKET, cow));
        assertEquals(12, use(Items.BUCKET, cow));
        // Goat knowledge is kept apart from cow knowledge, so the goat's first milking shows 4.
        assertEquals(4, use(Items.BUCKET, spawn(EntityType.GOAT, 4, 0)));
        Sheep sheep = spawn(EntityType.SHEEP, 5, 0), sheared = spawn(EntityType.SHEEP, 6, 0);
        sheared.setSheared(true);
        // Shearing gives 4 once; the repeat on the same sheep and the sheep already sheared add
        // nothing.
        assertEquals(4, use(Items.SHEARS, sheep));
        assertEquals(4, use(Items.SHEARS, sheep));
        assertEquals(4, use(Items.SHEARS, sheared));
        tame(cow);
        // Taming adds 15 xp, 12 to 27.
        assertEquals(27, cow().xp);
        assertEquals(2, cow().fed);
    }

    @Test
    void studyingWithTheFieldJournal() {
        Cow cow = spawn(EntityType.COW, 2, 0), other = spawn(EntityType.COW, 3, 0);
        data(cow).traits = List.of(TraitType.HARDY);
        data(other).traits = List.of(TraitType.FLEET, TraitType.GILDED);
        // A study gives 3 xp and counts once; at level 0 no traits are recorded.
        assertEquals(3, use(JOURNAL, cow));
        assertEquals(1, cow().studied);
        assertTrue(cow().discoveredTraits.isEmpty()); // below level 3
        assertTrue(messages().get(0).matches("You (note how|sketch|watch) the Cow.*"), messages().get(0));
        // Studying the same cow again at once earns nothing and sends the cooldown line, so only
        // two messages exist.
        assertEquals(3, use(JOURNAL, cow));
        assertEquals("You just studied this one.", messages().get(1));
        assertEquals(2, messages().size());

        // The study that reaches level 3 already records the traits, and the client hears of them.
        cow().xp = 97;
        // 97 + 3 = 100, the level 3 threshold, so this study records the other cow's fleet and
        // gilded but not the first cow's hardy.
        assertEquals(100, use(JOURNAL, other));
        assertEquals(List.of("fleet", "gilded"), List.copyOf(cow().discoveredTraits));
        clientHasDevsNotebook();
    }

    @Test
    void knowledgeLevelsUpReachesTheClientAndSurvivesDeath() {
        Cow cow = spawn(EntityType.COW, 2, 0);
        // Taming at 0 xp gives 15, the level 1 threshold, which sends the level-up line and the
        // new ability line.
        tame(cow);
        assertEquals(List.of("Your knowledge of Cow grew: Novice (level 1)", "You can tell a creature's sex."), messages());
        // At 300 per tame, 15 + 300 = 315 passes levels 2 to 4 at once, and the test expects only
        // the Master lines, not one pair per level.
        WildloreConfig.xpTame.set(300);
        tame(cow);
        assertEquals(List.of("Your knowledge of Cow grew: Master (level 5)",
                "You can see litter size and time left, and gain extra loot."), messages().subList(2, 4));
        assertEquals(4, messages().size());
        // The client already holds the new total without any explicit sync call.
        assertEquals(315, ClientZoology.knowledgeFor(EntityType.COW).xp);

        // Login, moving to another level and moving back must each resend the full notebook; the
        // pig entry written to the client first shows that the copy is replaced, not merged.
        for (Runnable start : List.<Runnable>of(() -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(DEV)),
                () -> TestHost.SERVER.changeDimension(DEV, new ServerLevel()), () -> TestHost.SERVER.changeDimension(DEV, LEVEL))) {
            ClientZoology.update("minecraft:pig", new SpeciesKnowledge());
            start.run();
            clientHasDevsNotebook();
        }
        ClientZoology.update("minecraft:pig", new SpeciesKnowledge());
        // Respawn makes a new player object; the zoology attachment copies on death, so the 315 xp
        // carries over and is sent to the client.
        ServerPlayer reborn = TestHost.SERVER.respawn(DEV);
        // Dev goes back in his place for the other tests.
        LEVEL.removeEntity(reborn);
        LEVEL.addFreshEntity(DEV);
        assertEquals(315, Zoology.of(reborn).get("minecraft:cow").xp);
        assertEquals(Zoology.of(reborn).toTag(), ClientZoology.get().toTag());
    }

    /** What a comparison of two mobs' data must cover. */
    private static List<Object> fields(MobData d) {
        // Pregnancy is unpacked into due time, father and child data so two separate objects
        // compare by value, and toTag() also catches any serialized field outside this list.
        return Arrays.asList(d.gender, d.scale, d.traits, d.generation, d.inbred, d.motherId, d.fatherId,
                d.pregnancy == null ? null : List.of(d.pregnancy.dueAt, d.pregnancy.fatherUuid, d.pregnancy.childNbt), d.toTag());
    }

    @Test
    void trackedMobsCarryTheServersDataAndDataSurvivesSaving() throws Exception {
        Cow cow = spawn(EntityType.COW, 2, 0), bull = spawn(EntityType.COW, 3, 0);
        // The client's copy, as the spawn packet makes it, then tracking starts.
        Cow copy = EntityType.COW.create(TestHost.MC.level);
        copy.setId(cow.getId());
        TestHost.MC.level.addFreshEntity(copy);
        // Tracking is the point where the server's data for the cow reaches the client copy.
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(DEV, cow));
        assertEquals(fields(data(cow)), fields(data(copy)));

        // Trait changes by command reach the copy without another tracking event.
        TestHost.run("wildlore trait clear " + cow.getUUID(), 2);
        TestHost.run("wildlore trait add " + cow.getUUID() + " hardy", 2);
        assertEquals(List.of(TraitType.HARDY), data(copy).traits);
        data(cow).gender = Gender.FEMALE;
        data(bull).gender = Gender.MALE;
        data(bull).traits.clear();
        // Breeding makes the female cow pregnant, and the pregnancy also shows on the copy.
        cow.spawnChildFromBreeding(LEVEL, bull);
        assertTrue(data(copy).isPregnant());
        assertEquals(fields(data(cow)), fields(data(copy)));

        // Lineage set to values other than the defaults, so the save and load round trip must
        // actually carry them.
        data(cow).motherId = UUID.randomUUID();
        data(cow).fatherId = UUID.randomUUID();
        data(cow).generation = 3;
        data(cow).inbred = true;
        CompoundTag saved = new CompoundTag();
        cow.save(saved);
        assertEquals(fields(data(cow)), fields(data(EntityType.loadEntityRecursive(saved, LEVEL, e -> e))));

        SpeciesKnowledge k = cow();
        k.xp = 50;
        // Every counter set to a non-zero value so each one has to survive Dev's save and a fresh
        // player's load.
        k.fed = k.bred = k.births = k.studied = k.kills = 2;
        k.discoveredTraits.add("hardy");
        saved = new CompoundTag();
        DEV.save(saved);
        ServerPlayer loaded = new ServerPlayer(LEVEL, DEV.getGameProfile());
        loaded.load(saved);
        SpeciesKnowledge l = Zoology.of(loaded).peek("minecraft:cow");
        assertEquals(List.of(50, 2, 2, 2, 2, 2, List.of("hardy")),
                List.of(l.xp, l.fed, l.bred, l.births, l.studied, l.kills, List.copyOf(l.discoveredTraits)));
        assertEquals(Zoology.of(DEV).toTag(), Zoology.of(loaded).toTag());
    }

    @Test
    void cooldownsRunOnGameTimePerTargetAndStudyPerPlayer() {
        Cow cow = spawn(EntityType.COW, 2, 0), calf = spawn(EntityType.COW, 3, 0), resting = spawn(EntityType.COW, 4, 0);
        calf.setAge(-24000);
        // Positive age 6000 means the cow cannot take food yet, so feeding it earns nothing.
        resting.setAge(6000);
        assertEquals(0, use(Items.WHEAT, resting));
        use(Items.WHEAT, calf);
        later(99);
        // Feeding the calf waits 100 ticks: 99 ticks later no xp, at 100 it counts.
        assertEquals(4, use(Items.WHEAT, calf));
        later(1);
        assertEquals(8, use(Items.WHEAT, calf));
        use(Items.BUCKET, cow);
        later(199);
        // Milking waits 200 ticks: no xp at 199, 4 more at 200.
        assertEquals(12, use(Items.BUCKET, cow));
        later(1);
        assertEquals(16, use(Items.BUCKET, cow));
        use(JOURNAL, cow);
        later(599);
        assertEquals(19, use(JOURNAL, cow));
        // Study waits 600 ticks per player: Alex, a new player, may study the same cow at once and
        // starts from 3.
        assertEquals(3, use(new ServerPlayer(LEVEL, new GameProfile(UUID.randomUUID(), "Alex")), JOURNAL, cow));
        later(1);
        assertEquals(22, use(JOURNAL, cow));
    }

    @Test
    void killsTeachOnlyBelowTheCap() {
        Cow cow = spawn(EntityType.COW, 2, 0);
        data(cow).traits.clear();
        // 44 is one below the level 2 threshold of 45; the first kill adds 2 to reach 46, the
        // second adds nothing but still counts.
        cow().xp = 44;
        // Posting the death event directly, without die, still counts the kill and syncs the
        // client.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(cow, new DamageSource(DEV)));
        assertEquals(46, cow().xp);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(cow, new DamageSource(DEV)));
        assertEquals(46, cow().xp);
        assertEquals(2, cow().kills);
        clientHasDevsNotebook();
    }

    @Test
    void thresholdsAndLevelArithmetic() {
        // Each row is xp, expected level, previous and next threshold; at 999 xp level 5 holds
        // both thresholds at 300.
        for (int[] c : new int[][]{{0, 0, 0, 15}, {44, 1, 15, 45}, {45, 2, 45, 100}, {999, 5, 300, 300}}) {
            SpeciesKnowledge k = new SpeciesKnowledge();
            k.xp = c[0];
            assertArrayEquals(c, new int[]{k.xp, k.level(), k.previousThreshold(), k.nextThreshold()});
        }
        // Levels past either end name the top and the lowest level.
        assertEquals("Master", Zoology.levelName(9).getString());
        assertEquals("Unfamiliar", Zoology.levelName(-1).getString());
        WildloreConfig.levelThresholds.set("");
        // Parsed thresholds are cached, so a plain set is seen only after this call.
        WildloreConfig.invalidateCaches();
        assertArrayEquals(new int[]{50, 100, 150, 200, 250}, WildloreConfig.thresholds());
        // Parsing keeps five values, each at least 1 and above the one before: 0 becomes 1, -5
        // becomes 2, the second 20 becomes 21, and 7 is dropped as a sixth entry.
        WildloreConfig.levelThresholds.set("0, -5, 20, 20, 1000, 7");
        WildloreConfig.invalidateCaches();
        assertArrayEquals(new int[]{1, 2, 20, 21, 1000}, WildloreConfig.thresholds());
    }
}
