/*
 * Tests a side sheet behavior's drag callback, its state setter and its saved state. Side 0 puts
 * the sheet at the left edge; side 1 puts it at the right. The behavior's fields are assigned
 * directly instead of coming from a layout pass, so each case starts from a 300-wide sheet,
 * expanded in a 1000-wide parent, with a linked view whose margin follows the sheet. The drag and
 * state checks run once per side and compare positions derived from those two widths.
 */
package ui.sidesheet;

import static com.google.android.material.sidesheet.SideSheetBehavior.*;
import static org.junit.Assert.*;

import android.os.Parcel;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideSheetTest {
    /**
     * Reassigned by each behavior call; other is never added to the parent and serves as a view
     * the callback must refuse to capture.
     */
    View sheet, linked, other;

    // Parent 1000 wide, sheet 300 wide, laid out expanded at the given edge.
    SideSheetBehavior<View> behavior(int side) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        sheet = new View(parent.getContext());
        linked = new View(parent.getContext());
        other = new View(parent.getContext());
        parent.addView(sheet);
        parent.addView(linked, new FrameLayout.LayoutParams(10, 10));
        // Expanded at the right edge means left = 1000 - 300 = 700.
        int left = side == 0 ? 0 : 700;
        sheet.layout(left, 50, left + 300, 550);
        SideSheetBehavior<View> b = new SideSheetBehavior<>();
        // These assignments stand in for what layout would otherwise compute, giving the callback
        // and setter known widths and views.
        b.edge = new SideSheetEdge(b, side);
        b.childWidth = 300;
        b.parentWidth = 1000;
        b.viewRef = new WeakReference<>(sheet);
        b.linkedViewRef = new WeakReference<>(linked);
        return b;
    }

    @Test
    public void dragging() {
        for (int side = 0; side < 2; side++) {
            SideSheetBehavior<View> b = behavior(side);
            SideSheetDragCallback cb = new SideSheetDragCallback(b);
            assertTrue(cb.canCaptureView(sheet, 0));
            assertFalse(cb.canCaptureView(other, 0));
            // Left side: hidden at -300, fully off-screen, and expanded at 0. Right side: expanded
            // at 700 and hidden at 1000.
            int min = side == 0 ? -300 : 700, max = side == 0 ? 0 : 1000;
            assertEquals(min, cb.clampHorizontal(sheet, -5000));
            assertEquals(max, cb.clampHorizontal(sheet, 5000));
            assertEquals(min + 100, cb.clampHorizontal(sheet, min + 100));
            // Vertical drags are pinned to the sheet's current top of 50, whatever top is asked
            // for.
            assertEquals(50, cb.clampVertical(sheet, 400));
            cb.onDragStateChanged(STATE_DRAGGING);
            assertEquals(STATE_DRAGGING, b.state);
            // While the state is dragging, a new capture is refused.
            assertFalse(cb.canCaptureView(sheet, 0));

            // Dragged 200 toward hiding: over half hidden, so a still release hides.
            sheet.offsetLeftAndRight(side == 0 ? -200 : 200);
            // Reporting the new position is what moves the linked view: 100 of the sheet's 300
            // still shows, so its margin on the sheet's edge becomes 100.
            cb.onViewPositionChanged(sheet, sheet.getLeft(), 50);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linked.getLayoutParams();
            assertEquals(100, side == 0 ? lp.leftMargin : lp.rightMargin);
            cb.onViewReleased(sheet, 0, 0);
            assertEquals(STATE_HIDDEN, b.state);
            // Hiding settles the sheet fully off-screen at -300 or 1000, and the change is visible
            // at once.
            assertEquals(side == 0 ? -300 : 1000, sheet.getLeft());

            // A fling out from the edge expands.
            cb.onViewReleased(sheet, side == 0 ? 1000 : -1000, 0);
            assertEquals(STATE_EXPANDED, b.state);
            // Gives 0 on the left and 700 on the right, the expanded position for each side.
            assertEquals(min + (side == 0 ? 300 : 0), sheet.getLeft());
        }
    }

    @Test
    public void settingState() {
        for (int side = 0; side < 2; side++) {
            SideSheetBehavior<View> b = behavior(side);
            // perform returns true and places the sheet at once, as the position check right after
            // it shows.
            assertTrue(new SideSheetStateSetter(b, STATE_HIDDEN).perform(sheet));
            assertEquals(STATE_HIDDEN, b.state);
            assertEquals(side == 0 ? -300 : 1000, sheet.getLeft());
            assertTrue(new SideSheetStateSetter(b, STATE_EXPANDED).perform(sheet));
            assertEquals(STATE_EXPANDED, b.state);
            assertEquals(side == 0 ? 0 : 700, sheet.getLeft());
            // Requesting either of these states must throw, leaving both the state and the sheet's
            // position as they were.
            for (int refused : new int[] {STATE_DRAGGING, STATE_SETTLING}) {
                try {
                    new SideSheetStateSetter(b, refused).perform(sheet);
                    fail();
                } catch (IllegalArgumentException e) {
                    assertEquals(STATE_EXPANDED, b.state);
                    assertEquals(side == 0 ? 0 : 700, sheet.getLeft());
                }
            }
        }
    }

    @Test
    public void savingState() {
        SideSheetBehavior<View> b = behavior(0);
        b.state = STATE_EXPANDED;
        // Round-trips the saved state through a Parcel; setDataPosition(0) rewinds, so the read
        // starts at the written object.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new SideSheetSavedState(AbsSavedState.EMPTY_STATE, b), 0);
        parcel.setDataPosition(0);
        SideSheetSavedState back = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        assertEquals(STATE_EXPANDED, back.state);
        // The empty super state must come back as the EMPTY_STATE singleton itself, not as an
        // equal copy.
        assertSame(AbsSavedState.EMPTY_STATE, back.superState);
    }
}
