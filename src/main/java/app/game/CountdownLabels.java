/*
 * Sets up the countdown label paint: red, centred text half the view height tall, with a solid
 * blur glow. It also stores, for each label, the vertical offset that centres its measured glyph
 * bounds. The remaining fields are countdown state starting visible and active at index 0.
 */
package app.game;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

public final class CountdownLabels {
   public final String[] labels;
   public final TextPaint textPaint;
   public final Rect textBounds;
   public float[] baselineOffsets;
   public boolean visible = true;
   public boolean active = true;
   public int currentIndex;
   public double elapsed;
   public long startTime = 0L;

   public CountdownLabels(String[] labels, int height) {
      this.labels = labels;
      this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      this.textBounds = new Rect();
      this.textPaint.setColor(App.instance.getResources().getColor(R.color.red));
      this.textPaint.setTextAlign(Paint.Align.CENTER);
      // Integer division happens before the cast, so an odd height loses half a pixel.
      this.textPaint.setTextSize((float) (height / 2));
      float blurRadius = this.textPaint.getTextSize() / 12.0F;
      this.textPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
      this.baselineOffsets = new float[labels.length];

      for (int i = 0; i < labels.length; ++i) {
         String label = labels[i];
         this.textPaint.getTextBounds(label, 0, label.length(), this.textBounds);
         // Adding this offset to a centre y centres the glyphs vertically. For example, bounds
         // from top -60 to bottom 0 have centre -30, giving offset 30.
         baselineOffsets[i] = -this.textBounds.exactCenterY();
      }
   }
}
