package gameui;

import android.view.View;

import ville.vestman.whistlinggame.gui.game.GameActivity;

/**
 * Hides the system bars of the game again, with the flags that GameActivity.onResume sets.
 */
public final class HideSystemBarsTask implements Runnable {
    public final int key;
    public final GameActivity activity;

    public HideSystemBarsTask(int key, GameActivity activity) {
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // FULLSCREEN and HIDE_NAVIGATION hide both bars; the layout flags lay the content out as
        // if they were hidden, so it does not move when they show.
        activity.container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
