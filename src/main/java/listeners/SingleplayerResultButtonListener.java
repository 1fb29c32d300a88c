package listeners;

import android.app.Activity;
import android.view.View;

import transitions.FadeManager;

import ville.vestman.whistlinggame.gui.game.GameActivity;

/**
 * Action 0 continues after the campaign, returning to the screen under the results. Any other
 * value plays the level again.
 */
public final class SingleplayerResultButtonListener implements View.OnClickListener {

    public final Activity activity;
    public final FadeManager fade;
    public final int action;

    public SingleplayerResultButtonListener(Activity activity, FadeManager fade, int action) {
        this.activity = activity;
        this.fade = fade;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Nothing is written here; the result was stored before this screen opened.
                fade.finish(activity);
                break;
            default:
                // currentLevel is left unchanged, so the same level plays again.
                fade.startActivity(activity, GameActivity.class);
                break;
        }
    }
}
