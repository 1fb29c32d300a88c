/*
 * Precomputes a lookup table of packed ARGB ints by interpolating linearly between consecutive
 * stops, 64 entries per segment.
 */
package palette;

/**
 * A colour gradient through ARGB stops, given as {alpha, red, green, blue} rows, in colors.
 */
public final class Palette {
    public static final int STEPS = 64;

    public final int[] colors;

    public Palette(int[][] argbStops) {
        int segments = argbStops.length - 1;
        // Three stops give 2 * 64 + 1 = 129 entries; the extra entry holds the last stop exactly.
        // At least two stops are needed.
        colors = new int[segments * STEPS + 1];
        for (int i = 0; i < colors.length; i++) {
            // The clamp puts the final index into the last segment with t = 1: for three stops, i
            // = 128 gives segment 1 and t = 1.
            int segment = Math.min(i / STEPS, segments - 1);
            double t = (i - segment * STEPS) / (double) STEPS;
            int color = 0;
            for (int channel = 0; channel < 4; channel++) {
                int from = argbStops[segment][channel];
                int to = argbStops[segment + 1][channel];
                // Channels are shifted in from alpha to blue, so alpha ends in the top byte. Each
                // channel value must lie in 0-255.
                color = (color << 8) | (int) Math.round(from + (to - from) * t);
            }
            colors[i] = color;
        }
    }
}
