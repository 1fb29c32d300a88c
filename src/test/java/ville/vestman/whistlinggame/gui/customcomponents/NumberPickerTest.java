/*
 * Drives a number picker with its range set to 2 through 6, using its minus and plus buttons and
 * its seek bar. It checks the shown text, the final value and every value the listener receives.
 * Clicks that would step past a bound must report nothing, so the heard list holds only 2, 3, 6
 * and 5.
 */
package ville.vestman.whistlinggame.gui.customcomponents;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    @Test
    public void buttonsAndSeekBarChangeTheValueWithinBounds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NumberPicker picker = new NumberPicker(activity, null);
        List<Integer> heard = new ArrayList<>();
        // The listener gets the picker itself along with each new value.
        picker.setListener((p, value) -> {
            assertSame(picker, p);
            heard.add(value);
        });
        picker.minValue = 2;
        picker.maxValue = 6;
        picker.seekBar.setMax(picker.maxValue - picker.minValue); // reports 2

        picker.minusButton.performClick(); // already at 2
        picker.plusButton.performClick();
        assertEquals("3", picker.numberText.getText().toString());
        // Progress 4 above a minimum of 2 gives value 6, the maximum.
        picker.seekBar.setProgress(4);
        picker.plusButton.performClick(); // already at 6
        picker.minusButton.performClick();

        assertEquals(5, picker.getValue());
        assertEquals("5", picker.numberText.getText().toString());
        assertEquals(Arrays.asList(2, 3, 6, 5), heard);
    }
}
