package ui.sidesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import creators.ParcelCreator;

import com.google.android.material.sidesheet.SideSheetBehavior;

import savedstate.SavedStateBase;

/**
 * Carries only the behavior's state besides the superclass state. Fields are written as superState then the int, and
 * the parcel constructor must read them in that order.
 */
public final class SideSheetSavedState extends SavedStateBase {
    public static final android.os.Parcelable.Creator<SideSheetSavedState> CREATOR = new ParcelCreator(9);

    public final int state;

    public SideSheetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        this.state = source.readInt();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.superState, flags);
        out.writeInt(this.state);
    }

    public SideSheetSavedState(AbsSavedState superState, SideSheetBehavior<?> behavior) {
        super(superState);
        // Captures the behavior's state at the moment the state is saved.
        this.state = behavior.state;
    }
}
