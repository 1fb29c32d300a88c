// Stand-in for AndroidX's androidx.coordinatorlayout.widget.CoordinatorLayout (served only as an aar):
// a layout whose edges the side sheet reads.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Unlike AndroidX's, which extends ViewGroup, this extends FrameLayout.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
