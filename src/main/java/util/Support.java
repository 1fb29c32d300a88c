package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

/**
 * The base of the font callbacks, plus small shared helpers. A callback hears of a font through
 * onTypefaceReady (from FontResources.loadFont) or onLoaded (from TextAppearance), and of a failure
 * through onFailed with the reason.
 */
public abstract class Support {

   public void onFailed(int reason) {
   }

   public void onLoaded(Typeface typeface, boolean fontResourcesParsed) {
   }

   public void onTypefaceReady(Typeface typeface) {
   }

   /**
    * Reports the failure later on the main thread, never from inside the caller.
    */
   public final void failAsync(int reason) {
      // Posting to the main looper means onFailed runs only after the current call returns, even
      // on the main thread.
      new Handler(Looper.getMainLooper()).post(() -> this.onFailed(reason));
   }

   /**
    * Throws a NullPointerException naming the parameter and the method that got it when value is
    * null.
    */
   public static void checkParameter(Object value, String name) {
      if (value == null) {
         // Index 0 is this method, so index 1 is the frame that called checkParameter.
         StackTraceElement caller = new Throwable().getStackTrace()[1];
         throw new NullPointerException(
            "Parameter specified as non-null is null: method " + caller.getClassName() + "."
               + caller.getMethodName() + ", parameter " + name);
      }
   }

   public static boolean areEqual(Object first, Object second) {
      // Two nulls are equal, and equals is never called on a null first.
      return first == null ? second == null : first.equals(second);
   }

   /**
    * The colour list at index: a referenced resource is loaded through the context, a plain colour
    * comes from the array; null when the attribute is not set.
    */
   public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
      // A resource id of 0 means the attribute holds no reference. A reference is loaded through
      // the context so its theme applies.
      int resourceId = attributes.getResourceId(index, 0);
      if (resourceId != 0) {
         return context.getColorStateList(resourceId);
      }

      return attributes.getColorStateList(index);
   }

   /**
    * The typeface made heavier or lighter by the configuration's font weight adjustment (the
    * bold text setting), kept within weights 1 to 1000; null when no adjustment is set.
    */
   public static Typeface adjustFontWeight(Configuration configuration, Typeface typeface) {
      int adjustment = configuration.fontWeightAdjustment;
      // A zero or undefined adjustment returns null rather than an equal typeface, so the caller
      // keeps its own.
      if (adjustment == Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED || adjustment == 0) {
         return null;
      }

      // For example, weight 400 with adjustment 300 gives 700, and 900 with 300 is clamped to
      // 1000.
      int weight = Math.min(Math.max(typeface.getWeight() + adjustment, 1), 1000);
      return Typeface.create(typeface, weight, typeface.isItalic());
   }
}
