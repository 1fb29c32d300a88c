package function;

/**
 * A function of one argument.
 */
public interface Invocable {

   /**
    * Returns Object, so callers cast the result to use it.
    */
   Object invoke(Object argument);
}
