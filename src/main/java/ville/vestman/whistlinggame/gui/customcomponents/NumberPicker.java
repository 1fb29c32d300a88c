/*
 * A compound view that inflates number_picker and shows an integer between minValue and maxValue
 * through a seek bar and two buttons. The seek bar's progress holds the value shifted down by
 * minValue, so getValue adds minValue back, and setValue clamps first and then subtracts it. The
 * seek bar and button listeners each get this picker, and the value listener is stored in the
 * listener field.
 */
package ville.vestman.whistlinggame.gui.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ville.vestman.whistlinggame.R;

import picker.ButtonListener;
import picker.SeekBarListener;
import picker.ValueChangeListener;

public class NumberPicker extends LinearLayout
{
	public SeekBar seekBar;
	public Button plusButton;
	public Button minusButton;
	public TextView numberText;
	public ValueChangeListener listener;
	public int minValue;
	public int maxValue;

	public NumberPicker(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		inflate(getContext(), R.layout.number_picker, this);

		seekBar = (SeekBar) findViewById(R.id.seekBar);

		plusButton = (Button) findViewById(R.id.plusButton);
		minusButton = (Button) findViewById(R.id.minusButton);

		numberText = (TextView) findViewById(R.id.numberText);

		// Init seekBar listener
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		// Init button listeners
		plusButton.setOnClickListener(new ButtonListener(this, 0));
		// The trailing 0 and 1 tell the two ButtonListener instances apart, one for the plus
		// button and one for the minus button.
		minusButton.setOnClickListener(new ButtonListener(this, 1));
	}

	public void setListener(final ValueChangeListener listener) { this.listener = listener; }

	public int getMaxValue() { return maxValue; }

	/**
	 * Example: with minValue 5 and seek bar progress 3, this returns 8.
	 */
	public int getValue() { return seekBar.getProgress() + minValue; }

	public void setValue(int value)
	{
		// Clamping keeps the progress in range. With min 5 and max 20, setValue(30) sets progress
		// 15 and setValue(2) sets progress 0.
		if(value > maxValue) value = maxValue;
		if(value < minValue) value = minValue;
		seekBar.setProgress(value - minValue);
	}
}
