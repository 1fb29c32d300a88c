/*
 * Moves a level along from tasks posted to the game view. One instance waits for the audio sample
 * rate before starting the game thread. The other turns the finished level's caught notes into
 * scores, records and points in the shared preferences, then hands over to the singleplayer or
 * multiplayer result activity. All entries go through one editor, under PreferenceKeys names.
 */
package gameui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.game.LevelState;
import app.game.NoteEvent;
import app.game.WhistleLoop;
import prefs.PreferenceKeys;
import ville.vestman.whistlinggame.gui.game.GameView;
import ville.vestman.whistlinggame.gui.menuactivities.MultiplayerResultActivity;
import ville.vestman.whistlinggame.gui.menuactivities.SingleplayerResultActivity;

/**
 * Action 1 starts the game loop's thread once the sample rate is known. Action 0, posted on every
 * tick from 3 s after the level's end, stores the results once and opens the result screen.
 */
public final class GameViewTask implements Runnable {
    public final GameView view;
    public final int action;
    /**
     * Set on the first result run, so the posts on later ticks return at once and nothing is
     * stored twice.
     */
    public boolean done;

    public GameViewTask(GameView view, int action) {
        this.view = view;
        this.action = action;
    }

    /**
     * The percent of the player's notes that were caught; player 0 counts every note.
     */
    public static int percentCaught(ArrayList<NoteEvent> notes, int player) {
        int count = 0;
        int caught = 0;
        for (NoteEvent note : notes) {
            if (player == 0 || note.sampleId == player) {
                count++;
                if (note.caught) caught++;
            }
        }
        // Integer division rounds down: 2 of 3 caught gives 200 / 3 = 66. With no notes the result
        // is 0, with no division by zero.
        return count == 0 ? 0 : caught * 100 / count;
    }

    @Override
    public final void run() {
        if (action == 1) {
            // Polls every 100 ms by reposting itself until WhistleLoop reports a non-zero sample
            // rate.
            if (WhistleLoop.sampleRate != 0) view.thread.start();
            else view.postDelayed(this, 100);
            return;
        }
        if (done) return;
        done = true;

        LevelState level = view.getGameLoop().game.levelState;
        SharedPreferences preferences = level.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        Class<?> next;
        if (level.playerCount == 1) {
            int campaign = preferences.getInt("currentCampaign", 0);
            // When the entries are absent, the level defaults to 1 and the campaign to 0.
            String recordKey = PreferenceKeys.levelRecordKey(campaign, preferences.getInt("currentLevel", 1));
            String solvedKey = PreferenceKeys.solvedLevelCountKey(campaign);
            int target = preferences.getInt("targetPercentage", 100);
            int record = preferences.getInt(recordKey, 0);
            // Player 0 makes percentCaught count every note, whichever sample it belongs to.
            int result = percentCaught(level.notes, 0);
            editor.putInt(PreferenceKeys.playerScoreKey(1), result);
            // The record only rises; a worse result leaves it as it was.
            editor.putInt(recordKey, Math.max(record, result));
            // The solved count rises only on the first crossing of the target. With target 80,
            // record 70 and result 85 it goes up; a later 90 finds record 85 and leaves it alone.
            if (result >= target && record < target) {
                editor.putInt(solvedKey, preferences.getInt(solvedKey, 0) + 1);
            }
            next = SingleplayerResultActivity.class;
        } else {
            int[] scores = new int[level.playerCount];
            // Players are numbered from 1 to match their notes' sampleId, and each is stored at
            // index player - 1.
            for (int player = 1; player <= scores.length; player++) {
                scores[player - 1] = percentCaught(level.notes, player);
            }
            // A point for each player beaten and a half for each tie
            for (int player = 0; player < scores.length; player++) {
                float points = 0;
                // With scores 80, 80 and 50, the first two get 1.5 points each and the third gets
                // 0.
                for (int other = 0; other < scores.length; other++) {
                    if (other == player) continue;
                    if (scores[player] > scores[other]) points += 1;
                    else if (scores[player] == scores[other]) points += 0.5F;
                }
                String pointsKey = PreferenceKeys.playerPointsKey(player + 1);
                editor.putInt(PreferenceKeys.playerScoreKey(player + 1), scores[player]);
                // Points add to the tournament total under the player's key, which
                // ColorSelectionPlayListener resets to 0 at the start.
                editor.putFloat(pointsKey, preferences.getFloat(pointsKey, 0) + points);
            }
            next = MultiplayerResultActivity.class;
        }
        // All entries are applied together, before the result activity is started.
        editor.apply();

        // The view's context is taken to be the activity, and it is finished so the game does not
        // stay beneath the results.
        Activity activity = (Activity) view.getContext();
        activity.startActivity(new Intent(activity, next));
        activity.finish();
    }
}
