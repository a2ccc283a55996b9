package dev.rentefen.wildlore.core;

import net.minecraft.util.RandomSource;

/**
 * Small, side-effect-free statistical helpers used for sizes, litter counts and gestation length.
 */
public final class Distributions {

    private Distributions() {
    }

    /**
     * Multiplicative scale factor sampled on a natural log axis: {@code exp(N(0, sigma))}, clamped
     * to [min, max]. With a small sigma this centres on 1.0.
     */
    public static float logNormalScale(RandomSource random, double sigma, double min, double max) {
        // With a small sigma the result stays near 1.0; sigma 0.1 gives about 0.82 to 1.22 at two
        // standard deviations, before the clamp.
        double value = Math.exp(random.nextGaussian() * sigma);
        return (float) clamp(value, min, max);
    }

    /**
     * Gaussian sample resampled until it lands in [min, max]; falls back to clamping after a few
     * attempts so it always terminates.
     */
    public static long truncatedNormal(RandomSource random, double mean, double stddev, long min, long max) {
        for (int i = 0; i < 8; i++) {
            double value = mean + random.nextGaussian() * stddev;
            if (value >= min && value <= max) {
                // The cast truncates toward zero, so 2.9 becomes 2. An in-range sample never
                // leaves [min, max].
                return (long) value;
            }
        }
        // After eight misses, one more sample is drawn and clamped, so results pile up exactly on
        // min or max.
        return (long) clamp(mean + random.nextGaussian() * stddev, min, max);
    }

    /**
     * Stochastically rounds a fractional expected count to an integer without bias: 2.3 becomes 3
     * 30% of the time, 2 the rest. Never returns less than 0.
     */
    public static int stochasticRound(double value, RandomSource random) {
        int base = (int) Math.floor(value);
        double frac = value - base;
        // nextDouble is in [0, 1), so a whole number (frac 0) is never rounded up.
        if (random.nextDouble() < frac) {
            base++;
        }
        // A negative input can floor below zero, for example -0.4 to -1, and is lifted to 0.
        return Math.max(0, base);
    }

    /**
     * Picks an index from a list of weights; negative weights count as zero. Returns 0 if all
     * weights are zero.
     */
    public static int weightedPick(RandomSource random, double... weights) {
        double total = 0;
        for (double w : weights) {
            total += Math.max(0, w);
        }
        if (total <= 0) {
            return 0;
        }
        // The roll is in [0, total). Subtracting each clamped weight finds the bucket it falls in.
        double roll = random.nextDouble() * total;
        for (int i = 0; i < weights.length; i++) {
            roll -= Math.max(0, weights[i]);
            if (roll < 0) {
                return i;
            }
        }
        // Reached only when float rounding leaves the roll at or just above zero after the last
        // weight.
        return weights.length - 1;
    }

    public static double clamp(double value, double min, double max) {
        return Math.min(max, Math.max(min, value));
    }
}
