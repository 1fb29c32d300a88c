package whistling.graph;

import java.util.ArrayList;

public final class PeakPool {
    /**
     * Single shared instance; points is a raw list, so element types are not checked.
     */
    public static final PeakPool _instance = new PeakPool();

    public final ArrayList points = new ArrayList<>();

}
