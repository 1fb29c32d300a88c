/*
 * Handles the multiplayer result screen's buttons. Leaving fades the result activity out;
 * continuing stores the next level number in currentLevel and fades into a new GameActivity.
 */
package listeners;

import android.view.View;

import transitions.FadeManager;

import ville.vestman.whistlinggame.gui.game.GameActivity;
import ville.vestman.whistlinggame.gui.menuactivities.MultiplayerResultActivity;

/**
 * Action 0 ends the tournament, returning to the screen under the results. Any other value moves
 * on to the next level.
 */
public final class MultiplayerResultButtonListener implements View.OnClickListener {

    public final MultiplayerResultActivity activity;
    public final FadeManager fade;
    public final int action;

    public MultiplayerResultButtonListener(MultiplayerResultActivity activity, FadeManager fade, int action) {
        this.activity = activity;
        this.fade = fade;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                fade.finish(activity);
                break;
            default:
                // Built from the activity's currentLevel field, not from the stored value, so that
                // field must hold the level just played: with 2 this writes 3.
                activity.preferences.edit().putInt("currentLevel", activity.currentLevel + 1).apply();
                fade.startActivity(activity, GameActivity.class);
                break;
        }
    }
}
