// Stand-in for Material's com.google.android.material.sidesheet.SideSheetBehavior (served only as an
// aar): the members that the side sheet code calls, written from those callers.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

import ui.sidesheet.SideSheetEdge;

/**
 * Unlike Material's, this does not extend CoordinatorLayout.Behavior.
 */
public class SideSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;

    // The edge the sheet sits at
    public SideSheetEdge edge;
    // Whether dragging may change the state
    public boolean draggable = true;
    public int state = STATE_HIDDEN;
    // Hide friction: weight of the release velocity
    public float hideFriction = 0.1f;
    public int childWidth;
    public int parentWidth;
    public int parentInnerEdge;
    public int innerMargin;
    // The sheet's view
    public WeakReference<V> viewRef;
    // The view whose margin follows the sheet
    public WeakReference<View> linkedViewRef;
    // Slide callbacks
    public final Set<Object> callbacks = new LinkedHashSet<>();

    /**
     * Only assigns; Material's also notifies callbacks of the change.
     */
    public void setStateInternal(int state) {
        this.state = state;
    }

    // Moves the sheet to the offset of the given state (no animation here) and sets that state.
    public void startSettling(View child, int state, boolean releasing) {
        int left;
        switch (state) {
            case STATE_EXPANDED:
                left = this.edge.getMaxOffset();
                break;
            case STATE_HIDDEN:
                left = this.edge.getMinOffset();
                break;
            default:
                throw new IllegalArgumentException("Invalid state to settle to: " + state);
        }
        child.offsetLeftAndRight(left - child.getLeft());
        setStateInternal(state);
    }
}
