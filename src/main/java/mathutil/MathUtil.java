package mathutil;

public final class MathUtil {
    private MathUtil() {
    }

    // Holds value within [min, max].
    public static int clamp(int value, int min, int max) {
        // If min exceeds max, the result is always min.
        return Math.max(min, Math.min(value, max));
    }
}
