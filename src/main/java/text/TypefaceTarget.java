package text;

import android.graphics.Typeface;

/**
 * Text drawn with a typeface that can change after a font load; the subclass lays the text out
 * again in recalculate.
 */
public abstract class TypefaceTarget {
   public Typeface typeface;

   /**
    * Takes the typeface and says whether it differs from the one held before.
    */
   public boolean setTypeface(Typeface typeface) {
      // Identity is compared, so an equal but distinct Typeface counts as a change. Callers decide
      // whether to call recalculate.
      if (this.typeface == typeface) {
         return false;
      }

      this.typeface = typeface;
      return true;
   }

   public abstract void recalculate(boolean force);
}
