package ville.vestman.whistlinggame.gui.menuactivities;

import listeners.NextLevelButtonListener;
import listeners.SingleplayerResultButtonListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import text.LevelNames;

import prefs.PreferenceKeys;

import transitions.FadeManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

/**
 * The SingleplayerResultActivity is a graphical activity shown after a singleplayer session to show
 * the level information and the achievements on this level. The activity also provides information
 * about the next level in the campaign if the prerequisites are met.
 *
 * @see SingleplayerLevelActivity
 */
public class SingleplayerResultActivity extends Activity {

    /**
     * The user preferences.
     */
    public final SharedPreferences preferences =
            App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

    /**
     * Called when this activity is created. Sets up the screen layout and elements by first inflating
     * the screen layout and then arranging the elements visually, and finally setting up the event listeners.
     *
     * @param savedInstanceState used to save data in case of unexpected screen state change during the execution.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        //Normal initialization
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleplayer_result);

        //Set up layout elements
        TextView levelNameText = (TextView) findViewById(R.id.levelName);
        TextView targetInfoText = (TextView) findViewById(R.id.target_info);
        TextView recordInfoText = (TextView) findViewById(R.id.record_info);
        TextView resultInfoText = (TextView) findViewById(R.id.result_info);
        TextView commentText = (TextView) findViewById(R.id.comment);

        //Get level info
        int targetPercentage = preferences.getInt("targetPercentage", 100);
        String levelName = preferences.getString("levelName", "");
        int currentLevel = preferences.getInt("currentLevel", 1);
        int currentCampaign = preferences.getInt("currentCampaign", 0);

        //Get level results
        int recordPercentage = preferences.getInt(PreferenceKeys.levelRecordKey(currentCampaign, currentLevel), 0);
        int resultPercentage = preferences.getInt(PreferenceKeys.playerScoreKey(1), 0);

        //Show results
        levelNameText.setText(String.format(getResources().getString(R.string.level_name), levelName));
        targetInfoText.setText(String.format(getResources().getString(R.string.target_info), targetPercentage));
        recordInfoText.setText(String.format(getResources().getString(R.string.record_info), recordPercentage));
        resultInfoText.setText(String.format(getResources().getString(R.string.result_info), resultPercentage));

        //Change colors if failed
        if (resultPercentage < targetPercentage) {
            resultInfoText.setTextColor(getColor(R.color.fail_color));
            // The level name turns to the fail color only if this attempt missed the target and no
            // earlier record reached it.
            if (recordPercentage < targetPercentage) {
                recordInfoText.setTextColor(getColor(R.color.fail_color));
                levelNameText.setTextColor(getColor(R.color.fail_color));
            }
        }

        //Display comment
        Resources res = getResources();
        if (resultPercentage >= targetPercentage) {
            commentText.setText(res.getString(R.string.level_completed));
        } else {
            commentText.setText(res.getString(R.string.level_failed));
            commentText.setTextColor(getColor(R.color.fail_color));
        }

        //Show campaign info
        TextView campaignStatusText = (TextView) findViewById(R.id.campaignStatus);
        TextView nextLevelNameText = (TextView) findViewById(R.id.next_level_name);
        TextView nextLevelInfoText = (TextView) findViewById(R.id.next_level_info);
        Button playAgainButton = (Button) findViewById(R.id.play_again_button);
        Button nextLevelButton = (Button) findViewById(R.id.next_level_button);

        //Set stats to variables first
        int levelCount = preferences.getInt("levelCount", 1);
        int solvedCount = preferences.getInt(PreferenceKeys.solvedLevelCountKey(currentCampaign), 0);

        //Create the campaign status display
        if (solvedCount == levelCount && currentLevel == levelCount) {
            campaignStatusText.setText(getResources().getString(R.string.campaign_completed));

        } else {
            campaignStatusText.setText(String.format(getResources().getString(R.string.campaign_status_text),
                    solvedCount, levelCount));
            if (solvedCount < levelCount) {
                campaignStatusText.setTextColor(getColor(R.color.fail_color));
            }
        }

        //Set listeners
        final FadeManager fadeManager = new FadeManager();
        //Create the next level button to provide access to the next level if there is one and enough
        // levels have been solved
        if (currentLevel < levelCount && solvedCount >= currentLevel) {
            int[] nextLevelInfo = {currentCampaign, currentLevel + 1};
            int nextRecordPercentage = preferences.getInt(
                    PreferenceKeys.levelRecordKey(nextLevelInfo[0], nextLevelInfo[1]), 0);
            int nextTargetPercentage = 0;
            String nextLevelName = "";

            //Read the next level name and target from the file
            AssetManager assetManager = App.instance.getAssets();
            BufferedReader input;
            String line;
            // Level files are read from assets at levels/1/<campaign>/<level>.txt.
            String levelFilePathString = "levels/1/" + nextLevelInfo[0] + "/" + nextLevelInfo[1] + ".txt";

            try {
                input = new BufferedReader(new InputStreamReader(assetManager.open(levelFilePathString)));

                // The first line holds the level name; the second holds whitespace-separated
                // attributes, the third of which is the target percentage.
                line = input.readLine();
                nextLevelName = LevelNames.INSTANCE.format(line);

                line = input.readLine();
                String[] attributes = line.split("\\s+");

                input.close();

                nextTargetPercentage = Integer.parseInt(attributes[2]);

            } catch (IOException e) {
                e.printStackTrace();
            }

            //Update next level info
            nextLevelNameText.setText(String.format(getResources().getString(R.string.next_level_name), nextLevelName));
            nextLevelInfoText.setText(String.format(getResources().getString(R.string.level_info),
                    (String.format(getResources().getString(R.string.target_info), nextTargetPercentage)),
                    String.format(getResources().getString(R.string.record_info), nextRecordPercentage)));

            //Change colors if failed
            if (nextRecordPercentage < nextTargetPercentage) {
                nextLevelNameText.setTextColor(getColor(R.color.fail_color));
                nextLevelInfoText.setTextColor(getColor(R.color.fail_color));
            }

            //Set listener functionality
            nextLevelButton.setOnClickListener(new NextLevelButtonListener(this, fadeManager, currentLevel));

        } else if (currentLevel == levelCount && levelCount == solvedCount) {
            nextLevelButton.setText(getResources().getString(R.string.continue_text));
            nextLevelButton.setOnClickListener(new SingleplayerResultButtonListener(this, fadeManager, 0));
            nextLevelNameText.setVisibility(View.GONE);
            nextLevelInfoText.setVisibility(View.GONE);
        } else { //Remove the button and the space if the next level is inaccessible
            // Otherwise the button and its spacer are hidden so the play-again button stands
            // alone.
            nextLevelButton.setVisibility(View.GONE);
            findViewById(R.id.button_space).setVisibility(View.GONE);
            nextLevelNameText.setVisibility(View.GONE);
            nextLevelInfoText.setVisibility(View.GONE);
        }

        //Create the play again button
        playAgainButton.setOnClickListener(new SingleplayerResultButtonListener(this, fadeManager, 1));
    }

    /**
     * Called when back button is pressed. Moves to the level selection activity.
     */
    @Override
    public final void onBackPressed() {
        // Back always opens the level selection activity instead of returning to the finished
        // level.
        Intent singleplayerLevelActivityIntent = new Intent(this, SingleplayerLevelActivity.class);
        startActivity(singleplayerLevelActivityIntent);
        finish();
    }
}
