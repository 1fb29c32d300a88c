package whistling.graph;

import java.util.ArrayList;

public final class TrackPool {
    /**
     * Single shared instance; samples is a raw list, so element types are not checked.
     */
    public static final TrackPool INSTANCE = new TrackPool();

    public final ArrayList samples = new ArrayList<>();
}
