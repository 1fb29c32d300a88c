/*
 * Bundles paints and a reusable Path for a glow effect; update derives three alpha variants of one
 * base color, and the constructor seeds them from black. The static color arrays start zeroed and
 * are shared by every instance, paired with fixed gradient stop positions.
 */
package ui.glow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import colors.ColorHelper;

public final class GlowPaints {
    public static final int[] threeColors = new int[3];
    public static final float[] threePositions = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] fourColors = new int[4];
    public static final float[] fourPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};

    public final Paint clearPaint;
    public final Paint ambientPaint;
    public final Paint strokePaint;
    public final Paint copyPaint;
    public int ambientAlpha, spotAlpha, shadowAlpha;

    public final Path shadowPath = new Path();

    public final void update(int color) {
        // Alphas 68, 20 and 0 of the same color are stored; only the 68 variant is applied to a
        // paint here.
        shadowAlpha = ColorHelper.setAlpha(color, 68);
        ambientAlpha = ColorHelper.setAlpha(color, 20);
        spotAlpha = ColorHelper.setAlpha(color, 0);
        ambientPaint.setColor(shadowAlpha);
    }

    public GlowPaints() {
        clearPaint = new Paint();
        ambientPaint = new Paint();
        // Runs before strokePaint and copyPaint exist, so update must not touch them.
        update(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        strokePaint = new Paint(Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.FILL);
        copyPaint = new Paint(this.strokePaint);
    }
}
