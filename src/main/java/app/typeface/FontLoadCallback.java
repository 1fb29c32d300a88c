/*
 * Receives the outcome of an asynchronous font load and applies it to the holder's target, cast to
 * TypefaceTarget. On success it applies the loaded typeface, and on failure the one given at
 * construction. Nothing is applied once cancelled is true. recalculate(false) runs only when
 * setTypeface returns true.
 */
package app.typeface;

import android.graphics.Typeface;

import callback.TypefaceApplier;

import text.TypefaceTarget;

import util.Support;

public final class FontLoadCallback extends Support {

   public final TypefaceApplier holder;
   public final Typeface typeface;
   public boolean cancelled;

   public FontLoadCallback(TypefaceApplier holder, Typeface typeface) {
      this.typeface = typeface;
      this.holder = holder;
   }

   @Override
   public final void onFailed(int reason) {
      if (!this.cancelled) {
         // fall back to the typeface given at construction
         TypefaceTarget state = (TypefaceTarget) this.holder.target;
         if (state.setTypeface(this.typeface)) {
            state.recalculate(false);
         }
      }
   }

   @Override
   public final void onLoaded(Typeface typeface, boolean fontResourcesParsed) {
      if (!this.cancelled) {
         TypefaceTarget state = (TypefaceTarget) this.holder.target;
         if (state.setTypeface(typeface)) {
            state.recalculate(false);
         }
      }
   }
}
