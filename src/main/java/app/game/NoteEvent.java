/*
 * Holds one note: its lane, time and sample id, with caught, vanished and weight state. It can be
 * written to and read back from a Parcel.
 */
package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

public final class NoteEvent implements Parcelable {

   public static final Parcelable.Creator<NoteEvent> CREATOR = new ParcelCreator(14);
   public final int lane;
   public final int time;
   public int sampleId;
   public boolean vanished = false;
   public boolean caught = false;
   public float weight = 1.0F;

   public NoteEvent(int time, int lane, int sampleId) {
      this.lane = lane;
      this.time = time;
      this.sampleId = sampleId;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The write order must match the reading constructor exactly. Booleans are stored as 1 or 0.
      dest.writeInt(this.lane);
      dest.writeInt(this.time);
      dest.writeInt(this.sampleId);
      dest.writeFloat(this.weight);
      dest.writeInt(this.vanished ? 1 : 0);
      dest.writeInt(this.caught ? 1 : 0);
   }

   public NoteEvent(Parcel parcel) {
      super();
      this.lane = parcel.readInt();
      this.time = parcel.readInt();
      this.sampleId = parcel.readInt();
      this.weight = parcel.readFloat();
      // Any stored value other than 1 reads back as false.
      this.vanished = parcel.readInt() == 1;
      this.caught = parcel.readInt() == 1;
   }
}
