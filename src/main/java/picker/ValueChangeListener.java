package picker;

import ville.vestman.whistlinggame.gui.customcomponents.NumberPicker;

/**
 * Hears every change of a NumberPicker's value.
 */
public interface ValueChangeListener {
    /**
     * Called from SeekBarListener for every seek bar move, by the user or by setValue.
     */
    void onValueChange(NumberPicker picker, int value);
}
