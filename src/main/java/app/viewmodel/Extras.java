package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values handed to a view model factory, by key.
 */
public abstract class Extras {

   /**
    * LinkedHashMap keeps entries in the order they were first put.
    */
   public final Map<Object, Object> map = new LinkedHashMap<>();
}
