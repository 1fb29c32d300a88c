/*
 * Checks that a copied MutableExtras starts with the source's entries but writes only to its own
 * map. It also checks that an InitializerFactory builds its registered ViewModel class from
 * extras, rejects an unregistered class with IllegalArgumentException, and rejects a create call
 * without extras.
 */
package app.viewmodel;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializerFactoryTest {

   @Test
   public void buildsFromInitializersAndCopiedExtras() {
      MutableExtras source = new MutableExtras(0);
      source.map.put("a", 1);
      MutableExtras extras = new MutableExtras(source);
      extras.map.put("b", 2);
      assertEquals(1, extras.map.get("a"));
      assertFalse(source.map.containsKey("b"));

      InitializerFactory factory = new InitializerFactory(new InitializerEntry(ViewModel.class));
      assertNotNull(factory.create(ViewModel.class, extras));
      assertThrows(IllegalArgumentException.class, () -> factory.create(String.class, extras));
      assertThrows(UnsupportedOperationException.class, () -> factory.create(ViewModel.class));
   }
}
