/*
 * Holds one drifting particle's position, size and speed and writes them to a parcel. The Parcel
 * constructor reads them back in the same order. CREATOR rebuilds particles through
 * ParcelCreator's default branch, since 18 is not one of its listed keys.
 */
package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

/**
 * A background particle drifting left across the screen.
 */
public final class Particle implements Parcelable {
   public static final Parcelable.Creator<Particle> CREATOR = new ParcelCreator(18);
   public double x;
   public double y;
   public final double size;
   public final double speed;

   public Particle(double x, double y, double size, double speed) {
      this.x = x;
      this.y = y;
      this.size = size;
      this.speed = speed;
   }

   public Particle(Parcel parcel) {
      // Reads must follow writeToParcel's x, y, size, speed order, because the four doubles carry
      // no names.
      this(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble());
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      dest.writeDouble(this.x);
      dest.writeDouble(this.y);
      dest.writeDouble(this.size);
      dest.writeDouble(this.speed);
   }
}
