/*
 * Pairs a frequency with a display name, blanking the name of sharps; GridLines later fills in
 * screenY.
 */
package app.game;

public final class Pitch {
   public final int frequency;
   public float screenY;
   public String name;
   public Pitch(String name, int frequency) {
      this.frequency = frequency;
      this.name = name;
      // sharps get no label
      if (name.contains("#")) {
         this.name = "";
      }

   }
}
