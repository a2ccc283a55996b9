package dev.rentefen.wildlore.core;

import dev.rentefen.wildlore.WildloreConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;

/**
 * Decides whether Wildlore applies to a given mob, given config toggles and the exemption
 * lists. Centralizing this keeps every feature's eligibility check consistent.
 */
public final class MobRules {

    private MobRules() {
    }

    /** Entity types that never get sized. Datapack-extensible. */
    public static final TagKey<EntityType<?>> SIZE_EXEMPT_TAG =
            TagKey.create(Registries.ENTITY_TYPE,
                    ResourceLocation.fromNamespaceAndPath("wildlore", "size_exempt"));

    /**
     * Parsed lazily from config and reused. Call invalidateCaches after a config change, or the
     * old lists stay in effect.
     */
    private static List<String> sizeBlacklistCache = null;
    private static List<String> genderlessCache = null;

    public static void invalidateCaches() {
        sizeBlacklistCache = null;
        genderlessCache = null;
    }

    /**
     * True for any mob that is not a player.
     */
    public static boolean isTracked(LivingEntity entity) {
        return entity instanceof Mob && !(entity instanceof Player);
    }

    /**
     * True if this mob gets a rolled body scale.
     */
    public static boolean sizeApplies(LivingEntity entity) {
        if (!WildloreConfig.sizesEnabled.get() || !isTracked(entity)) {
            return false;
        }
        // Size has a separate monster toggle. Gender has none, so enemies get genders unless they
        // are exempted.
        if (entity instanceof Enemy && !WildloreConfig.sizesForMonsters.get()) {
            return false;
        }
        EntityType<?> type = entity.getType();
        // Tag exemptions and bosses are checked before the string blacklist and cannot be
        // overridden by it.
        if (type.is(SIZE_EXEMPT_TAG) || type.is(Tags.EntityTypes.BOSSES)) {
            return false;
        }
        return !matchesList(type, sizeBlacklist());
    }

    /**
     * True if this mob gets a rolled gender.
     */
    public static boolean genderApplies(LivingEntity entity) {
        if (!WildloreConfig.gendersEnabled.get() || !isTracked(entity)) {
            return false;
        }
        EntityType<?> type = entity.getType();
        // The datapack tag and the boss tag always win. The config list can only add exemptions.
        if (type.is(GENDERLESS_TAG) || type.is(Tags.EntityTypes.BOSSES)) {
            return false;
        }
        return !matchesList(type, genderless());
    }

    /**
     * True if this mob takes part in the pregnancy system: an animal that has a gender, with
     * pregnancy enabled.
     */
    public static boolean pregnancyApplies(LivingEntity entity) {
        // Requires Animal and an applicable gender, so genderless or boss animals never become
        // pregnant.
        return WildloreConfig.pregnancyEnabled.get() && entity instanceof Animal && genderApplies(entity);
    }

    /**
     * True if this mob rolls traits.
     */
    public static boolean traitsApply(LivingEntity entity) {
        if (!WildloreConfig.traitsEnabled.get() || !isTracked(entity)) {
            return false;
        }
        if (entity instanceof Enemy && !WildloreConfig.traitsForMonsters.get()) {
            return false;
        }
        // Traits have no datapack tag or config list exemption; only bosses are excluded.
        return !entity.getType().is(Tags.EntityTypes.BOSSES);
    }

    /** Entity types with no gender. Datapack-extensible. */
    public static final TagKey<EntityType<?>> GENDERLESS_TAG =
            TagKey.create(Registries.ENTITY_TYPE,
                    ResourceLocation.fromNamespaceAndPath("wildlore", "genderless"));

    private static List<String> sizeBlacklist() {
        if (sizeBlacklistCache == null) {
            sizeBlacklistCache = parse(WildloreConfig.sizeBlacklist.get());
        }
        return sizeBlacklistCache;
    }

    private static List<String> genderless() {
        if (genderlessCache == null) {
            genderlessCache = parse(WildloreConfig.genderlessList.get());
        }
        return genderlessCache;
    }

    private static List<String> parse(String raw) {
        List<String> out = new ArrayList<>();
        // Blank entries are skipped, so "a, ,b" yields [a, b].
        for (String part : raw.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                out.add(trimmed);
            }
        }
        return out;
    }

    /** Matches an entity type against an exact id ("minecraft:sheep") or a namespace wildcard ("alexsmobs:*"). */
    private static boolean matchesList(EntityType<?> type, List<String> patterns) {
        // An empty list skips the registry lookup entirely.
        if (patterns.isEmpty()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        String full = id.toString();
        // Only exact ids and whole-namespace wildcards such as "minecraft:*" match. There are no
        // partial globs.
        String wildcard = id.getNamespace() + ":*";
        for (String pattern : patterns) {
            if (pattern.equals(full) || pattern.equals(wildcard)) {
                return true;
            }
        }
        return false;
    }
}
