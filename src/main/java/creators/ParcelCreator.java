/*
 * Rebuilds parcelled objects of the app's classes. The key given to the constructor chooses which
 * class's Parcel constructor createFromParcel calls and which array type newArray makes.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.game.NoteEvent;
import app.game.Particle;
import app.savedgame.SavedBoard;
import app.savedgame.SavedGame;
import ui.sidesheet.SideSheetSavedState;
import whistling.graph.Track;

/**
 * One creator for the app's parcelable classes; the key picks the class.
 */
@SuppressWarnings("unchecked")
public final class ParcelCreator<T> implements Parcelable.ClassLoaderCreator<T> {
    public final int key;

    public ParcelCreator(int key) {
        this.key = key;
    }

    @Override
    public final T createFromParcel(Parcel source) {
        // The loader is used only by the SideSheetSavedState case; every other case ignores it.
        return createFromParcel(source, null);
    }

    @Override
    public final T createFromParcel(Parcel source, ClassLoader loader) {
        // The cast is unchecked, so a key that does not match T fails with a ClassCastException
        // only where the caller uses the result.
        return (T) create(source, loader);
    }

    private Object create(Parcel source, ClassLoader loader) {
        switch (key) {
            case 9: return new SideSheetSavedState(source, loader);
            case 14: return new NoteEvent(source);
            case 15: return new SavedGame(source);
            case 16: return new SavedBoard(source);
            case 17: return new Track(source);
            // Any key not listed above, such as Particle's 18, lands here and builds a Particle.
            default: return new Particle(source);
        }
    }

    @Override
    public final T[] newArray(int size) {
        return (T[]) array(size);
    }

    /**
     * Must mirror create's cases, so that the array type matches the objects made for the same
     * key.
     */
    private Object[] array(int size) {
        switch (key) {
            case 9: return new SideSheetSavedState[size];
            case 14: return new NoteEvent[size];
            case 15: return new SavedGame[size];
            case 16: return new SavedBoard[size];
            case 17: return new Track[size];
            default: return new Particle[size];
        }
    }
}
