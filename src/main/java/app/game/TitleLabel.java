/*
 * Prepares a title in upper case, using the default locale, drawn centred in the success colour.
 * Its text is a tenth of the parent height, with a solid blur a twelfth of that size. The label
 * starts visible and fully opaque.
 */
package app.game;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.text.TextPaint;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

public final class TitleLabel {
   public final String text;
   public final TextPaint paint;
   public boolean visible = true;
   public int alpha = 255;
   public long startTime;
   public TitleLabel(String text, int parentHeight) {
      this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
      this.text = text.toUpperCase();
      this.paint.setColor(App.instance.getResources().getColor(R.color.success_color));
      this.paint.setTextAlign(Paint.Align.CENTER);
      this.paint.setTextSize((float) (parentHeight / 10));
      float blurRadius = this.paint.getTextSize() / 12.0F;
      this.paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
   }
}
