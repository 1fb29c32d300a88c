package owners;

/**
 * Something whose state an OwnerController looks after.
 */
public interface Owner {
}
