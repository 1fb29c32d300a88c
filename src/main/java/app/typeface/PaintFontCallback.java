/*
 * Wraps another callback so that a loaded typeface is first applied to the paint through the
 * TextAppearance and then forwarded. A failure is forwarded with the paint left as it was.
 */
package app.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import util.Support;

public final class PaintFontCallback extends Support {
   public final Context context;
   public final TextPaint paint;
   public final TextAppearance appearance;
   public final Support callback;

   public PaintFontCallback(
      TextAppearance appearance,
      Context context,
      TextPaint paint,
      Support callback) {
      super();
      this.appearance = appearance;
      this.context = context;
      this.paint = paint;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int reason) {
      this.callback.onFailed(reason);
   }

   @Override
   public final void onLoaded(Typeface typeface, boolean fontResourcesParsed) {
      // The paint is styled before forwarding, so the wrapped callback already sees the new
      // typeface on it.
      this.appearance.applyTypefaceToPaint(this.context, this.paint, typeface);
      this.callback.onLoaded(typeface, fontResourcesParsed);
   }
}
