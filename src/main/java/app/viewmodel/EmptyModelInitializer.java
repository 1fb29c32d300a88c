package app.viewmodel;

import androidx.lifecycle.ViewModel;

import function.Invocable;

/**
 * The shared initializer: each call builds a new, empty view model and does not read the extras.
 */
public final class EmptyModelInitializer implements Invocable {

   public static final EmptyModelInitializer INSTANCE = new EmptyModelInitializer();

   @Override
   public Object invoke(Object extras) {
      // A new anonymous ViewModel on every call, so no two callers share one.
      return new ViewModel() {
      };
   }
}
