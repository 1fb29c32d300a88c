package picker;

import android.view.View;

import ville.vestman.whistlinggame.gui.customcomponents.NumberPicker;

/**
 * Action 0 steps the picker's value up by one, any other value steps it down; setValue keeps it
 * within minValue and maxValue.
 */
public final class ButtonListener implements View.OnClickListener {

    public final NumberPicker picker;
    public final int action;

    public ButtonListener(NumberPicker picker, int action) {
        this.picker = picker;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // setValue moves the seek bar, so SeekBarListener then updates the text and tells the
        // listener.
        switch(action) {
            case 0:
                // Plus button
                picker.setValue(picker.getValue() + 1);
                break;
            default:
                // Minus button
                picker.setValue(picker.getValue() - 1);
                break;
        }
    }
}
