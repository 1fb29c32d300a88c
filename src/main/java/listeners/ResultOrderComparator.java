package listeners;

import java.util.Comparator;

/**
 * Orders player indices by their values, best (highest) first: kind 0 compares Integer scores,
 * kind 1 Float points.
 */
public final class ResultOrderComparator implements Comparator<Integer> {

    public final Number[] values;
    public final int kind;

    public ResultOrderComparator(Number[] values, int kind) {
        this.values = values;
        this.kind = kind;
    }

    @Override
    public final int compare(Integer a, Integer b) {
        switch (kind) {
            case 0:
                // Comparing b to a puts the highest first; Integer.compare does not overflow as
                // subtraction can.
                return Integer.compare(values[b].intValue(), values[a].intValue());
            default:
                // Float.compare ranks NaN above every number, so a NaN sorts first.
                return Float.compare(values[b].floatValue(), values[a].floatValue());
        }
    }
}
