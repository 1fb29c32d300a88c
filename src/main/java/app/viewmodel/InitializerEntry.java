package app.viewmodel;

import androidx.lifecycle.l0_2;

import function.Invocable;

public final class InitializerEntry {

   public final Class modelClass;
   public final Invocable initializer;

   /**
    * Every entry uses the shared l0_2.a initializer whatever the model class.
    */
   public InitializerEntry(Class modelClass) {
      l0_2 initializer = l0_2.a;
      this.modelClass = modelClass;
      this.initializer = initializer;
   }
}
