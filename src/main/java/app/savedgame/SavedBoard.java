/*
 * Carries a level's speed, note spacing and notes across an Android Parcel so a game board can be
 * saved and rebuilt. writeToParcel and the parcel constructor must keep the same field order,
 * because a Parcel holds values only in sequence.
 */
package app.savedgame;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import creators.ParcelCreator;
import app.game.NoteEvent;

public final class SavedBoard implements Parcelable
{
	public int speed;
	public int noteSpacing;
	public ArrayList notes;

	public SavedBoard()
	{
	}

	/**
	 * Reads in the same order as writeToParcel: speed, spacing, then the typed note list.
	 */
	public SavedBoard(final Parcel parcel)
	{
		speed = parcel.readInt();
		noteSpacing = parcel.readInt();
		notes = parcel.createTypedArrayList(NoteEvent.CREATOR);
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel parcel, final int flags)
	{
		parcel.writeInt(speed);
		parcel.writeInt(noteSpacing);
		// writeTypedList writes the list without per-item class names, so reading it back needs
		// NoteEvent.CREATOR, as the parcel constructor supplies.
		parcel.writeTypedList(notes);
	}

	public static final Parcelable.Creator<SavedBoard> CREATOR = new ParcelCreator(16);
}
