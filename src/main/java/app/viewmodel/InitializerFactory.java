/*
 * Builds a ViewModel by finding the InitializerEntry whose modelClass equals the requested class
 * and invoking its initializer with the extras.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import util.Support;

public final class InitializerFactory implements ViewModelFactory {

   public final InitializerEntry[] initializers;

   public InitializerFactory(InitializerEntry... initializers) {
      Support.checkParameter(initializers, "initializers");
      this.initializers = initializers;
   }

   /**
    * The variant without extras always throws; only the one with extras can build a model.
    */
   @Override
   public final ViewModel create(Class modelClass) {
      throw new UnsupportedOperationException(
         "Factory.create(String) is unsupported.  This Factory requires "
            + "`CreationExtras` to be passed into `create` method."
      );
   }

   @Override
   public final ViewModel create(
      Class modelClass, MutableExtras extras) {
      // The loop does not stop at the first match, so the last matching entry decides. A matching
      // initializer that returns a non-ViewModel resets the result to null.
      ViewModel viewModel = null;
      for (InitializerEntry entry : this.initializers) {
         if (Support.areEqual(entry.modelClass, modelClass)) {
            Object obj = entry.initializer.invoke(extras);
            viewModel = obj instanceof ViewModel ? (ViewModel) obj : null;
         }
      }

      // Thrown both when no entry matches and when the last match returned something other than a
      // ViewModel.
      if (viewModel == null) {
         throw new IllegalArgumentException(
            "No initializer set for given class " + modelClass.getName());
      } else {
         return viewModel;
      }
   }
}
