package whistling.graph;

/**
 * Mutable point with activity and selection flags; a new peak starts inactive.
 */
public final class Peak {
    public boolean active = false;
    public boolean selected;
    public double xPosition;
    public double yPosition;
}
