package app.viewmodel;

import function.Invocable;

public final class InitializerEntry {

   public final Class modelClass;
   public final Invocable initializer;

   /**
    * Every entry uses the shared EmptyModelInitializer whatever the model class.
    */
   public InitializerEntry(Class modelClass) {
      this.modelClass = modelClass;
      this.initializer = EmptyModelInitializer.INSTANCE;
   }
}
