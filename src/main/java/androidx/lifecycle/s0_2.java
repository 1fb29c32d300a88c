package androidx.lifecycle;

import app.viewmodel.MutableExtras;

/**
 * Builds view models: b without extras, d with them.
 */
public interface s0_2 {

   ViewModel b(Class modelClass);

   ViewModel d(Class modelClass, MutableExtras extras);
}
