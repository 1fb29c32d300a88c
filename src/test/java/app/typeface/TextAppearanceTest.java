/*
 * Robolectric tests, with native graphics, that apply platform text appearance styles to a
 * TextPaint and check the result, and that call the font callbacks by hand. A shared list records
 * each load and failure heard by the recorder callbacks in order, so each test compares the exact
 * sequence. For a load, the recorder also notes whether the paint already held the typeface when
 * the load was heard. Idling the main looper runs failures that were posted instead of reported at
 * once.
 */
package app.typeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextPaint;

import callback.TypefaceApplier;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import text.TypefaceTarget;

import util.Support;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {
   private final Context context = RuntimeEnvironment.getApplication();
   /**
    * JUnit makes a new instance for each test, so every test starts with an empty list.
    */
   private final List<String> heard = new ArrayList<>();

   private Support recorder(TextPaint paint) {
      return new Support() {
         @Override
         public void onFailed(int reason) {
            heard.add("failed " + reason);
         }

         @Override
         public void onLoaded(Typeface typeface, boolean parsed) {
            // the paint must already carry the typeface when the load is heard of
            heard.add("loaded " + parsed + " " + (paint.getTypeface() == typeface));
         }
      };
   }

   @Test
   public void styleIsAppliedToPaint() {
      TextPaint paint = new TextPaint();
      paint.setLetterSpacing(0.3F);
      // bold, white, sans-serif-light
      TextAppearance title =
         new TextAppearance(context, android.R.style.TextAppearance_StatusBar_EventContent_Title);
      title.applyStyle(context, paint, recorder(paint));
      assertEquals(Color.WHITE, paint.getColor());
      assertTrue(title.textSize > 0);
      assertEquals(title.textSize, paint.getTextSize(), 0);
      // sans-serif-light plus the bold text style gives a real bold typeface, which is why no fake
      // bold is set on the next line.
      assertEquals(Typeface.create("sans-serif-light", Typeface.BOLD), paint.getTypeface());
      assertFalse(paint.isFakeBoldText());
      assertEquals(0.3F, paint.getLetterSpacing(), 0); // unset spacing leaves the paint's
      assertEquals(0, paint.getShadowLayerColor());

      // a typeface lacking bold gets fake bold, and no skew as italic is not asked for
      title.applyTypefaceToPaint(context, paint, Typeface.DEFAULT);
      assertTrue(paint.isFakeBoldText());
      assertEquals(0, paint.getTextSkewX(), 0);

      // shadow #bb000000 radius 2.75, no family: the sans serif fallback
      TextAppearance keys = new TextAppearance(context, android.R.style.Widget_KeyboardView);
      // The same paint is reused, so these checks show the second style replacing the title's
      // white colour and light typeface.
      keys.applyStyle(context, paint, recorder(paint));
      assertEquals(0xBB000000, paint.getShadowLayerColor());
      assertEquals(2.75F, paint.getShadowLayerRadius(), 0);
      assertSame(Typeface.SANS_SERIF, paint.getTypeface());
      assertEquals(Color.BLACK, paint.getColor());
   }

   @Test
   public void paintCallbackStylesPaintFirstAndPassesFailures() {
      TextPaint paint = new TextPaint();
      TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
      appearance.applyStyle(context, paint, recorder(paint));
      Support callback = new PaintFontCallback(appearance, context, paint, recorder(paint));
      // The first entry, "loaded true true", comes from applyStyle above. This direct call must
      // record "loaded false true", which means the paint callback set the typeface on the paint
      // before passing the load on.
      callback.onLoaded(Typeface.MONOSPACE, false);
      paint.setTypeface(Typeface.SERIF);
      callback.onFailed(-3);
      assertEquals(List.of("loaded true true", "loaded false true", "failed -3"), heard);
      // The failure is only passed on: the SERIF set by hand just before it stays on the paint.
      assertSame(Typeface.SERIF, paint.getTypeface());
   }

   @Test
   public void unloadableFontResourceFailsLaterAndKeepsFallback() {
      // fontFamily is @string/config_bodyFontFamily: a resource, but no font file
      TextAppearance appearance =
         new TextAppearance(context, android.R.style.TextAppearance_DeviceDefault);
      TextPaint paint = new TextPaint();
      appearance.applyStyle(context, paint, recorder(paint));
      // Nothing is heard straight after applyStyle because the failure is posted to the main
      // looper and runs only when the looper is idled.
      assertEquals(List.of(), heard);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(List.of("failed -3"), heard);
      assertTrue(appearance.typefaceLoaded);
      // The paint keeps the fallback made from the family name with style 0, even though the load
      // failed.
      assertEquals(Typeface.create(appearance.fontFamilyName, 0), paint.getTypeface());
   }

   @Test
   public void fontLoadCallbackAppliesUnlessCancelled() {
      TypefaceTarget target = new TypefaceTarget() {
         @Override
         public void recalculate(boolean force) {
            heard.add("recalculate " + typeface);
         }
      };
      FontLoadCallback callback =
         new FontLoadCallback(new TypefaceApplier(target), Typeface.SERIF);
      // The second, identical load must not recalculate, because the target already holds
      // MONOSPACE. The failure puts back the SERIF fallback given to the constructor and
      // recalculates once. After cancelled is set, the DEFAULT load is ignored, which is why the
      // target still holds SERIF.
      callback.onLoaded(Typeface.MONOSPACE, true);
      callback.onLoaded(Typeface.MONOSPACE, true);
      callback.onFailed(1);
      callback.cancelled = true;
      callback.onLoaded(Typeface.DEFAULT, true);
      assertEquals(
         List.of("recalculate " + Typeface.MONOSPACE, "recalculate " + Typeface.SERIF), heard);
      assertSame(Typeface.SERIF, target.typeface);
   }
}
