package androidx.fragment.app;

import java.util.Objects;

/**
 * Null check on an element before it is used.
 */
public final class i1_2 {
    private i1_2() {
    }

    public static void j(Object value) {
        Objects.requireNonNull(value);
    }
}
