/*
 * Launches whichever activity the package's launch intent names, with the microphone permission
 * granted. It then checks that start-up probed the microphone's sample rate and released that
 * recorder exactly once. Each mode button must open its activity and store its player count first.
 * The tournament button is checked twice: with untouched pickers, giving 2 players and 3 levels,
 * and after two player increments and one level decrement, giving 4 and 2.
 */
package ville.vestman.whistlinggame.gui.menuactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.game.WhistleLoop;
import ville.vestman.whistlinggame.R;
import ville.vestman.whistlinggame.gui.game.GameActivity;

/** Starts the app's launcher activity as a user would, draws its screen to target/start-screen.png and opens each mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainMenuActivityTest.CountedRecord.class)
public class MainMenuActivityTest {
    /** Counts the recorders that the app gives back; the garbage collector's release is left out. */
    @Implements(AudioRecord.class)
    public static class CountedRecord {
        /**
         * Static, so it counts releases across every recorder instance the app creates.
         */
        static int released;

        @Implementation
        protected void finalize() {
        }

        @Implementation
        protected void native_release() {
            released++;
        }
    }

    @Test
    public void startOpensEachModeWithThePreferencesItReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent instead of being named here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertNotEquals("the microphone's sample rate is known", 0, WhistleLoop.sampleRate);
        assertEquals("the probe gives the microphone back", 1, CountedRecord.released);
        SharedPreferences preferences = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        assertOpens(activity, R.id.practice_button, GameActivity.class);
        // Practice stores a player count of 0; campaign stores 1.
        assertEquals(0, preferences.getInt("playerCount", -1));
        assertOpens(activity, R.id.campaign_button, SingleplayerLevelActivity.class);
        assertEquals(1, preferences.getInt("playerCount", -1));

        assertOpens(activity, R.id.tournament_button, ColorSelectionActivity.class);
        assertEquals("the counts that the untouched pickers show", 2, preferences.getInt("playerCount", -1));
        assertEquals(3, preferences.getInt("levelCount", -1));

        View players = activity.findViewById(R.id.player_picker);
        // Two plus clicks raise the players from 2 to 4; one minus click lowers the levels from 3
        // to 2.
        players.findViewById(R.id.plusButton).performClick();
        players.findViewById(R.id.plusButton).performClick();
        activity.findViewById(R.id.level_picker).findViewById(R.id.minusButton).performClick();
        assertOpens(activity, R.id.tournament_button, ColorSelectionActivity.class);
        assertEquals(4, preferences.getInt("playerCount", -1));
        assertEquals(2, preferences.getInt("levelCount", -1));
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees only the start
     * caused by its own click.
     */
    static void assertOpens(Activity activity, int button, Class<?> next) {
        activity.findViewById(button).performClick();
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
