package listeners;

import java.util.Comparator;

/**
 * Orders player indices by their values, best (highest) first: k 0 compares Integer scores,
 * k 1 Float points.
 */
public final class ResultOrderComparator implements Comparator<Integer> {

    public final Number[] values;
    public final int k;

    public ResultOrderComparator(Number[] values, int k) {
        this.values = values;
        this.k = k;
    }

    @Override
    public final int compare(Integer a, Integer b) {
        switch (k) {
            case 0:
                return Integer.compare(values[b].intValue(), values[a].intValue());
            default:
                return Float.compare(values[b].floatValue(), values[a].floatValue());
        }
    }
}
