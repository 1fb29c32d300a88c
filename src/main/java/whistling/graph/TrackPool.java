package whistling.graph;

import java.util.ArrayList;

public final class TrackPool {
    /**
     * Single shared instance; samples is a raw list, so element types are not checked.
     */
    public static final TrackPool INSTANCE = new TrackPool();

    public final ArrayList samples = new ArrayList<>();

    /**
     * A pooled track, or a new one when the pool is empty; it comes back empty and unfinished.
     */
    public final Track obtain() {
        Track track = samples.isEmpty() ? new Track() : (Track) samples.remove(samples.size() - 1);
        track.times.clear();
        track.values.clear();
        track.flagValues.clear();
        track.finished = false;
        track.currentIndex = 0;
        return track;
    }

    public final void recycle(Track track) {
        samples.add(track);
    }
}
