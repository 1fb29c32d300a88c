package dsp;

import org.jtransforms.fft.DoubleFFT_1D;

import ranges.IntRange;

/**
 * Magnitude spectrum of windowed, zero-padded frames in dB (0 dB is a full-scale sine), smoothed
 * over time into smoothed[].
 */
public final class SpectrumAnalyzer {
    public static final double FLOOR_DB = -120.0;
    /** Share of the previous value kept by the smoothing on each frame. */
    public static final double SMOOTHING = 0.5;

    public final int fftSize;
    public final double[] window;
    public final double binWidth;
    public final double minFrequency = 0.0;
    public final double maxFrequency;
    public final double[] smoothed;
    public final double[] buffer;
    public final DoubleFFT_1D fft;
    public final double fullScale;

    public SpectrumAnalyzer(int fftSize, int sampleRate, double[] window) {
        this.fftSize = fftSize;
        this.window = window;
        this.binWidth = (double) sampleRate / fftSize;
        this.maxFrequency = sampleRate / 2.0;
        this.smoothed = new double[fftSize / 2 + 1];
        java.util.Arrays.fill(smoothed, FLOOR_DB);
        // realForwardFull needs 2 * fftSize slots for the full spectrum as interleaved real and
        // imaginary parts.
        this.buffer = new double[fftSize * 2];
        this.fft = new DoubleFFT_1D(fftSize);
        double sum = 0.0;
        for (double w : window) {
            sum += w;
        }
        // A full-scale sine (amplitude 32768) peaks at 32768 * sum(window) / 2, so that peak reads
        // 0 dB.
        this.fullScale = sum * 32768.0 / 2.0;
    }

    public final void doFFT(short[] frame) {
        // Clears the last transform; slots past window.length stay zero as padding.
        java.util.Arrays.fill(buffer, 0.0);
        for (int i = 0; i < window.length; i++) {
            // window.length must not exceed fftSize or frame.length.
            buffer[i] = frame[i] * window[i];
        }
        fft.realForwardFull(buffer);
        for (int i = 0; i < smoothed.length; i++) {
            double magnitude = Math.hypot(buffer[2 * i], buffer[2 * i + 1]) / fullScale;
            // A silent bin gives log10(0) = -Infinity, which the floor holds at -120.
            double db = Math.max(FLOOR_DB, 20.0 * Math.log10(magnitude));
            // Example: previous -120 dB, new -20 dB gives -70 dB.
            smoothed[i] = smoothed[i] * SMOOTHING + db * (1.0 - SMOOTHING);
        }
    }

    /**
     * The bins whose centre frequencies lie within minHz and maxHz.
     */
    public final void fillRange(int minHz, int maxHz, IntRange out) {
        // Example: binWidth 10 Hz, minHz 95 and maxHz 1003 give bins 10 to 100.
        out.first = (int) Math.ceil(minHz / binWidth);
        out.last = Math.min((int) Math.floor(maxHz / binWidth), smoothed.length - 1);
    }
}
