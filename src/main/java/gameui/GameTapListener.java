/*
 * Handles a tap on the game by pausing it. It sets the container's flags without the fullscreen
 * and hide-navigation ones, so the system bars come back.
 */
package gameui;

import android.view.View;

import ville.vestman.whistlinggame.gui.game.GameActivity;

/**
 * A tap on the game: pauses it with the system bars shown.
 */
public final class GameTapListener implements View.OnClickListener {
    public final int key;
    public final GameActivity activity;

    public GameTapListener(int key, GameActivity activity) {
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setPaused(true);
        // The layout flags stay, so the content keeps its full-screen layout under the bars.
        // HideSystemBarsTask later sets the full flag set again.
        activity.container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
