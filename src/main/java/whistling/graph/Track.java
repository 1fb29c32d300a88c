/*
 * Records a curve as parallel lists of times, values and enabled flags, and thins it
 * incrementally. simplify compares interior points with a straight line from an anchor index to
 * the newest point and disables points that line covers. Parcelling marks the track finished, runs
 * a final simplify and writes every point with its flag, so disabled points survive the round
 * trip. The three lists must stay the same length, since size reads times while simplify and
 * writeToParcel index all three.
 */
package whistling.graph;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import java.util.ArrayList;

public final class Track implements Parcelable {
    public boolean finished = false;
    public final ArrayList<Double> times = new ArrayList<>();
    public final ArrayList<Double> values = new ArrayList<>();
    public final ArrayList<Boolean> flagValues = new ArrayList<>();

    public Track() {
        finished = false;
    }

    /**
     * Anchor for simplify; points up to it are settled, and later points are tested against the
     * line from it to the newest point.
     */
    public int currentIndex;

    /**
     * Takes the first point as (x1, x2) and the second as (y1, y2), matching how simplify calls
     * it.
     */
    public static double distance(double x1, double x2, double y1, double y2) {
        double dx = x1 - y1;
        double dy = x2 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public final int size() {
        return times.size();
    }

    /**
     * Throws on an empty track; the same holds for latestValue.
     */
    public final double latestTime() {
        return this.times.get(this.times.size() - 1);
    }

    public final double latestValue() {
        return this.values.get(this.values.size() - 1);
    }

    /**
     * Needs at least one point strictly between the anchor and the newest point; with anchor 0 and
     * size 2 it returns at once.
     */
    public final void simplify(boolean finish) {

        // All points except last one are simplified
        if (currentIndex >= size() - 2) return;

        // Check if need to simplify
        boolean shouldSimplify = false;
        for (int i = currentIndex + 1; i < size() - 1; ++i) {

            double point2x = this.times.get(i);
            double point2y = this.values.get(i);

            double point1x = this.times.get(currentIndex);
            double point1y = this.values.get(currentIndex);
            double point3x = latestTime();
            double point3y = latestValue();

            // Project point 2 onto the segment from point 1 to the last point
            double dx = point1x - point3x;
            double dy = point1y - point3y;
            // A zero-length segment measures the distance to the anchor itself; u above 1 leaves
            // the newest point as the nearest.
            if (dx * dx + dy * dy == 0.0) {
                point3x = point1x;
                point3y = point1y;
            }
            else {
                double u = ((point2x - point1x) * (point3x - point1x) + (point2y - point1y) * (point3y - point1y)) / (dx * dx + dy * dy);
                if (u < 0.0) {
                    point3x = point1x;
                    point3y = point1y;
                }
                else if (!(u > 1.0)) {
                    point3x = point1x + u * (point3x - point1x);
                    point3y = point1y + u * (point3y - point1y);
                }
            }

            double distance = Track.distance(point2x, point2y, point3x, point3y);
            // Example: anchor (0, 0), newest (10, 0) and point (5, 20) give u 0.5, nearest (5, 0)
            // and distance 20, so the line no longer fits.
            if (distance > 10.0) {
                shouldSimplify = true;
                break;
            }
        }

        // Mark points as disabled participating on track
        if (shouldSimplify) {
            // In that example with size 3, no point is disabled and the anchor moves to index 1,
            // the point just before the newest.
            for (int index = currentIndex + 1; index < size() - 2; ++index) {
                this.flagValues.set(index, false);
            }
            currentIndex = size() - 2;
        }
        else if (finish) {
            // On finish every interior point is disabled and the anchor becomes the newest point,
            // so a repeat call returns at once.
            for (int index = currentIndex + 1; index < size() - 1; ++index) {
                this.flagValues.set(index, false);
            }
            currentIndex = size() - 1;
        }
    }

    // -------------------------------------------------------------------------
    // Parcelable
    // -------------------------------------------------------------------------

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Track> CREATOR = new ParcelCreator(17);

    public Track(Parcel parcel) {
        this.finished = true;
        double[] x = parcel.createDoubleArray();
        double[] y = parcel.createDoubleArray();
        boolean[] enabled = parcel.createBooleanArray();

        // Reads times, values and flags in the order writeToParcel wrote them; the arrays must be
        // of equal length, and currentIndex stays 0.
        for (int index = 0; index < x.length; ++index) {
            this.times.add(x[index]);
            this.values.add(y[index]);
            this.flagValues.add(enabled[index]);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        this.finished = true;

        // Optimize track
        simplify(true);

        int size = size();
        double[] x = new double[size];
        double[] y = new double[size];
        boolean[] enabled = new boolean[size];

        for (int index = 0; index < size(); ++index) {
            x[index] = this.times.get(index);
            y[index] = this.values.get(index);
            enabled[index] = this.flagValues.get(index);
        }

        parcel.writeDoubleArray(x);
        parcel.writeDoubleArray(y);
        parcel.writeBooleanArray(enabled);
    }
}
