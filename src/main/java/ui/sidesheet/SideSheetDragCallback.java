/*
 * Supplies the drag-helper callbacks for a side sheet, reading and writing fields on a shared
 * SideSheetBehavior and delegating side-specific geometry to its SideSheetEdge. Capture is limited
 * to the sheet's own view, the clamps keep it on a horizontal track, and position changes push the
 * sheet's edge into a linked view's margin. On release, an ordered set of velocity and position
 * checks chooses expanded or hidden and hands the choice to startSettling.
 */
package ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

import base.SheetCallbackBase;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import mathutil.MathUtil;

public final class SideSheetDragCallback extends SheetCallbackBase {
    /**
     * All drag state lives on this behavior; the callback keeps nothing of its own.
     */
    public final SideSheetBehavior<?> behavior;


    public SideSheetDragCallback(SideSheetBehavior<?> behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean canCaptureView(View child, int pointerId) {
        // Capture is refused while already dragging, and only the view held in viewRef can be captured.
        if (this.behavior.state == SideSheetBehavior.STATE_DRAGGING) {
            return false;
        }
        // Reference equality, so only that exact view instance is captured and any other child is
        // refused.
        return this.behavior.viewRef != null && this.behavior.viewRef.get() == child;
    }

    @Override
    public final int getHorizontalDragRange(View child) {
        // The range is sheet width plus inner margin, e.g. 300 + 16 = 316.
        return this.behavior.childWidth + this.behavior.innerMargin;
    }

    @Override
    public final int clampHorizontal(View child, int left) {
        // A left sheet is bounded to [-childWidth, innerMargin]. A right sheet is bounded to
        // [getMaxOffset(), parentWidth]. For example, childWidth 300 and innerMargin 16 clamp a left
        // sheet to [-300, 16].
        SideSheetEdge edge = this.behavior.edge;
        // Horizontal drag bounds for the sheet's side
        int min;
        switch (edge.side) {
            case 0:
                min = -edge.behavior.childWidth;
                break;
            default:
                min = edge.getMaxOffset();
                break;
        }
        int max;
        switch (edge.side) {
            case 0:
                max = edge.behavior.innerMargin;
                break;
            default:
                max = edge.behavior.parentWidth;
                break;
        }
        return MathUtil.clamp(left, min, max);
    }

    @Override
    public final int clampVertical(View child, int top) {
        // Returning the current top keeps vertical motion at zero during a drag.
        return child.getTop();
    }

    @Override
    public final void onDragStateChanged(int state) {
        // The state only changes here when draggable is set.
        if (state == SideSheetBehavior.STATE_DRAGGING && this.behavior.draggable) {
            // Only the dragging state is forwarded here; other helper states do not change the
            // behavior.
            this.behavior.setStateInternal(SideSheetBehavior.STATE_DRAGGING);
        }
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top) {
        View view = this.behavior.linkedViewRef != null ? this.behavior.linkedViewRef.get() : null;
        if (view != null) {
            // The cast requires the linked view's layout params to be MarginLayoutParams,
            // otherwise it throws ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (params != null) {
                SideSheetEdge edge = this.behavior.edge;
                int childLeft = child.getLeft();
                int childRight = child.getRight();
                // Move the linked view's margin along with the sheet
                switch (edge.side) {
                    case 0:
                        // A left sheet sets the margin to the sheet's right edge. A right sheet
                        // sets it to parentWidth minus the sheet's left, e.g. 1080 and left=780 give 300.
                        if (childLeft <= edge.behavior.parentWidth) {
                            params.leftMargin = childRight;
                        }
                        break;
                    default: {
                        int parentWidth = edge.behavior.parentWidth;
                        if (childLeft <= parentWidth) {
                            params.rightMargin = parentWidth - childLeft;
                        }
                        break;
                    }
                }
                // The params are set again so the changed margin is applied to the linked view.
                view.setLayoutParams(params);
            }
        }
        Set callbacks = this.behavior.callbacks;
        if (!callbacks.isEmpty()) {
            float progress = this.behavior.edge.calculateProgress(left);
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                throw null;
            }
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        int nextState;
        // A fling in the opening direction (positive xvel for a left sheet, negative for a right
        // one) expands, whatever the position.
        if (this.behavior.edge.isFlingTowardEdge(xvel)) {
            nextState = SideSheetBehavior.STATE_EXPANDED;
        } else if (this.behavior.edge.isSwipeOverThreshold(releasedChild, xvel)) {
            if (!this.behavior.edge.isFlingVelocity(xvel, yvel)
                    && !this.behavior.edge.shouldSettleHidden(releasedChild)) {
                nextState = SideSheetBehavior.STATE_EXPANDED;
            } else {
                nextState = SideSheetBehavior.STATE_HIDDEN;
            }
        } else if (xvel == 0.f || !(Math.abs(xvel) > Math.abs(yvel))) {
            int currentLeft = releasedChild.getLeft();
            if (Math.abs(currentLeft - this.behavior.edge.getMaxOffset())
                    < Math.abs(currentLeft - this.behavior.edge.getMinOffset())) {
                nextState = SideSheetBehavior.STATE_EXPANDED;
            } else {
                nextState = SideSheetBehavior.STATE_HIDDEN;
            }
        } else {
            // A fast, mostly horizontal release away from the opening direction hides the sheet.
            nextState = SideSheetBehavior.STATE_HIDDEN;
        }
        this.behavior.startSettling(releasedChild, nextState, true);
    }
}
