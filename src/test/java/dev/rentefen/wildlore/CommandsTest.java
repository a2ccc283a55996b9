/*
 * Runs the wildlore subcommands through the server dispatcher at op level 2 against one cow
 * spawned at x 2, reading the last reply each command sends. The tests cover inspecting and
 * editing a creature's size, traits and pregnancy, and reading and setting a player's zoology
 * knowledge. They also check the failure replies for a non-living target or an unknown trait, the
 * range and permission checks that throw, and tab completion of trait and species arguments.
 */
package dev.rentefen.wildlore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.PregnancyData;
import dev.rentefen.wildlore.registry.WildloreAttachments;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class CommandsTest {
    private Cow cow;
    private String id;

    @BeforeEach
    void setUp() {
        TestHost.reset();
        cow = TestHost.spawn(EntityType.COW, 2, 0);
        id = cow.getUUID().toString();
    }

    private String reply(String command) throws CommandSyntaxException {
        // Runs at permission level 2 and returns the text of the last reply.
        return TestHost.lastReply(TestHost.run(command, 2));
    }

    @Test
    void everySubcommandAnswersFromTheTargetsData() throws CommandSyntaxException {
        MobData data = cow.getData(WildloreAttachments.MOB_DATA);
        // A fresh cow's gender and size vary, so the reply is checked against the cow's own data
        // instead of fixed values.
        assertTrue(reply("wildlore inspect " + id).startsWith("Cow: " + data.gender.displayName().getString()
                + ", genetic size " + Math.round(data.scale * 100) + "%"));
        // Wild traits would change the numbers below.
        assertEquals("Cleared traits on Cow", reply("wildlore trait clear " + id));
        assertTrue(data.traits.isEmpty());
        assertEquals("Set genetic size of Cow to 150%", reply("wildlore size " + id + " 1.5"));
        assertEquals("Added Hardy to Cow", reply("wildlore trait add " + id + " hardy"));
        // The cow has 18 health: its base 10, times 1.2 from Hardy, times the 1.5 genetic size.
        assertEquals(10 * 1.2 * 1.5, cow.getMaxHealth(), 1e-4);
        assertTrue(reply("wildlore inspect " + id).contains("genetic size 150%, effective size 150%, generation 0, traits: Hardy"));
        assertEquals("Removed Hardy from Cow", reply("wildlore trait remove " + id + " hardy"));
        // Only the cow exists, so @e counts 1 creature.
        assertEquals("Rerolled sizes for 1 creatures on the current curve.", reply("wildlore reroll @e"));

        data.pregnancy = new PregnancyData();
        data.pregnancy.dueAt = TestHost.LEVEL.getGameTime() + 2400;
        // Deliver sets dueAt to the current tick and keeps the pregnancy, so inspect then shows it
        // 100% along and due in 0:00, with the default 1 young.
        assertEquals("The little ones are on their way.", reply("wildlore pregnancy deliver " + id));
        assertEquals(TestHost.LEVEL.getGameTime(), data.pregnancy.dueAt);
        assertEquals("Expecting 1 young, 100% along, due in 0:00", reply("wildlore inspect " + id));
        assertEquals("Cleared pregnancy on Cow", reply("wildlore pregnancy clear " + id));
        assertNull(data.pregnancy);

        // Dev starts with no species recorded, and setting 50 xp gives level 2.
        assertEquals("Dev has not recorded any species yet.", reply("wildlore zoology get Dev"));
        assertEquals("Set Dev's minecraft:cow knowledge to 50 xp (level 2)", reply("wildlore zoology set Dev minecraft:cow 50"));
        assertEquals("minecraft:cow: level 2 (50 xp)", reply("wildlore zoology get Dev"));
    }

    @Test
    void failuresAndRefusals() throws CommandSyntaxException {
        // An item entity has a real UUID but is not a living creature.
        ItemEntity item = new ItemEntity(TestHost.LEVEL, 0, 0, 0, new ItemStack(Items.WHEAT));
        TestHost.LEVEL.addFreshEntity(item);
        String itemId = item.getUUID().toString();
        for (String command : new String[]{"inspect " + itemId, "size " + itemId + " 2", "trait clear " + itemId,
                "pregnancy deliver " + itemId, "pregnancy clear " + itemId}) {
            CommandSourceStack source = TestHost.run("wildlore " + command, 2);
            assertEquals("That target is not a living creature.", TestHost.lastReply(source));
            // Each of these replies is marked as a failure.
            assertTrue(source.replies.get(0).failure());
        }
        // A bad trait and a non-living target get the same reply.
        assertEquals("Unknown target or trait.", reply("wildlore trait add " + id + " nonsense"));
        assertEquals("Unknown target or trait.", reply("wildlore trait remove " + itemId + " hardy"));
        assertEquals("That creature is not carrying young.", reply("wildlore pregnancy deliver " + id));

        // A size of 9 or 0.05 and an xp of -1 are rejected while parsing, and level 1 lacks the
        // permission for inspect, so each of these throws.
        assertThrows(CommandSyntaxException.class, () -> TestHost.run("wildlore size " + id + " 9", 2));
        assertThrows(CommandSyntaxException.class, () -> TestHost.run("wildlore size " + id + " 0.05", 2));
        assertThrows(CommandSyntaxException.class, () -> TestHost.run("wildlore zoology set Dev minecraft:cow -1", 2));
        assertThrows(CommandSyntaxException.class, () -> TestHost.run("wildlore inspect " + id, 1));
    }

    @Test
    void traitAndSpeciesArgumentsComplete() throws CommandSyntaxException {
        var dispatcher = TestHost.SERVER.getCommands().getDispatcher();
        // A bare source at level 2 with no entity is enough for suggestions.
        CommandSourceStack source = new CommandSourceStack(TestHost.LEVEL, 2, null);
        // Suggestions keep only the entries that start with what was typed: "ti" gives two trait
        // names, and "minecraft:g" gives only the goat.
        assertEquals(List.of("titan_blood", "titanheart"),
                dispatcher.getCompletionSuggestions("wildlore trait add " + id + " ti", source).join().getList());
        assertEquals(List.of("minecraft:goat"),
                dispatcher.getCompletionSuggestions("wildlore zoology set Dev minecraft:g", source).join().getList());
    }
}
