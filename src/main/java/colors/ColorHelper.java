package colors;

public final class ColorHelper {
    /**
     * Returns color with its alpha byte replaced by alpha (0 to 255).
     */
    public static int setAlpha(int color, int alpha) {
        // Example: color 0xFF112233 with alpha 0x80 gives 0x80112233.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
