package whistling.graph;

import java.util.ArrayList;

public final class PeakPool {
    /**
     * Single shared instance; points is a raw list, so element types are not checked.
     */
    public static final PeakPool INSTANCE = new PeakPool();

    public final ArrayList points = new ArrayList<>();

    /**
     * A pooled peak, or a new one when the pool is empty; it comes back unclaimed.
     */
    public final Peak obtain() {
        Peak peak = points.isEmpty() ? new Peak() : (Peak) points.remove(points.size() - 1);
        peak.claimed = false;
        return peak;
    }

    public final void recycle(Peak peak) {
        points.add(peak);
    }
}
