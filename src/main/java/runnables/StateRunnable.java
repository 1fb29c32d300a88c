package runnables;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Applies a state to a sheet's view when run. kind 1 is the side sheet, the only kind used.
 */
public final class StateRunnable implements Runnable {
    public final int state;
    public final int kind;
    public final SideSheetBehavior<?> sheet;

    public StateRunnable(int state, int kind, SideSheetBehavior<?> sheet) {
        this.state = state;
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        // The view may be gone by the time a posted run happens.
        View child = this.sheet.viewRef != null ? this.sheet.viewRef.get() : null;
        if (child != null) {
            // The state is applied only while the sheet still holds its view. Otherwise it is
            // dropped and not retried.
            this.sheet.startSettling(child, this.state, false);
        }
    }
}
