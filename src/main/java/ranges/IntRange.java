package ranges;

/**
 * An inclusive range of ints, from a to b.
 */
public final class IntRange {
    public int a;
    public int b;
}
