/*
 * Sets up a tournament when play is pressed. It lists the level files under levels/<playerCount>
 * in the assets, writes one file name per level to the preferences, restarts at level 1, zeroes
 * every player's points and fades into GameActivity. GameViewTask later adds to those points.
 */
package listeners;

import android.content.SharedPreferences;
import android.view.View;

import prefs.PreferenceKeys;

import transitions.FadeManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ville.vestman.whistlinggame.gui.game.GameActivity;
import ville.vestman.whistlinggame.gui.menuactivities.ColorSelectionActivity;

/**
 * Starts the tournament: picks its levels, resets the points and opens the game.
 */
public final class ColorSelectionPlayListener implements View.OnClickListener {

    public final ColorSelectionActivity activity;
    public final FadeManager fade;

    public ColorSelectionPlayListener(ColorSelectionActivity activity, FadeManager fade) {
        this.activity = activity;
        this.fade = fade;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences preferences = activity.preferences;
        int playerCount = activity.playerCount;
        int levelCount = preferences.getInt("levelCount", 1);
        String folder = "levels/" + playerCount;
        List<String> files = new ArrayList<>();
        try {
            // If the listing fails, the list stays empty, so no level names are written but the
            // rest still runs.
            files.addAll(Arrays.asList(activity.getAssets().list(folder)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Pick the levels in random order, shuffling again after every file has been used
        SharedPreferences.Editor editor = preferences.edit();
        // With 3 files and 7 levels, levels 1, 4 and 7 reshuffle, and levels 1-3, 4-6 and 7 take
        // files in the current order. No file repeats within a round.
        for (int level = 1; level <= levelCount && !files.isEmpty(); level++) {
            int index = (level - 1) % files.size();
            if (index == 0) {
                Collections.shuffle(files);
            }
            // Stored with its folder, for example levels/2/name, under level1Filename,
            // level2Filename and so on.
            editor.putString("level" + level + "Filename", folder + "/" + files.get(index));
        }
        editor.putInt("currentLevel", 1);
        for (int player = 1; player <= playerCount; player++) {
            editor.putFloat(PreferenceKeys.playerPointsKey(player), 0);
        }
        editor.apply();

        fade.startActivity(activity, GameActivity.class);
    }
}
