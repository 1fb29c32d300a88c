package base;

import android.app.Activity;

/**
 * The parent of the game's activity.
 */
public class BaseActivity extends Activity {
}
