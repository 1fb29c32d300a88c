/*
 * A single shared Extras whose map starts with no entries.
 */
package app.viewmodel;

/**
 * Extras without entries.
 */
public final class EmptyExtras extends Extras {

   public static final EmptyExtras instance = new EmptyExtras();

   private EmptyExtras() {
   }
}
