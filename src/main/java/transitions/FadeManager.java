package transitions;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the screens with a fade: the next activity fades in while the current one fades
 * out and finishes.
 */
public final class FadeManager {

    /**
     * Starts the next activity and finishes the current one.
     *
     * @param from the current activity.
     * @param next the class of the activity to start.
     */
    public final void startActivity(Activity from, Class<?> next) {
        from.startActivity(new Intent(from, next));
        // Finishing right after the start makes the new screen replace this one instead of
        // stacking over it.
        finish(from);
    }

    /**
     * Finishes the activity, fading to the one under it.
     *
     * @param activity the current activity.
     */
    public final void finish(Activity activity) {
        activity.finish();
        // This must follow startActivity or finish. It overrides the transition just requested.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
