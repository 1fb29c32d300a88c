/*
 * Starts its map with every entry of the given Extras. The numberOfElements constructor starts
 * from EmptyExtras.instance.
 */
package app.viewmodel;

import util.Support;

public final class MutableExtras extends Extras {
   public MutableExtras(int numberOfElements) {
      this(EmptyExtras.instance);
   }

   public MutableExtras(Extras initialExtras) {
      super();
      Support.checkParameter(initialExtras, "initialExtras");
      this.map.putAll(initialExtras.map);
   }
}
