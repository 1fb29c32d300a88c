/*
 * Pauses the game whenever a visibility change arrives with the status bar showing.
 */
package gameui;

import android.view.View;

import ville.vestman.whistlinggame.gui.game.GameActivity;

/**
 * Pauses the game when the system bars are shown.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final GameActivity activity;

    public SystemUiListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // The flag is clear once the bars are shown, for instance after GameTapListener.
        // HideSystemBarsTask sets it again, and that change leaves the pause alone.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.setPaused(true);
        }
    }
}
