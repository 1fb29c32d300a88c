/*
 * Mutable record of one peak's time, width, inversion and claimed flag.
 */
package whistling.graph;

public final class Peak {
    public boolean claimed = false;
    public boolean inverted;
    public double time;
    public double width;
}
