package app.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Builds view models, without extras or with them.
 */
public interface ViewModelFactory {

   ViewModel create(Class modelClass);

   /**
    * Same as create(modelClass), but also receives the extras for the model.
    */
   ViewModel create(Class modelClass, MutableExtras extras);
}
