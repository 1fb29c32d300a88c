/*
 * Robolectric tests that start GameActivity with preferences set for a player count and a
 * four-level run on a fixed level file. They mark notes caught and push the game loop past the
 * level's end. They then check the values stored in "app_preferences" and which result screen
 * starts next. One test covers a campaign level: its score, record, solved count and the result
 * text colour. The other covers a tournament: scores per player, points with ties split in halves,
 * and skipping a level.
 */
package gameui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.GameScene;
import app.game.NoteEvent;
import app.game.WhistleLoop;
import prefs.PreferenceKeys;
import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;
import ville.vestman.whistlinggame.gui.game.GameActivity;
import ville.vestman.whistlinggame.gui.menuactivities.MultiplayerResultActivity;
import ville.vestman.whistlinggame.gui.menuactivities.SingleplayerResultActivity;

@RunWith(RobolectricTestRunner.class)
public class GameViewTaskTest {
    final SharedPreferences preferences = App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

    GameActivity start(int players) {
        WhistleLoop.detectSampleRate();
        // commit, unlike apply, writes synchronously, so the values are in place before the
        // activity is built and reads them.
        preferences.edit().putInt("playerCount", players).putInt("currentLevel", 1).putInt("levelCount", 4)
                .putString("level1Filename", "levels/3/1.txt").commit();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Marks the player's notes (every note for player 0) caught, then runs the loop 3 s past the level's end. */
    static void play(GameActivity activity, int player, int caught) {
        GameScene game = activity.gameView.getGameLoop().game;
        for (NoteEvent note : game.levelState.notes) {
            // The post-decrement compares before it counts down, so with caught 4 the first four
            // matching notes in list order are marked, as the count goes 4, 3, 2, 1.
            if ((player == 0 || note.sampleId == player) && caught-- > 0) note.caught = true;
        }
        game.elapsedNanos = game.endTime + 3_000_000_000L;
        game.view.getGameLoop().processAudio(null);
        game.view.getGameLoop().processAudio(null);
        // Idling runs whatever the loop posted to the main looper, so the stored results and the
        // next activity are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void campaignLevelResultIsStoredAsTheResultScreenReadsIt() {
        GameActivity activity = start(1);
        GameScene game = activity.gameView.getGameLoop().game;
        assertEquals("First whistles", preferences.getString("levelName", null));
        assertEquals(50, preferences.getInt("targetPercentage", 0));
        assertEquals(20, game.levelState.notes.size());
        assertEquals(350, game.levelState.speed);

        // Catching 4 of the 20 notes is 20 percent, below the 50 percent target. The score and the
        // record are therefore 20, and the solved count stays 0.
        play(activity, 0, 4);
        assertEquals(20, preferences.getInt(PreferenceKeys.playerScoreKey(1), 0));
        assertEquals(20, preferences.getInt(PreferenceKeys.levelRecordKey(0, 1), 0));
        assertEquals(0, preferences.getInt(PreferenceKeys.solvedLevelCountKey(0), 0));
        assertEquals(SingleplayerResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TextView result = Robolectric.buildActivity(SingleplayerResultActivity.class).setup().get().findViewById(R.id.result_info);
        // A result below the target is shown in the fail colour.
        assertEquals(activity.getColor(R.color.fail_color), result.getCurrentTextColor());

        // Above the target the level is solved, once, and the record rises
        for (int attempt = 0; attempt < 2; attempt++) play(start(1), 0, 16);
        assertEquals(80, preferences.getInt(PreferenceKeys.levelRecordKey(0, 1), 0));
        assertEquals(1, preferences.getInt(PreferenceKeys.solvedLevelCountKey(0), 0));
        result = Robolectric.buildActivity(SingleplayerResultActivity.class).setup().get().findViewById(R.id.result_info);
        assertNotEquals(activity.getColor(R.color.fail_color), result.getCurrentTextColor());
    }

    @Test
    public void tournamentScoresOwnNotesAndSplitsTiesInHalves() {
        // Player 1 starts with 1 point, so the 2.5 checked later is that 1 plus this level's 1.5.
        preferences.edit().putFloat(PreferenceKeys.playerPointsKey(1), 1).commit();
        GameActivity activity = start(3);
        for (NoteEvent note : activity.gameView.getGameLoop().game.levelState.notes) {
            assertTrue(note.sampleId >= 1 && note.sampleId <= 3);
        }
        GameScene game = activity.gameView.getGameLoop().game;
        // Players 1 and 2 catch all of their own notes and player 3 none; play with caught 0 then
        // marks nothing more. That gives scores of 100 and 0, and the two tied players each gain
        // 1.5 points while player 3 gains none.
        for (NoteEvent note : game.levelState.notes) note.caught = note.sampleId != 3;
        play(activity, 3, 0);
        assertEquals(100, preferences.getInt(PreferenceKeys.playerScoreKey(1), 0));
        assertEquals(0, preferences.getInt(PreferenceKeys.playerScoreKey(3), -1));
        assertEquals(2.5F, preferences.getFloat(PreferenceKeys.playerPointsKey(1), 0), 0);
        assertEquals(1.5F, preferences.getFloat(PreferenceKeys.playerPointsKey(2), 0), 0);
        assertEquals(0F, preferences.getFloat(PreferenceKeys.playerPointsKey(3), -1), 0);
        assertEquals(MultiplayerResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Skipping a level marks it skipped and opens the results
        activity = start(3);
        activity.findViewById(R.id.skip_button).performClick();
        // A skipped level stores -1 as the player's score.
        assertEquals(-1, preferences.getInt(PreferenceKeys.playerScoreKey(1), 0));
        assertEquals(MultiplayerResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
