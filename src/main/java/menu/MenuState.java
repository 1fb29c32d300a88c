package menu;

/**
 * The pause menu's state, shared by its listeners.
 */
public final class MenuState {
}
