/*
 * Declares the mod's server gameplay settings and client display settings as two ModConfigSpec
 * trees. The static initializer fills these trees once, storing each setting in a public static
 * value holder that other code reads with get(). Server settings fall into size, drop, sex, trait,
 * pregnancy and zoology sections, and client settings cover the inspection overlay. The
 * level-threshold string is parsed lazily into an int array, which stays cached until
 * invalidateCaches clears it on config load or reload.
 */
package dev.rentefen.wildlore;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public final class WildloreConfig {

	// ---------- server config: gameplay ----------

	public static final ModConfigSpec SERVER_SPEC;

	/**
	 * These holders are not final because the static initializer below assigns them. Each is set
	 * once when the class loads and only carries the file's value after the config has loaded.
	 */
	public static ModConfigSpec.BooleanValue sizesEnabled;
	public static ModConfigSpec.BooleanValue sizesForMonsters;
	public static ModConfigSpec.DoubleValue typicalSigma;
	public static ModConfigSpec.DoubleValue notableChance;
	public static ModConfigSpec.DoubleValue notableSigma;
	public static ModConfigSpec.DoubleValue exceptionalChance;
	public static ModConfigSpec.DoubleValue exceptionalSigma;
	public static ModConfigSpec.DoubleValue sizeMin;
	public static ModConfigSpec.DoubleValue sizeMax;
	public static ModConfigSpec.BooleanValue sizeScalesHealth;
	public static ModConfigSpec.BooleanValue sizeScalesDamage;
	public static ModConfigSpec.ConfigValue<String> sizeBlacklist;
	public static ModConfigSpec.BooleanValue sizeScalesDrops;
	public static ModConfigSpec.DoubleValue dropExponent;
	public static ModConfigSpec.DoubleValue dropMultMin;
	public static ModConfigSpec.DoubleValue dropMultMax;
	public static ModConfigSpec.BooleanValue sizeScalesXp;

	public static ModConfigSpec.BooleanValue gendersEnabled;
	public static ModConfigSpec.BooleanValue strictBreeding;
	public static ModConfigSpec.ConfigValue<String> genderlessList;

	public static ModConfigSpec.BooleanValue traitsEnabled;
	public static ModConfigSpec.BooleanValue traitsForMonsters;
	public static ModConfigSpec.IntValue maxTraits;
	/**
	 * The four wild weights are relative rather than probabilities. The defaults 55, 30, 12 and 3
	 * sum to 100, so out of the box each reads as a percentage.
	 */
	public static ModConfigSpec.DoubleValue wildNoTraitWeight;
	public static ModConfigSpec.DoubleValue wildOneTraitWeight;
	public static ModConfigSpec.DoubleValue wildTwoTraitWeight;
	public static ModConfigSpec.DoubleValue wildThreeTraitWeight;
	public static ModConfigSpec.DoubleValue mutationChance;
	public static ModConfigSpec.DoubleValue breedingTrueMultiplier;
	public static ModConfigSpec.BooleanValue inbreedingEnabled;
	public static ModConfigSpec.DoubleValue inbreedingPenaltyChance;

	public static ModConfigSpec.BooleanValue pregnancyEnabled;
	/**
	 * Each gestation bound is range-checked only on its own, so keeping min at or below mean and
	 * mean at or below max is up to whoever edits the file. The defaults of 2400, 6000 and 18000
	 * ticks are two, five and fifteen minutes, and the 1728000 ceiling is one full day.
	 */
	public static ModConfigSpec.IntValue gestationMinTicks;
	public static ModConfigSpec.IntValue gestationMeanTicks;
	public static ModConfigSpec.IntValue gestationStddevTicks;
	public static ModConfigSpec.IntValue gestationMaxTicks;
	/**
	 * Like the wild trait weights, the litter defaults of 86, 11 and 3 sum to 100.
	 */
	public static ModConfigSpec.DoubleValue litterSingleWeight;
	public static ModConfigSpec.DoubleValue litterTwinsWeight;
	public static ModConfigSpec.DoubleValue litterTripletsWeight;
	public static ModConfigSpec.BooleanValue showGravidGrowth;

	public static ModConfigSpec.BooleanValue zoologyEnabled;
	public static ModConfigSpec.IntValue xpFeed;
	public static ModConfigSpec.IntValue xpStudy;
	public static ModConfigSpec.IntValue xpBreed;
	public static ModConfigSpec.IntValue xpBirth;
	public static ModConfigSpec.IntValue xpTame;
	public static ModConfigSpec.IntValue xpHarvest;
	public static ModConfigSpec.IntValue xpKill;
	// kills stop granting knowledge of a species once this level is reached
	public static ModConfigSpec.IntValue killXpLevelCap;
	public static ModConfigSpec.IntValue studyCooldownTicks;
	/**
	 * Kept as raw text; thresholds() below turns it into numbers, so callers should use that
	 * method instead of reading this directly.
	 */
	public static ModConfigSpec.ConfigValue<String> levelThresholds;
	public static ModConfigSpec.DoubleValue masteryLootBonus;

	// ---------- client config: display only ----------

	public static final ModConfigSpec CLIENT_SPEC;

	/**
	 * Implementing TranslatableEnum lets a config screen show a translated label for each constant
	 * instead of its raw name.
	 */
	public enum OverlayMode implements TranslatableEnum {
		SPYGLASS_OR_JOURNAL,
		ALWAYS,
		SNEAKING,
		OFF;

		@Override
		public Component getTranslatedName() {
			return Component.translatable("wildlore.configuration.show_when." + name().toLowerCase(Locale.ROOT));
		}
	}

	public static ModConfigSpec.ConfigValue<OverlayMode> overlayMode;
	public static ModConfigSpec.BooleanValue spyglassShowsCard;
	public static ModConfigSpec.IntValue overlayOffsetY;
	public static ModConfigSpec.BooleanValue journalKeyNeedsItem;

	static {
		// Each push opens a section that prefixes the keys defined after it, so enabled under
		// sizes is stored as sizes.enabled. Every push needs its pop before the next section
		// starts, or the following keys nest one level deeper.
		var server = new ModConfigSpec.Builder();

		server.comment("Natural size variation. Sizes roll on a log-normal curve centered on the vanilla size.")
				.push("sizes");
		sizesEnabled = server.comment("Master switch for size variation.").define("enabled", true);
		sizesForMonsters = server.comment("Whether hostile mobs also vary in size.").define("include_monsters", true);
		typicalSigma = server.comment("Spread for the typical roll. At 0.05 the overwhelming majority of mobs sit within a few percent of normal size.")
				.defineInRange("typical_sigma", 0.05, 0.005, 0.6);
		notableChance = server.comment("Chance a mob rolls on the wider notable curve instead: visibly big or small, nothing extreme.")
				.defineInRange("notable_chance", 0.10, 0.0, 1.0);
		notableSigma = server.comment("Spread for the notable roll.").defineInRange("notable_sigma", 0.16, 0.005, 0.6);
		exceptionalChance = server.comment("Chance a mob rolls on the exceptional curve: the rare true giant or runt.")
				.defineInRange("exceptional_chance", 0.01, 0.0, 1.0);
		exceptionalSigma = server.comment("Spread for the exceptional roll.").defineInRange("exceptional_sigma", 0.40, 0.005, 1.0);
		sizeMin = server.comment("Smallest possible size multiplier.").defineInRange("min_scale", 0.5, 0.1, 1.0);
		sizeMax = server.comment("Largest possible size multiplier.").defineInRange("max_scale", 2.0, 1.0, 6.0);
		sizeScalesHealth = server.comment("Bigger mobs get more max health, smaller mobs get less.").define("scale_health", true);
		sizeScalesDamage = server.comment("Bigger mobs hit harder, smaller mobs hit softer.").define("scale_damage", true);
		sizeBlacklist = server.comment("Comma separated entity ids that never vary in size. Supports modid:* wildcards. Bosses and slimes are already excluded by tag.")
				.define("blacklist", "dummmmmmy:*, mob_grinding_utils:*");
		server.pop();

		server.comment("How size affects loot and experience drops.").push("drops");
		sizeScalesDrops = server.comment("Bigger mobs drop more, smaller mobs drop less.").define("enabled", true);
		dropExponent = server.comment("Drop multiplier is size to this power. At 1.6 a double size mob drops about three times as much.")
				.defineInRange("exponent", 1.6, 0.1, 4.0);
		dropMultMin = server.comment("Floor for the drop multiplier.").defineInRange("min_multiplier", 0.35, 0.05, 1.0);
		dropMultMax = server.comment("Ceiling for the drop multiplier.").defineInRange("max_multiplier", 2.75, 1.0, 10.0);
		sizeScalesXp = server.comment("Experience orbs scale the same way drops do.").define("scale_xp", true);
		server.pop();

		server.comment("Sexes for creatures.").push("genders");
		gendersEnabled = server.comment("Master switch for male and female creatures.").define("enabled", true);
		strictBreeding = server.comment("Breeding needs one male and one female. Turn off to let any pair breed like vanilla.").define("strict_breeding", true);
		genderlessList = server.comment("Comma separated entity ids that have no sex, on top of the wildlore:genderless tag. Supports modid:* wildcards.")
				.define("genderless", "");
		server.pop();

		server.comment("Bloodline traits.").push("traits");
		traitsEnabled = server.comment("Master switch for traits.").define("enabled", true);
		traitsForMonsters = server.comment("Whether hostile mobs can roll physique and yield traits.").define("include_monsters", true);
		maxTraits = server.comment("Most traits a single creature can carry.").defineInRange("max_traits", 3, 1, 8);
		wildNoTraitWeight = server.comment("Weight for a wild spawn carrying no traits.").defineInRange("wild_none_weight", 55.0, 0.0, 1000.0);
		wildOneTraitWeight = server.comment("Weight for one trait.").defineInRange("wild_one_weight", 30.0, 0.0, 1000.0);
		wildTwoTraitWeight = server.comment("Weight for two traits.").defineInRange("wild_two_weight", 12.0, 0.0, 1000.0);
		wildThreeTraitWeight = server.comment("Weight for three traits.").defineInRange("wild_three_weight", 3.0, 0.0, 1000.0);
		mutationChance = server.comment("Chance a bred baby rolls a brand new trait its parents do not have.").defineInRange("mutation_chance", 0.08, 0.0, 1.0);
		breedingTrueMultiplier = server.comment("When both parents carry the same trait, its inheritance chance is multiplied by this. This is how lines breed true.")
				.defineInRange("breeding_true_multiplier", 2.2, 1.0, 10.0);
		inbreedingEnabled = server.comment("Track family trees and penalize pairing close relatives.").define("inbreeding", true);
		inbreedingPenaltyChance = server.comment("Chance an inbred baby picks up a weakness. Inbred babies also never mutate new traits.")
				.defineInRange("inbreeding_penalty_chance", 0.35, 0.0, 1.0);
		server.pop();

		server.comment("Pregnancy. Breeding starts a pregnancy instead of spawning a baby on the spot. The due date rolls on a bell curve between the floor and ceiling below.")
				.push("pregnancy");
		pregnancyEnabled = server.comment("Master switch for pregnancies.").define("enabled", true);
		gestationMinTicks = server.comment("Shortest possible pregnancy in ticks. 20 ticks is one second.").defineInRange("min_ticks", 2400, 200, 1728000);
		gestationMeanTicks = server.comment("Center of the due date curve in ticks.").defineInRange("mean_ticks", 6000, 200, 1728000);
		gestationStddevTicks = server.comment("Spread of the due date curve in ticks.").defineInRange("stddev_ticks", 2600, 0, 1728000);
		gestationMaxTicks = server.comment("Longest possible pregnancy in ticks.").defineInRange("max_ticks", 18000, 200, 1728000);
		litterSingleWeight = server.comment("Weight for a single baby.").defineInRange("litter_single_weight", 86.0, 0.0, 1000.0);
		litterTwinsWeight = server.comment("Weight for twins. Fertility traits multiply this.").defineInRange("litter_twins_weight", 11.0, 0.0, 1000.0);
		litterTripletsWeight = server.comment("Weight for triplets. Fertility traits multiply this.").defineInRange("litter_triplets_weight", 3.0, 0.0, 1000.0);
		showGravidGrowth = server.comment("Mothers visibly round out as the due date gets close.").define("show_gravid_growth", true);
		server.pop();

		server.comment("Zoology progression. Interacting with a species earns knowledge of it, which unlocks what you can see about individuals.")
				.push("zoology");
		zoologyEnabled = server.comment("Master switch for the knowledge system.").define("enabled", true);
		xpFeed = server.comment("Knowledge for feeding an animal something it likes.").defineInRange("xp_feed", 4, 0, 1000);
		xpStudy = server.comment("Knowledge for studying a creature with the Field Journal.").defineInRange("xp_study", 3, 0, 1000);
		xpBreed = server.comment("Knowledge for pairing two animals successfully.").defineInRange("xp_breed", 12, 0, 1000);
		xpBirth = server.comment("Knowledge for being nearby when a litter is born.").defineInRange("xp_birth", 10, 0, 1000);
		xpTame = server.comment("Knowledge for taming.").defineInRange("xp_tame", 15, 0, 1000);
		xpHarvest = server.comment("Knowledge for shearing or milking.").defineInRange("xp_harvest", 4, 0, 1000);
		xpKill = server.comment("Knowledge for a kill. Anatomy only teaches so much.").defineInRange("xp_kill", 2, 0, 1000);
		killXpLevelCap = server.comment("Kills stop teaching anything once you reach this level with a species.").defineInRange("kill_xp_level_cap", 2, 0, 5);
		studyCooldownTicks = server.comment("How long before the same creature can be studied again, in ticks.").defineInRange("study_cooldown_ticks", 600, 0, 72000);
		levelThresholds = server.comment("Total knowledge needed for levels 1 through 5, comma separated.").define("level_thresholds", "15, 45, 100, 180, 300");
		masteryLootBonus = server.comment("Extra loot from a species once you have mastered it, as a fraction. 0.1 is ten percent.")
				.defineInRange("mastery_loot_bonus", 0.10, 0.0, 2.0);
		server.pop();

		// The build has to come after every server define, since a value defined after it would
		// not belong to SERVER_SPEC.
		SERVER_SPEC = server.build();

		var client = new ModConfigSpec.Builder();
		client.comment("Display preferences.").push("overlay");
		overlayMode = client.comment("When the inspection card shows for a creature in your crosshair. SPYGLASS_OR_JOURNAL needs a spyglass or Field Journal in hand, and peering through the spyglass reads creatures out to a distance.").defineEnum("show_when", OverlayMode.SPYGLASS_OR_JOURNAL);
		spyglassShowsCard = client.comment("Whether the spyglass counts as an inspection tool. Turn this off and only the Field Journal brings up the card, and peering through the spyglass shows nothing.").define("spyglass_shows_card", true);
		overlayOffsetY = client.comment("Vertical offset of the inspection card from screen center, in pixels.").defineInRange("offset_y", 24, -200, 200);
		journalKeyNeedsItem = client.comment("The journal hotkey only works while a Field Journal is in your inventory.").define("journal_key_needs_item", true);
		client.pop();
		// The client spec is built the same way, after all client defines, and is registered as
		// the CLIENT type, so these settings stay local to each player.
		CLIENT_SPEC = client.build();
	}

	/**
	 * Private constructor, because the class only holds static state.
	 */
	private WildloreConfig() {
	}

	// ---------- parsed caches ----------

	private static int[] cachedThresholds;

	// Parsed lazily; a missing or malformed entry falls back to the previous level plus 50, and each level is kept above the last.
	public static int[] thresholds() {
		// A null cache means the string has not been parsed yet or was cleared by
		// invalidateCaches, so the first call after a config reload parses it again.
		if (cachedThresholds == null) {
			String raw = levelThresholds.get();
			// Splitting on commas keeps the spaces around each entry, and trim removes them before
			// parsing. The default "15, 45, 100, 180, 300" therefore yields [15, 45, 100, 180,
			// 300].
			String[] parts = raw.split(",");
			int[] out = new int[5];
			int last = 0;
			for (int i = 0; i < 5; i++) {
				// The fallback is assigned before the parse attempt, so it survives both a missing
				// entry and a thrown NumberFormatException. Tracing "15, x, 30" gives 15, then 15
				// + 50 = 65, then max(30, 66) = 66, then 116 and 166.
				int value = last + 50;
				if (i < parts.length) {
					try {
						value = Integer.parseInt(parts[i].trim());
					} catch (NumberFormatException ignored) {
					}
				}
				// The last + 1 floor keeps the array strictly increasing. Because last starts at
				// 0, a first entry of 0 or below becomes 1.
				out[i] = Math.max(value, last + 1);
				last = out[i];
			}
			// Only five levels are read, so entries past the fifth are ignored. The array is
			// returned as is, so callers share this one instance.
			cachedThresholds = out;
		}
		return cachedThresholds;
	}

	/**
	 * The mod's config load and reload listeners call this, and the next thresholds() call then
	 * rebuilds the array from the current string.
	 */
	public static void invalidateCaches() {
		cachedThresholds = null;
	}
}
