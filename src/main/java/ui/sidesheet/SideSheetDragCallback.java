package ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

import base.SheetCallbackBase;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import mathutil.MathUtil;

/**
 * Decides which view may be dragged and bounds its horizontal travel. On release it picks the
 * state to settle to.
 */
public final class SideSheetDragCallback extends SheetCallbackBase {
    public final SideSheetBehavior<?> behavior;


    public SideSheetDragCallback(SideSheetBehavior<?> behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean canCaptureView(View child, int pointerId) {
        // Capture is refused while already dragging, and only the view held in p can be captured.
        if (this.behavior.h == SideSheetBehavior.STATE_DRAGGING) {
            return false;
        }
        return this.behavior.p != null && this.behavior.p.get() == child;
    }

    @Override
    public final int getHorizontalDragRange(View child) {
        return this.behavior.l + this.behavior.o;
    }

    @Override
    public final int clampHorizontal(View child, int left) {
        // A left sheet is bounded to [-l, o]. A right sheet is bounded to [getMaxOffset(), m]. For
        // example, l=300 and o=16 clamp a left sheet to [-300, 16].
        SideSheetEdge edge = this.behavior.a;
        // Horizontal drag bounds for the sheet's side
        int min;
        switch (edge.side) {
            case 0:
                min = -edge.behavior.l;
                break;
            default:
                min = edge.getMaxOffset();
                break;
        }
        int max;
        switch (edge.side) {
            case 0:
                max = edge.behavior.o;
                break;
            default:
                max = edge.behavior.m;
                break;
        }
        return MathUtil.clamp(left, min, max);
    }

    @Override
    public final int clampVertical(View child, int top) {
        // Keeps the current top, so dragging only ever moves the view horizontally.
        return child.getTop();
    }

    @Override
    public final void onDragStateChanged(int state) {
        // The state only changes here when g is set.
        if (state == SideSheetBehavior.STATE_DRAGGING && this.behavior.g) {
            this.behavior.s(SideSheetBehavior.STATE_DRAGGING);
        }
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top) {
        // The linked view is optional; without it, or without margin params, only the callbacks
        // step runs.
        View view = this.behavior.q != null ? (View) this.behavior.q.get() : null;
        if (view != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (params != null) {
                SideSheetEdge edge = this.behavior.a;
                int childLeft = child.getLeft();
                int childRight = child.getRight();
                // Move the linked view's margin along with the sheet
                switch (edge.side) {
                    case 0:
                        // A left sheet sets the margin to the sheet's right edge. A right sheet
                        // sets it to m minus the sheet's left, e.g. m=1080 and left=780 give 300.
                        if (childLeft <= edge.behavior.m) {
                            params.leftMargin = childRight;
                        }
                        break;
                    default: {
                        int m = edge.behavior.m;
                        if (childLeft <= m) {
                            params.rightMargin = m - childLeft;
                        }
                        break;
                    }
                }
                view.setLayoutParams(params);
            }
        }
        Set callbacks = this.behavior.u;
        if (!callbacks.isEmpty()) {
            float progress = this.behavior.a.calculateProgress(left);
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                throw null;
            }
        }
    }

    /**
     * Checks run in order: a fling toward the edge expands, then the threshold check, then a slow
     * or mostly vertical release snaps to the nearer offset. A fast horizontal release away from
     * the edge hides. A tie in the nearness check hides.
     */
    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        int nextState;
        if (this.behavior.a.isFlingTowardEdge(xvel)) {
            nextState = SideSheetBehavior.STATE_EXPANDED;
        } else if (this.behavior.a.isSwipeOverThreshold(releasedChild, xvel)) {
            if (!this.behavior.a.isFlingVelocity(xvel, yvel)
                    && !this.behavior.a.shouldSettleHidden(releasedChild)) {
                nextState = SideSheetBehavior.STATE_EXPANDED;
            } else {
                nextState = SideSheetBehavior.STATE_HIDDEN;
            }
        } else if (xvel == 0.f || !(Math.abs(xvel) > Math.abs(yvel))) {
            int currentLeft = releasedChild.getLeft();
            if (Math.abs(currentLeft - this.behavior.a.getMaxOffset())
                    < Math.abs(currentLeft - this.behavior.a.getMinOffset())) {
                nextState = SideSheetBehavior.STATE_EXPANDED;
            } else {
                nextState = SideSheetBehavior.STATE_HIDDEN;
            }
        } else {
            nextState = SideSheetBehavior.STATE_HIDDEN;
        }
        this.behavior.t(releasedChild, nextState, true);
    }
}
