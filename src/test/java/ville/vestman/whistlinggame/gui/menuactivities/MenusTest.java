/*
 * Robolectric tests of the menu activities: level selection, single-player results, tournament
 * colour selection and multiplayer results. Each test writes its setup into the "app_preferences"
 * store, builds the activity and clicks as a user would. It then checks which activity was started
 * and what was written back. Text drawn in the fail colour marks locked levels and missed targets.
 */
package ville.vestman.whistlinggame.gui.menuactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceKeys;
import views.SelectorButton;
import ville.vestman.whistlinggame.R;
import ville.vestman.whistlinggame.gui.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", 0);
    final int fail = RuntimeEnvironment.getApplication().getColor(R.color.fail_color);

    /**
     * Takes alternating key and value pairs. Float values are stored as floats and anything else
     * is cast to Integer, so an odd count or another value type throws. commit writes them before
     * the activity is built.
     */
    void put(Object... kv) {
        SharedPreferences.Editor e = prefs.edit();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Float) e.putFloat((String) kv[i], (Float) kv[i + 1]);
            else e.putInt((String) kv[i], (Integer) kv[i + 1]);
        }
        e.commit();
    }

    int get(String key) {
        // -9 marks a missing key, distinct from the 0 and -1 values the tests store.
        return prefs.getInt(key, -9);
    }

    /** Asserts that a started the game (or nothing, for null) and finished. */
    void started(Activity a, Class<?> next) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // A null intent and a null expected class both map to null, so the check passes only when
        // nothing was started.
        assertEquals(next == null ? null : next.getName(), i == null ? null : i.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    String cell(TableLayout t, int row) {
        // Reads the scoreText view inside the given row of the table.
        return ((TextView) t.getChildAt(row).findViewById(R.id.scoreText)).getText().toString();
    }

    @Test
    public void levelSelectionListsNamesLocksAndStartsGame() {
        // One solved level for player 0: positions 0 and 1 are open, and position 2 is the first
        // locked one.
        put("playerCount", 0, PreferenceKeys.solvedLevelCountKey(0), 1);
        Activity a = Robolectric.buildActivity(SingleplayerLevelActivity.class).setup().get();
        ListView list = a.findViewById(R.id.levelList);
        assertEquals(4, list.getCount());
        assertEquals("First whistles", list.getItemAtPosition(0));
        assertNotEquals(fail, ((TextView) list.getAdapter().getView(1, null, list)).getCurrentTextColor());
        assertEquals(fail, ((TextView) list.getAdapter().getView(2, null, list)).getCurrentTextColor());

        // A locked entry starts nothing and leaves the activity open.
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        list.performItemClick(null, 1, 1);
        started(a, GameActivity.class);
        assertEquals(1, get("playerCount"));
        // Position 1 is stored as level 2, so preferences count levels from 1; the level count of
        // 4 matches the list's four entries.
        assertEquals(2, get("currentLevel"));
        assertEquals(4, get("levelCount"));
    }

    @Test
    public void singleplayerResultButtons() {
        put("targetPercentage", 60, "currentLevel", 1, "levelCount", 4, PreferenceKeys.solvedLevelCountKey(0), 1,
                PreferenceKeys.playerScoreKey(1), 40, PreferenceKeys.levelRecordKey(0, 1), 70);
        Activity a = Robolectric.buildActivity(SingleplayerResultActivity.class).setup().get();
        // A score of 40 against a target of 60 shows the result in the fail colour; the record
        // line of 70 must not use it.
        assertEquals(fail, text(a, R.id.result_info).getCurrentTextColor());
        assertNotEquals(fail, text(a, R.id.record_info).getCurrentTextColor());
        assertEquals("Next level: Up and down", text(a, R.id.next_level_name).getText().toString());
        a.findViewById(R.id.next_level_button).performClick();
        started(a, GameActivity.class);
        // Next level moves currentLevel from 1 to 2.
        assertEquals(2, get("currentLevel"));

        a = Robolectric.buildActivity(SingleplayerResultActivity.class).setup().get();
        // Now currentLevel is 2 with only 1 level solved and the score still below target, so next
        // level is hidden and only play again starts the game.
        assertEquals(View.GONE, a.findViewById(R.id.next_level_button).getVisibility());
        a.findViewById(R.id.play_again_button).performClick();
        started(a, GameActivity.class);

        // The last of 4 levels, passed with 90, so next level finishes without starting anything.
        put("currentLevel", 4, PreferenceKeys.solvedLevelCountKey(0), 4, PreferenceKeys.playerScoreKey(1), 90);
        a = Robolectric.buildActivity(SingleplayerResultActivity.class).setup().get();
        assertNotEquals(fail, text(a, R.id.result_info).getCurrentTextColor());
        a.findViewById(R.id.next_level_button).performClick();
        started(a, null);
    }

    @Test
    public void colorSelectionGivesFreeColorsAndPicksLevels() throws Exception {
        put("playerCount", 3, "levelCount", 5, PreferenceKeys.playerColorKey(1), 2, PreferenceKeys.playerColorKey(2), 2,
                PreferenceKeys.playerColorKey(3), 3, PreferenceKeys.playerPointsKey(2), 2f);
        ColorSelectionActivity a = Robolectric.buildActivity(ColorSelectionActivity.class).setup().get();
        // Players 1 and 2 both had colour 2: player 2 is moved to 3, which then pushes player 3
        // from 3 to 4. That change is also stored.
        assertArrayEquals(new int[] {2, 3, 4}, a.selectedColors);
        assertEquals(4, get(PreferenceKeys.playerColorKey(3)));

        // Child 1 is the button that changes player 1's colour, as the assertions below show.
        SelectorButton first = (SelectorButton) ((android.view.ViewGroup) a.findViewById(R.id.selectorLayout)).getChildAt(1);
        first.performClick();
        // Clicking moves player 1 from 2 past the colours 3 and 4 in use, to 5.
        assertArrayEquals(new int[] {5, 3, 4}, a.selectedColors);
        assertEquals(5, get(PreferenceKeys.playerColorKey(1)));
        // The button's image must be the cached bitmap for colour 5 itself.
        assertSame(a.colorBitmaps[5], ((BitmapDrawable) first.imageView.getDrawable()).getBitmap());
        first.performClick();
        // A second click takes player 1 from 5 to 0.
        assertEquals(0, a.selectedColors[0]);

        a.findViewById(R.id.play_button).performClick();
        started(a, GameActivity.class);
        // Starting play resets currentLevel to 1 and player 2's points from 2 to 0.
        assertEquals(1, get("currentLevel"));
        assertEquals(0f, prefs.getFloat(PreferenceKeys.playerPointsKey(2), 1), 0);
        // Each of the 5 levels gets a file under levels/3/, and opening it proves the asset
        // exists; levels 1 and 2 must differ.
        for (int n = 1; n <= 5; n++) {
            String file = prefs.getString("level" + n + "Filename", "");
            assertTrue(file, file.startsWith("levels/3/"));
            a.getAssets().open(file).close();
        }
        assertNotEquals(prefs.getString("level1Filename", ""), prefs.getString("level2Filename", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void multiplayerResultTablesAndButtons() {
        put("playerCount", 3, "currentLevel", 1, "levelCount", 3,
                PreferenceKeys.playerScoreKey(1), 50, PreferenceKeys.playerScoreKey(2), 80, PreferenceKeys.playerScoreKey(3), 30,
                PreferenceKeys.playerPointsKey(1), 1.5f, PreferenceKeys.playerPointsKey(2), 0f, PreferenceKeys.playerPointsKey(3), 3f);
        Activity a = Robolectric.buildActivity(MultiplayerResultActivity.class).setup().get();
        TableLayout scores = a.findViewById(R.id.levelResultsLayout), points = a.findViewById(R.id.tournamentPointsLayout);
        // Scores are listed highest first, not in player order: 80, 50, 30. Points are sorted the
        // same way, with 1.5 shown as "1½".
        assertArrayEquals(new String[] {"80", "50", "30", "3", "1½", "0"}, new String[] {cell(scores, 0), cell(scores, 1),
                cell(scores, 2), cell(points, 0), cell(points, 1), cell(points, 2)});
        for (TableLayout table : new TableLayout[] {scores, points}) {
            for (int row = 0; row < 3; row++) {
                TextView number = table.getChildAt(row).findViewById(R.id.scoreText);
                Rect shown = new Rect();
                number.getGlobalVisibleRect(shown);
                // Each number must be shown at least as wide as its measured text, so none is cut
                // off.
                assertTrue("the whole number shows", shown.width() >= number.getPaint().measureText(number.getText().toString()));
                assertTrue("the note shows", table.getChildAt(row).findViewById(R.id.starImageView).getGlobalVisibleRect(shown));
            }
        }
        // At level 1 of 3, two levels remain.
        assertEquals("2 levels left", text(a, R.id.remainingLevelsTextView).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.level_skipped_view).getVisibility());

        // Back asks for confirmation instead of finishing; idling lets the dialog fragment be
        // added.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(a.getFragmentManager().findFragmentByTag("exitConfirmationFragment").isAdded());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.next_level_button).performClick();
        started(a, GameActivity.class);
        assertEquals(2, get("currentLevel"));

        // On the final level, a score of -1 for player 1 is expected to mark the level as skipped:
        // the extended results are hidden and the skipped view shows.
        put("currentLevel", 3, PreferenceKeys.playerScoreKey(1), -1);
        a = Robolectric.buildActivity(MultiplayerResultActivity.class).setup().get();
        assertEquals("The tournament is over", text(a, R.id.remainingLevelsTextView).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.extended_level_results_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.level_skipped_view).getVisibility());
        // Once the tournament is over, next level finishes without starting anything.
        a.findViewById(R.id.next_level_button).performClick();
        started(a, null);
    }
}
