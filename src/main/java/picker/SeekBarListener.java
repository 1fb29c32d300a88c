package picker;

import android.widget.SeekBar;

import ville.vestman.whistlinggame.gui.customcomponents.NumberPicker;

/**
 * Shows the picker's value in its number text and reports it to the picker's listener whenever
 * the seek bar moves, by the user or by setValue.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final NumberPicker picker;

    public SeekBarListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses getValue rather than progress, and runs for user moves and setValue alike, since
        // fromUser is not checked.
        int value = picker.getValue();
        picker.numberText.setText(String.valueOf(value));
        // picker.listener must be set before the seek bar first moves, or this call throws.
        picker.listener.onValueChange(picker, value);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
