/*
 * Handles the pause menu's two buttons. One shows HelpTopicsDialog through the activity's fragment
 * manager; the other unpauses through GameActivity.setPaused.
 */
package gameui;

import android.view.View;

import menu.MenuState;
import ui.dialog.HelpTopicsDialog;
import ville.vestman.whistlinggame.gui.game.GameActivity;

/**
 * The pause menu: action 0 opens the help topics, 1 resumes the game.
 */
public final class PauseMenuListener implements View.OnClickListener {
    public final GameActivity activity;
    public final MenuState state;
    public final MenuState menu;
    public final int action;

    public PauseMenuListener(GameActivity activity, MenuState state, MenuState menu, int action) {
        this.activity = activity;
        this.state = state;
        this.menu = menu;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            // The tag names the dialog in the fragment manager. This branch leaves the paused
            // state as it is, so the game stays paused behind the help.
            new HelpTopicsDialog().show(activity.getFragmentManager(), "helpTopicsDialog");
        } else {
            activity.setPaused(false);
        }
    }
}
