package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved view state that wraps its parent's state. Subclasses write superState first.
 */
public abstract class SavedStateBase implements Parcelable {
    public final Parcelable superState;

    /**
     * superState is read first, matching the write order. A subclass reads its own fields after
     * this.
     */
    public SavedStateBase(Parcel source, ClassLoader loader) {
        this.superState = source.readParcelable(loader);
    }

    public SavedStateBase(Parcelable superState) {
        this.superState = superState;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
