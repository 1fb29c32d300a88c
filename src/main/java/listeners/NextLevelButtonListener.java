/*
 * Moves a single player on to the next level by storing currentLevel + 1 and fading into
 * GameActivity.
 */
package listeners;

import android.view.View;

import transitions.FadeManager;

import ville.vestman.whistlinggame.gui.game.GameActivity;
import ville.vestman.whistlinggame.gui.menuactivities.SingleplayerResultActivity;

/**
 * Opens the next level of the campaign.
 */
public final class NextLevelButtonListener implements View.OnClickListener {

    public final SingleplayerResultActivity activity;
    public final FadeManager fade;
    /**
     * The level just finished, fixed when the listener is made, so every click writes the same
     * next number, for example 4 after 3.
     */
    public final int currentLevel;

    public NextLevelButtonListener(SingleplayerResultActivity activity, FadeManager fade, int currentLevel) {
        this.activity = activity;
        this.fade = fade;
        this.currentLevel = currentLevel;
    }

    @Override
    public final void onClick(View v) {
        activity.preferences.edit().putInt("currentLevel", currentLevel + 1).apply();
        fade.startActivity(activity, GameActivity.class);
    }
}
