/*
 * Runs as a view command that moves a SideSheetBehavior to a requested state. It rejects the
 * transient dragging and settling states. When the sheet's view is live, it applies the change
 * through a StateRunnable, either at once or after a pending layout pass.
 */
package ui.sidesheet;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import command.ViewCommand;

import runnables.StateRunnable;

public final class SideSheetStateSetter implements ViewCommand {
    public final SideSheetBehavior<?> sheet;
    public final int state;


    public SideSheetStateSetter(SideSheetBehavior<?> sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final boolean perform(View view) {
        // For example, STATE_SETTLING throws with the message "STATE_SETTLING should not be set
        // externally."
        if (this.state == SideSheetBehavior.STATE_DRAGGING || this.state == SideSheetBehavior.STATE_SETTLING) {
            String s = this.state == SideSheetBehavior.STATE_DRAGGING ? "DRAGGING" : "SETTLING";
            throw new IllegalArgumentException(new StringBuilder().append("STATE_").append(s).append(" should not be set externally.").toString());
        }
        if ((this.sheet.viewRef != null) && (this.sheet.viewRef.get() != null)) {
            View child = this.sheet.viewRef.get();
            Runnable runnable = new StateRunnable(this.state, 1, this.sheet);
            ViewParent parent = child.getParent();
            // Wait for a pending layout pass when the view is attached
            if (parent != null && parent.isLayoutRequested() && child.isAttachedToWindow()) {
                // Posting defers the change until the requested layout has run, so the view's
                // positions are current.
                child.post(runnable);
            } else {
                runnable.run();
            }
        } else {
            // With no live view in viewRef, the state is set at once.
            this.sheet.setStateInternal(this.state);
        }
        // Reports the command handled on every path that does not throw.
        return true;
    }
}
