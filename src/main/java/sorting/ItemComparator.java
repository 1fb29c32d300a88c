package sorting;

import java.util.Comparator;

import app.game.Particle;

/**
 * Orders particles by size, smallest first, so the larger ones are drawn over them.
 */
public final class ItemComparator implements Comparator<Particle> {
    public final int key;

    public ItemComparator(int key) {
        this.key = key;
    }

    @Override
    public final int compare(Particle first, Particle second) {
        // Double.compare gives a consistent total order, even for NaN, which sorting relies on.
        return Double.compare(first.size, second.size);
    }
}
