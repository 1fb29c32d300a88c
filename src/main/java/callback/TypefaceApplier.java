package callback;

/**
 * Holds the object that a loaded typeface is applied to.
 */
public final class TypefaceApplier {
   public final Object target;

   /**
    * Stored as given; nothing is applied to it here.
    */
   public TypefaceApplier(Object target) {
      this.target = target;
   }
}
