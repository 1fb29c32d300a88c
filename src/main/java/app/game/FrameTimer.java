/*
 * Stores System.nanoTime at construction in startNanos, after configuring a local green,
 * left-aligned text paint sized 20 times screenScale.
 */
package app.game;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

public final class FrameTimer {
   public long startNanos;

   public FrameTimer(float screenScale) {
      Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      paint.setTextAlign(Paint.Align.LEFT);
      paint.setTextSize(screenScale * 20.0F);
      paint.setColor(Color.GREEN);
      paint.getTextSize();
      this.startNanos = System.nanoTime();
   }
}
