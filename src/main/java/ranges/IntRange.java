package ranges;

/**
 * An inclusive range of ints, from first to last.
 */
public final class IntRange {
    /**
     * Both ends count; nothing here keeps first at or below last.
     */
    public int first;
    public int last;
}
