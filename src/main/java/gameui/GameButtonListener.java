package gameui;

import android.content.Intent;
import android.view.View;

import menu.MenuState;
import prefs.PreferenceKeys;
import ville.vestman.whistlinggame.gui.game.GameActivity;
import ville.vestman.whistlinggame.gui.menuactivities.MultiplayerResultActivity;

/**
 * The game's buttons: action 0 skips the tournament level, 1 restarts the level.
 */
public final class GameButtonListener implements View.OnClickListener {
    public final GameActivity activity;
    public final MenuState state;
    public final int action;

    public GameButtonListener(GameActivity activity, MenuState state, int action) {
        this.activity = activity;
        this.state = state;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any action other than 0 opens a new GameActivity on the same level.
        Class<?> next = GameActivity.class;
        if (action == 0) {
            // A score of -1 tells the result screen that the level was skipped
            activity.preferences.edit().putInt(PreferenceKeys.playerScoreKey(1), -1).apply();
            next = MultiplayerResultActivity.class;
        }
        activity.startActivity(new Intent(activity, next));
        // Finishing keeps the old game off the back stack.
        activity.finish();
    }
}
