package owners;

/**
 * Looks after the state of one owner.
 */
public final class OwnerController {
    /**
     * The owner is fixed once the controller is built.
     */
    public final Owner owner;

    public OwnerController(Owner owner) {
        this.owner = owner;
    }
}
