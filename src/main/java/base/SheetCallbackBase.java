package base;

import android.view.View;

/**
 * Base of the sheet drag callbacks. By default nothing may be captured, drags are held at 0 and
 * the events do nothing.
 */
public abstract class SheetCallbackBase {
    /**
     * With false, no drag can start unless a subclass overrides this.
     */
    public boolean canCaptureView(View child, int pointerId) {
        return false;
    }

    public int getHorizontalDragRange(View child) {
        return 0;
    }

    /**
     * Returning 0 holds the child at the left edge until a subclass overrides this.
     */
    public int clampHorizontal(View child, int left) {
        return 0;
    }

    public int clampVertical(View child, int top) {
        return 0;
    }

    public void onDragStateChanged(int state) {
    }

    public void onViewPositionChanged(View child, int left, int top) {
    }

    public void onViewReleased(View releasedChild, float xvel, float yvel) {
    }
}
