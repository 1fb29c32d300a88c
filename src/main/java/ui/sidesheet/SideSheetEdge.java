/*
 * Holds the left-versus-right geometry of a side sheet, switching on side and reading sizes from
 * the shared behavior. The drag callback uses it for clamping bounds, progress, and the predicates
 * that decide the state on release. It only computes values and never writes to the behavior.
 * Offsets run from min (fully hidden) to max (expanded), and the right side derives its max from
 * its min.
 */
package ui.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import base.SheetCallbackBase;

public final class SideSheetEdge extends SheetCallbackBase {
    // 0: the sheet sits at the left edge; any other value: at the right edge
    public final int side;
    public final SideSheetBehavior behavior;

    public SideSheetEdge(SideSheetBehavior behavior, int side) {
        this.side = side;
        this.behavior = behavior;
    }

    /**
     * Returns the margin on the sheet's own side, so a left sheet reads leftMargin.
     */
    public final int getMargin(ViewGroup.MarginLayoutParams params) {
        switch (side) {
            case 0:
                return params.leftMargin;
            default:
                return params.rightMargin;
        }
    }

    /**
     * Progress runs linearly from min to max offset. For a left sheet with childWidth 100,
     * innerMargin 0 and parentInnerEdge 0, min is -100 and max is 0, so left -50 gives 0.5. This is
     * float division, so equal min and max give a non-finite result rather than an exception.
     */
    public final float calculateProgress(int left) {
        switch (side) {
            case 0: {
                float minOffset = getMinOffset();
                return (left - minOffset) / (getMaxOffset() - minOffset);
            }
            default: {
                float minOffset = getMinOffset();
                // The right side mirrors the left. With parentWidth 1080, childWidth 300 and
                // innerMargin 0, min is 1080 and max is 780, so left 930 gives 150 / 300 = 0.5.
                return (minOffset - left) / (minOffset - getMaxOffset());
            }
        }
    }

    public final int getMaxOffset() {
        switch (side) {
            case 0:
                // The result is floored at 0, so a negative sum of parentInnerEdge and innerMargin
                // still gives 0.
                return Math.max(0, this.behavior.parentInnerEdge + this.behavior.innerMargin);
            default:
                // For example, 1080 - 300 - 16 = 764, and the result is floored at 0 when the
                // sheet is wider than the parent.
                return Math.max(0, this.getMinOffset() - this.behavior.childWidth - this.behavior.innerMargin);
        }
    }

    public final int getMinOffset() {
        switch (side) {
            case 0:
                // The sheet sits fully off the left edge, with an extra innerMargin beyond it.
                return -this.behavior.childWidth - this.behavior.innerMargin;
            default:
                return this.behavior.parentWidth;
        }
    }

    public final int getOffsetForView(View sheet) {
        switch (side) {
            case 0:
                // The sheet's inner edge is shifted outward by the margin.
                return sheet.getRight() + this.behavior.innerMargin;
            default:
                return sheet.getLeft() - this.behavior.innerMargin;
        }
    }

    public final int getParentEdge(CoordinatorLayout parent) {
        switch (side) {
            case 0:
                return parent.getLeft();
            default:
                return parent.getRight();
        }
    }

    public final int getDirection() {
        switch (side) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    public final boolean isFlingTowardEdge(float xvel) {
        switch (side) {
            case 0:
                return xvel > 0.0F;
            default:
                return xvel < 0.0F;
        }
    }

    public final boolean shouldSettleHidden(View sheet) {
        switch (side) {
            case 0:
                // Integer division sets the hide midpoint. A left sheet with min -300 and max 0
                // hides when its right edge is under 150, and a right sheet with 780 and 1080
                // hides when its left edge is past 930.
                return sheet.getRight() < (getMaxOffset() - getMinOffset()) / 2;
            default:
                return sheet.getLeft() > (getMaxOffset() + getMinOffset()) / 2;
        }
    }

    // Mostly horizontal and fast enough to count as a fling
    public final boolean isFlingVelocity(float xvel, float yvel) {
        if (Math.abs(xvel) <= Math.abs(yvel)) {
            return false;
        }
        // Only the absolute x speed is compared to 500, so direction does not matter here.
        return Math.abs(xvel) > 500;
    }

    public final boolean isSwipeOverThreshold(View sheet, float xvel) {
        switch (side) {
            case 0:
                // The position is projected by xvel times hideFriction, and any result more than
                // 0.5 from zero counts. For example, left -200 with xvel 0 gives 200, which is
                // over the threshold.
                return Math.abs(xvel * this.behavior.hideFriction + sheet.getLeft()) > 0.5F;
            default:
                return Math.abs(xvel * this.behavior.hideFriction + sheet.getRight()) > 0.5F;
        }
    }
}
