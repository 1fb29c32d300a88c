/*
 * Holds state for a left/right glow indicator: bounds, per-side levels and on-flags, a fade step,
 * and a blurred stroke paint.
 */
package whistling.graph;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;

public final class Indicator {
    public final RectF bounds = new RectF();
    public float leftLevel;
    public final float fadeStep = (float) 0.04444444;
    public final int size = 100;
    public float rightLevel;
    public boolean leftOn;
    public boolean rightOn;

    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Indicator() {
        glowPaint.setColor(-1711341568);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(30.0f);
        // A 14-pixel normal blur softens the 30-wide stroke into a glow.
        glowPaint.setMaskFilter(new BlurMaskFilter(14, BlurMaskFilter.Blur.NORMAL));
    }
}
