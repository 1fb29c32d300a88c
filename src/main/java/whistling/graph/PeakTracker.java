/*
 * Prepares the state for tracking peaks from a SpectrumAnalyzer: history buffers, track lists,
 * spectrum bin ranges and thresholds scaled by the caller's scale. The constructor does all the
 * work. It fills energyRange and highRange from the analyzer, sizes the arrays from them and from
 * fixed frame counts, and rejects analyzers that do not cover 100 to 3000. The noise label and the
 * player-count preference are read through App.instance, so the application object must exist
 * before this class is loaded or constructed.
 */
package whistling.graph;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import dsp.SpectrumAnalyzer;
import palette.Palette;
import ranges.IntRange;

import java.util.ArrayList;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

public final class PeakTracker {
    public final SpectrumAnalyzer analyzer;
    public final double binSpan;
    public final double youngGap;
    public final double trackSpan;
    public final boolean allowNew;
    public final int windowFrames;

    public int historyIndex;
    public int historyCount;

    public float now;
    public final double ageThreshold;
    public final double oldGap;
    public int writeIndex;
    public static final int[][] levelColors = new int[][]{{85, 255, 0, 255}, {130, 255, 0, 0}};
    public final Palette gradient;
    public final double[] lows;
    public final double[] highs;
    public final double[] values;
    public static final String noiseLabel;

    public final IntRange energyRange;
    public final IntRange highRange;
    public final int percentileIndex;
    public final int historyCapacity;

    public final ArrayList newTimes;
    public ArrayList<Track> tracks;
    public final ArrayList peaks;

    static {
        // Runs on first use of the class; App.instance must already be set or class initialization
        // fails.
        noiseLabel = App.instance.getString(R.string.noise_level);
    }

    public double highThreshold;

    public double cutoff, lowThreshold;
    public boolean hadTrack;
    public double energy;
    public double weightSum;
    public double peakThreshold;

    public final int ringSize;
    public final double[] ring;

    public final Paint linePaint;
    public final Indicator indicator;

    public PeakTracker(double scale, float density, SpectrumAnalyzer spectrum) {
        Rect bounds = new Rect();
        final RectF rect = new RectF();

        this.energyRange = new IntRange();
        this.highRange = new IntRange();
        this.newTimes = new ArrayList<>();
        this.tracks = new ArrayList<>();
        this.peaks = new ArrayList<>();
        this.gradient = new Palette(levelColors);
        this.writeIndex = 0;
        this.analyzer = spectrum;
        this.binSpan = spectrum.binWidth;

        // Derived thresholds grow with scale: scale 2 gives youngGap 3, ageThreshold about 8.7,
        // oldGap about 22.5 and trackSpan about 15.
        this.youngGap = 1.0 + scale;

        SharedPreferences sharedPrefs = App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // A missing playerCount reads as 0, so allowNew is true only when exactly one player is
        // stored.
        this.allowNew = sharedPrefs.getInt("playerCount", 0) == 1;

        this.ageThreshold = 4.350000435000044 * scale;
        this.oldGap = 11.250001125000113 * scale;
        this.trackSpan = scale * 7.5000007500000745;
        // The cast truncates to 7, so ringSize becomes max(7, 25) = 25.
        this.windowFrames = (int) 7.5000007500000745;
        this.ringSize = Math.max(this.windowFrames, 25);

        this.ring = new double[ringSize];

        // Initialize spectrum / color bins used in the graph
        spectrum.fillRange(300, 2450, this.energyRange);
        spectrum.fillRange(500, 3000, this.highRange);
        // These checks run after both fillRange calls; an analyzer whose minimum is above 100 or
        // whose maximum is below 3000 is rejected.
        if (100 < spectrum.minFrequency) {
            throw new IllegalArgumentException("Spectrumrange's minimum frequency must be greater or equal than spectrum's minimum frequency");
        }
        if (3000 > spectrum.maxFrequency) {
            throw new IllegalArgumentException("Spectrumrange's maximum frequency must be smaller or equal than spectrum's maximum frequency");
        }
        // Half the inclusive bin count of energyRange, truncated; bins 10..20 (11 bins) give 5.
        this.percentileIndex = (int) ((this.energyRange.last - this.energyRange.first + 1) * 0.5);
        // The cast truncates 67.5 to 67, so lows and highs each hold 67 entries.
        this.historyCapacity = (int) 67.50000675000068;
        this.lows = new double[this.historyCapacity];
        this.highs = new double[this.historyCapacity];
        // One slot per bin of highRange, counting both ends; first 20 and last 40 give 41 slots.
        this.values = new double[this.highRange.last - this.highRange.first + 1];

        this.indicator = new Indicator();

        // Paints
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setColor(1711210496);

        // A 100-wide stroke with round caps gives each segment half-circle ends of radius 50.
        this.linePaint.setStrokeWidth(100f);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);

        Paint layoutPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        layoutPaint.setColor(Color.BLUE);

        layoutPaint.setTextAlign(Paint.Align.LEFT);
        layoutPaint.setTextSize(20 * density);
        Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setStrokeCap(Paint.Cap.ROUND);
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.BLUE);
        fillPaint.setStrokeWidth(2 * density);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GREEN);
        textPaint.setStyle(Paint.Style.FILL);
        Paint redAlpha = new Paint(textPaint);
        redAlpha.setColor(Color.RED);

        Paint clearPaint = new Paint(textPaint);
        clearPaint.setColor(1342242560);
        Paint bgBlue = new Paint(textPaint);
        bgBlue.setColor(1358888960);
        // Measures noiseLabel at the text size set above, which scales with density: density 2
        // gives size 40.
        layoutPaint.getTextBounds(noiseLabel, 0, noiseLabel.length(), bounds);

        // Padded label box, extended downwards by half its height
        RectF labelRect = new RectF(bounds);
        // The negative inset grows the box on every side; the int cast truncates, so density 2.6
        // pads by 10 rather than 10.4.
        float pad = -(int) (4.0f * density);
        labelRect.inset(pad, pad);
        // With a measured height of 20 and a pad of 10, the box is 40 tall, so its bottom moves
        // down by 20.
        labelRect.bottom = labelRect.height() / 2.0f + labelRect.bottom;
    }
}
