/*
 * Finishes an asynchronous load for a TextAppearance. On success it stores the typeface with
 * textStyle applied, marks it loaded and passes it on with false. On failure it only marks it
 * loaded and forwards the reason, so the earlier fallback typeface stays.
 */
package app.typeface;

import android.graphics.Typeface;

import util.Support;

public final class TextAppearanceCallback extends Support {

   public final TextAppearance appearance;
   public final Support callback;

   public TextAppearanceCallback(TextAppearance appearance, Support callback) {
      super();
      this.appearance = appearance;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int reason) {
      this.appearance.typefaceLoaded = true;
      this.callback.onFailed(reason);
   }

   @Override
   public final void onTypefaceReady(Typeface typeface) {
      this.appearance.typeface = Typeface.create(typeface, this.appearance.textStyle);
      this.appearance.typefaceLoaded = true;
      this.callback.onLoaded(this.appearance.typeface, false);
   }
}
