/*
 * Bundles a game's elapsed timer, finished flag, saved board, tracks and particles into one Parcel
 * so GameActivity can save and restore a scene. The parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them.
 */
package app.savedgame;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import creators.ParcelCreator;
import app.game.Particle;
import whistling.graph.Track;

public final class SavedGame implements Parcelable
{
	public long timer;
	/**
	 * Final, so only the parcel constructor can make it true; the no-argument constructor always
	 * leaves it false.
	 */
	public final boolean finished;
	public SavedBoard board;
	public ArrayList tracks;
	public ArrayList particles;

	public SavedGame()
	{
		finished = false;
	}

	public SavedGame(final Parcel parcel)
	{
		timer = parcel.readLong();
		finished = parcel.readInt() == 1;
		board = parcel.readParcelable(SavedBoard.class.getClassLoader());
		tracks = parcel.createTypedArrayList(Track.CREATOR);
		particles = parcel.createTypedArrayList(Particle.CREATOR);
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel parcel, final int flags)
	{
		parcel.writeLong(timer);
		// Stored as an int, because the parcel constructor counts only exactly 1 as true.
		parcel.writeInt(finished ? 1 : 0);
		// writeParcelable records the class, so the reader passes SavedBoard's class loader to
		// rebuild it.
		parcel.writeParcelable(board, 0);
		parcel.writeTypedList(tracks);
		parcel.writeTypedList(particles);
	}

	public static final Parcelable.Creator<SavedGame> CREATOR = new ParcelCreator(15);
}
