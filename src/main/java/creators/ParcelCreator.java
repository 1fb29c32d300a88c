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
public final class ParcelCreator implements Parcelable.ClassLoaderCreator<Object> {
    public final int key;

    public ParcelCreator(int key) {
        this.key = key;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (key) {
            case 9: return new SideSheetSavedState(source, loader);
            case 14: return new NoteEvent(source);
            case 15: return new SavedGame(source);
            case 16: return new SavedBoard(source);
            case 17: return new Track(source);
            default: return new Particle(source);
        }
    }

    @Override
    public final Object[] newArray(int size) {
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
