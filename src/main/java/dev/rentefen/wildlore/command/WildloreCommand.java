/*
 * Builds a /wildlore command tree on the server dispatcher whenever commands are registered, gated
 * at permission level 2. Each handler resolves its entity or player argument, edits the MOB_DATA
 * or ZOOLOGY attachment in place, and then pushes the new state to clients through WildloreNet.
 * Handlers that change size or traits call Modifiers.apply after editing the data and before
 * syncing, so both the server attributes and the synced copy reflect the final values. Failures
 * send a message and return 0, while successes return 1 or the number of items handled.
 */
package dev.rentefen.wildlore.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.rentefen.wildlore.core.Gender;
import dev.rentefen.wildlore.core.Genetics;
import dev.rentefen.wildlore.core.MobData;
import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.core.Modifiers;
import dev.rentefen.wildlore.core.TraitType;
import dev.rentefen.wildlore.net.WildloreNet;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.zoology.SpeciesKnowledge;
import dev.rentefen.wildlore.zoology.ZoologyData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Op-level commands for watching sizes, curating traits, testing pregnancy and editing zoology knowledge. */
@EventBusSubscriber(modid = "wildlore")
public final class WildloreCommand {

    private WildloreCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check sits on the root literal, so every subcommand inherits the level-2
        // gate. Brigadier enforces the argument bounds before any handler runs: scale must be
        // within 0.1 to 6, and xp must be 0 or more. Trait and species suggestions are hints only.
        // Any single word is accepted as a trait, and unknown ones are rejected later in
        // modifyTrait. Any resource location is accepted as a species, even one that is not an
        // entity type.
        dispatcher.register(Commands.literal("wildlore")
            .requires(src -> src.hasPermission(2))
            .then(Commands.literal("inspect")
                .then(Commands.argument("target", EntityArgument.entity())
                    .executes(ctx -> inspect(ctx, EntityArgument.getEntity(ctx, "target")))))
            .then(Commands.literal("size")
                .then(Commands.argument("target", EntityArgument.entity())
                    .then(Commands.argument("scale", FloatArgumentType.floatArg(0.1f, 6f))
                        .executes(ctx -> setSize(ctx, EntityArgument.getEntity(ctx, "target"),
                            FloatArgumentType.getFloat(ctx, "scale"))))))
            .then(Commands.literal("reroll")
                .then(Commands.argument("targets", EntityArgument.entities())
                    .executes(ctx -> rerollSizes(ctx, EntityArgument.getEntities(ctx, "targets")))))
            .then(Commands.literal("trait")
                .then(Commands.literal("add")
                    .then(Commands.argument("target", EntityArgument.entity())
                        .then(Commands.argument("trait", StringArgumentType.word())
                            .suggests((ctx, b) -> SharedSuggestionProvider
                                .suggest(Arrays.stream(TraitType.values()).map(TraitType::id), b))
                            .executes(ctx -> modifyTrait(ctx, EntityArgument.getEntity(ctx, "target"),
                                StringArgumentType.getString(ctx, "trait"), true)))))
                .then(Commands.literal("remove")
                    .then(Commands.argument("target", EntityArgument.entity())
                        .then(Commands.argument("trait", StringArgumentType.word())
                            .suggests((ctx, b) -> SharedSuggestionProvider
                                .suggest(Arrays.stream(TraitType.values()).map(TraitType::id), b))
                            .executes(ctx -> modifyTrait(ctx, EntityArgument.getEntity(ctx, "target"),
                                StringArgumentType.getString(ctx, "trait"), false)))))
                .then(Commands.literal("clear")
                    .then(Commands.argument("target", EntityArgument.entity())
                        .executes(ctx -> clearTraits(ctx, EntityArgument.getEntity(ctx, "target"))))))
            .then(Commands.literal("pregnancy")
                .then(Commands.literal("deliver")
                    .then(Commands.argument("target", EntityArgument.entity())
                        .executes(ctx -> deliver(ctx, EntityArgument.getEntity(ctx, "target")))))
                .then(Commands.literal("clear")
                    .then(Commands.argument("target", EntityArgument.entity())
                        .executes(ctx -> clearPregnancy(ctx, EntityArgument.getEntity(ctx, "target"))))))
            .then(Commands.literal("zoology")
                .then(Commands.literal("get")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> zoologyGet(ctx, EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("set")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("species", ResourceLocationArgument.id())
                            .suggests((ctx, b) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ENTITY_TYPE.keySet(), b))
                            .then(Commands.argument("xp", IntegerArgumentType.integer(0))
                                .executes(ctx -> zoologySet(ctx, EntityArgument.getPlayer(ctx, "player"),
                                    ResourceLocationArgument.getId(ctx, "species"),
                                    IntegerArgumentType.getInteger(ctx, "xp")))))))));
    }

    /**
     * Returns null rather than throwing for non-living entities such as items or projectiles.
     * Every caller checks for null and answers with a failure message.
     */
    private static LivingEntity asLiving(Entity entity) {
        return entity instanceof LivingEntity living ? living : null;
    }

    private static int inspect(CommandContext<CommandSourceStack> ctx, Entity target) {
        LivingEntity living = asLiving(target);
        if (living == null) {
            ctx.getSource().sendFailure(Component.literal("That target is not a living creature."));
            return 0;
        }
        // getData on a NeoForge attachment returns the attached value and creates the default one
        // if none exists yet.
        MobData data = living.getData(WildloreAttachments.MOB_DATA);
        StringBuilder traits = new StringBuilder();
        // A separator is added only before the second and later names. An empty trait set
        // therefore leaves the builder empty, and that is reported as "none".
        for (TraitType t : data.traits) {
            if (!traits.isEmpty()) traits.append(", ");
            traits.append(t.displayName().getString());
        }
        String traitText = traits.isEmpty() ? "none" : traits.toString();
        String genderText = data.gender == Gender.NONE ? "none" : data.gender.displayName().getString();
        // Scales are shown as rounded percentages. For example, a scale of 1.234 becomes 123% and
        // 0.876 becomes 88%. The genetic size is the raw scale, while the effective size comes
        // from MobData.effectiveScale. Passing false keeps the reply private to the sender instead
        // of broadcasting it to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal(String.format(
            "%s: %s, genetic size %d%%, effective size %d%%, generation %d%s, traits: %s",
            living.getDisplayName().getString(), genderText, Math.round(data.scale * 100f),
            Math.round(data.effectiveScale() * 100f), data.generation,
            data.inbred ? " (inbred)" : "", traitText)), false);
        if (data.isPregnant()) {
            long now = living.level().getGameTime();
            // Game time runs at 20 ticks per second, and integer division truncates. For example,
            // 2450 remaining ticks become 122 seconds, which prints as "2:02".
            long remaining = data.pregnancy.ticksRemaining(now) / 20;
            int litter = data.pregnancy.litterSize;
            ctx.getSource().sendSuccess(() -> Component.literal(String.format(
                "Expecting %d young, %d%% along, due in %d:%02d", litter,
                Math.round(data.pregnancy.progress(now) * 100f), remaining / 60, remaining % 60)), false);
        }
        return 1;
    }

    private static int setSize(CommandContext<CommandSourceStack> ctx, Entity target, float scale) {
        LivingEntity living = asLiving(target);
        if (living == null) {
            ctx.getSource().sendFailure(Component.literal("That target is not a living creature."));
            return 0;
        }
        MobData data = living.getData(WildloreAttachments.MOB_DATA);
        // Writes the scale directly, then marks the data as initialized, the same way rerollSizes
        // does.
        data.initialized = true;
        data.scale = scale;
        // Derived modifiers are recomputed from the edited data before syncing. Syncing first
        // would send clients state whose attributes were not yet updated.
        Modifiers.apply(living, data);
        WildloreNet.syncMobData(living);
        // Passing true also broadcasts the change to other operators and the server log, unlike
        // the read-only inspect.
        ctx.getSource().sendSuccess(() -> Component.literal(
            "Set genetic size of " + living.getDisplayName().getString() + " to " + Math.round(scale * 100f) + "%"), true);
        return 1;
    }

    private static int rerollSizes(CommandContext<CommandSourceStack> ctx, Collection<? extends Entity> targets) {
        int changed = 0;
        for (Entity entity : targets) {
            // Targets that are not living, or that MobRules.sizeApplies rejects, are skipped
            // silently. The reported count only includes creatures that were actually rerolled,
            // and it can be 0.
            if (entity instanceof LivingEntity living && MobRules.sizeApplies(living)) {
                MobData data = living.getData(WildloreAttachments.MOB_DATA);
                data.initialized = true;
                // Uses the entity's own random source, drawing from the same distribution
                // Genetics.rollWildScale uses for wild creatures.
                data.scale = Genetics.rollWildScale(living.getRandom());
                Modifiers.apply(living, data);
                WildloreNet.syncMobData(living);
                changed++;
            }
        }
        // The lambda passed to sendSuccess needs an effectively final value, and changed is still
        // being incremented in the loop.
        int count = changed;
        ctx.getSource().sendSuccess(() -> Component.literal(
            "Rerolled sizes for " + count + " creatures on the current curve."), true);
        return changed;
    }

    private static int modifyTrait(CommandContext<CommandSourceStack> ctx, Entity target, String traitId, boolean add) {
        LivingEntity living = asLiving(target);
        // byId yields null for an unrecognised id. A bad trait and a non-living target share one
        // failure message.
        TraitType trait = TraitType.byId(traitId);
        if (living == null || trait == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown target or trait."));
            return 0;
        }
        MobData data = living.getData(WildloreAttachments.MOB_DATA);
        // Adding skips traits that are already present, so repeated adds create no duplicates.
        // Removing a trait the creature lacks changes nothing but still reports "Removed" and
        // returns 1.
        if (add && !data.traits.contains(trait)) {
            data.traits.add(trait);
        } else if (!add) {
            data.traits.remove(trait);
        }
        // Modifiers are reapplied and synced even when the trait set did not change.
        Modifiers.apply(living, data);
        WildloreNet.syncMobData(living);
        ctx.getSource().sendSuccess(() -> Component.literal(
            (add ? "Added " : "Removed ") + trait.displayName().getString()
                + (add ? " to " : " from ") + living.getDisplayName().getString()), true);
        return 1;
    }

    private static int clearTraits(CommandContext<CommandSourceStack> ctx, Entity target) {
        LivingEntity living = asLiving(target);
        if (living == null) {
            ctx.getSource().sendFailure(Component.literal("That target is not a living creature."));
            return 0;
        }
        MobData data = living.getData(WildloreAttachments.MOB_DATA);
        // After clearing, Modifiers.apply recomputes the attributes without any trait
        // contributions.
        data.traits.clear();
        Modifiers.apply(living, data);
        WildloreNet.syncMobData(living);
        ctx.getSource().sendSuccess(() -> Component.literal("Cleared traits on " + living.getDisplayName().getString()), true);
        return 1;
    }

    private static int deliver(CommandContext<CommandSourceStack> ctx, Entity target) {
        LivingEntity living = asLiving(target);
        if (living == null) {
            ctx.getSource().sendFailure(Component.literal("That target is not a living creature."));
            return 0;
        }
        MobData data = living.getData(WildloreAttachments.MOB_DATA);
        if (!data.isPregnant()) {
            ctx.getSource().sendFailure(Component.literal("That creature is not carrying young."));
            return 0;
        }
        // Setting the due time to the current game time makes the pregnancy count as due now. This
        // handler does not spawn young itself, and it does not reapply modifiers.
        data.pregnancy.dueAt = living.level().getGameTime();
        WildloreNet.syncMobData(living);
        ctx.getSource().sendSuccess(() -> Component.literal("The little ones are on their way."), true);
        return 1;
    }

    private static int clearPregnancy(CommandContext<CommandSourceStack> ctx, Entity target) {
        LivingEntity living = asLiving(target);
        if (living == null) {
            ctx.getSource().sendFailure(Component.literal("That target is not a living creature."));
            return 0;
        }
        MobData data = living.getData(WildloreAttachments.MOB_DATA);
        // There is no pregnancy check here, so clearing a creature that is not pregnant still
        // succeeds. The gravid growth modifier is removed separately because setting pregnancy to
        // null does not touch attributes.
        data.pregnancy = null;
        Modifiers.clearGravidGrowth(living);
        WildloreNet.syncMobData(living);
        ctx.getSource().sendSuccess(() -> Component.literal(
            "Cleared pregnancy on " + living.getDisplayName().getString()), true);
        return 1;
    }

    /**
     * Returns 1 when nothing is recorded, so an empty journal still counts as a success. Otherwise
     * it returns the number of species listed.
     */
    private static int zoologyGet(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        ZoologyData data = player.getData(WildloreAttachments.ZOOLOGY);
        if (data.species.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal(
                player.getGameProfile().getName() + " has not recorded any species yet."), false);
            return 1;
        }
        // Sends one chat line per recorded species key, in the map's iteration order.
        for (Map.Entry<String, SpeciesKnowledge> entry : data.species.entrySet()) {
            SpeciesKnowledge k = entry.getValue();
            ctx.getSource().sendSuccess(() -> Component.literal(
                entry.getKey() + ": level " + k.level() + " (" + k.xp + " xp)"), false);
        }
        return data.species.size();
    }

    private static int zoologySet(CommandContext<CommandSourceStack> ctx, ServerPlayer player,
                                  ResourceLocation species, int xp) {
        ZoologyData data = player.getData(WildloreAttachments.ZOOLOGY);
        // species.toString() gives the "namespace:path" form used as the key in the species map.
        SpeciesKnowledge k = data.get(species.toString());
        // Only xp is stored. The level in the reply is read from k.level() after the write, so it
        // reflects the new xp.
        k.xp = xp;
        WildloreNet.syncZoology(player);
        ctx.getSource().sendSuccess(() -> Component.literal(
            "Set " + player.getGameProfile().getName() + "'s " + species
                + " knowledge to " + xp + " xp (level " + k.level() + ")"), true);
        return 1;
    }
}
