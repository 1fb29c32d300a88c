package androidx.lifecycle;

import function.Invocable;

/**
 * The shared initializer: each call builds a new, empty view model and does not read the extras.
 */
public final class l0_2 implements Invocable {

   public static final l0_2 a = new l0_2();

   @Override
   public Object invoke(Object extras) {
      return new ViewModel() {
      };
   }
}
