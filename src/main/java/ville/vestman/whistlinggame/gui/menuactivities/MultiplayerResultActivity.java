package ville.vestman.whistlinggame.gui.menuactivities;

import listeners.MultiplayerResultButtonListener;
import listeners.ResultOrderComparator;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ui.dialog.ConfirmationDialog;

import bitmaps.NoteBitmaps;

import prefs.PreferenceKeys;

import transitions.FadeManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

/**
 * The MultiplayerResultActivity is a graphical activity shown after a multiplayer level to show the results
 * of the players on this level and in the tournament so far.
 */
public class MultiplayerResultActivity extends Activity {

    /**
     * The user preferences.
     */
    public final SharedPreferences preferences =
            App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

    /**
     * Current player count.
     */
    public final int playerCount = preferences.getInt("playerCount", 2);

    /**
     * References to the images views containing the star images in each row of the table.
     */
    public final ImageView[][] resultImages = new ImageView[playerCount][2];

    /**
     * The current level number.
     */
    public int currentLevel;

    /**
     * The total level count in the tournament.
     */
    public int levelCount;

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
        setContentView(R.layout.activity_multiplayer_result);

        final float scale = getResources().getDisplayMetrics().density;

        //Graphics
        final TableLayout levelResultsLayout = (TableLayout) findViewById(R.id.levelResultsLayout);
        final TableLayout tournamentPointsLayout = (TableLayout) findViewById(R.id.tournamentPointsLayout);
        final TextView remainingLevelsText = (TextView) findViewById(R.id.remainingLevelsTextView);
        final Button nextLevelButton = (Button) findViewById(R.id.next_level_button);
        int[] colorIds;

        //Get current level and level count
        currentLevel = preferences.getInt("currentLevel", 1);
        levelCount = preferences.getInt("levelCount", 1);

        //Set listeners
        final FadeManager fadeManager = new FadeManager();
        // On the last level the button ends the tournament with mode 0; otherwise mode 1 moves on
        // and shows the remaining level count.
        if (currentLevel == levelCount) {
            remainingLevelsText.setText(R.string.tournament_is_over);
            nextLevelButton.setText(R.string.continue_text);
            nextLevelButton.setOnClickListener(new MultiplayerResultButtonListener(this, fadeManager, 0));
        } else {
            remainingLevelsText.setTextColor(getResources().getColor(R.color.fail_color));
            int levelsLeft = levelCount - currentLevel;
            remainingLevelsText.setText(
                    getResources().getQuantityString(R.plurals.levels, levelsLeft, levelsLeft));
            nextLevelButton.setOnClickListener(new MultiplayerResultButtonListener(this, fadeManager, 1));
        }

        //Get screen size
        final Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        final float resultTableScreenUsage =
                Float.parseFloat(getResources().getString(R.string.resultTableScreenUsage));
        final int maxTableSize = (int) (screenSize.y * resultTableScreenUsage);
        // Each row gets an equal share of the table's screen fraction; with 1920 px, a usage of
        // 0.5 and 4 players that is 240 px, and the text is half that.
        final int minSize = maxTableSize / playerCount;

        //Read player colors
        colorIds = new int[playerCount];
        for (int playerNum = 1; playerNum <= playerCount; playerNum++) {
            colorIds[playerNum - 1] = preferences.getInt(PreferenceKeys.playerColorKey(playerNum), 0);
        }
        Bitmap[] colorBitmaps = NoteBitmaps.INSTANCE.createNoteBitmaps(colorIds, minSize, false);

        //Read saved results
        final Integer[] scoreArray = new Integer[playerCount];
        final Float[] pointArray = new Float[playerCount];
        final Integer[] placeByScore = new Integer[playerCount];
        final Integer[] placeByPoints = new Integer[playerCount];

        for (int i = 1; i <= playerCount; i++) {
            scoreArray[i - 1] = preferences.getInt(PreferenceKeys.playerScoreKey(i), 0);
            pointArray[i - 1] = preferences.getFloat(PreferenceKeys.playerPointsKey(i), 0);
            placeByScore[i - 1] = i - 1;
            placeByPoints[i - 1] = i - 1;
        }

        //Set places
        Arrays.sort(placeByScore, new ResultOrderComparator(scoreArray, 0));
        Arrays.sort(placeByPoints, new ResultOrderComparator(pointArray, 1));

        //Get points format
        final NumberFormat twoDecimalFormat = new DecimalFormat("0.0");

        //Fill both result tables in placement order
        for (int i = 0; i < playerCount; i++) {
            TableRow tableRow;
            TextView scoreText;
            Space space;
            ImageView star;

            /*
             * SCORE ROW
             */
            //Create the table row from resource
            tableRow = (TableRow) getLayoutInflater().inflate(R.layout.result_table_row, null);
            //Add it to the table
            levelResultsLayout.addView(tableRow);
            //Add reference to star image to list
            star = (ImageView) tableRow.findViewById(R.id.starImageView);
            // Rows are added in placement order, but the star is stored under the player's index,
            // so the later loop can color each star by player.
            resultImages[placeByScore[i]][0] = star;
            //Update space width
            space = (Space) tableRow.findViewById(R.id.emptySpace);
            // Spacer width is 30 dp converted to pixels with the display density.
            TableRow.LayoutParams params = new TableRow.LayoutParams((int) (30 * scale), 1);
            space.setLayoutParams(params);
            //Update score value
            scoreText = (TextView) tableRow.findViewById(R.id.scoreText);
            scoreText.setText(Integer.toString(scoreArray[placeByScore[i]]));
            //Update text size
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize / 2);

            /*
             * POINT ROW
             */
            //Create the table row from resource
            tableRow = (TableRow) getLayoutInflater().inflate(R.layout.result_table_row, null);
            //Add it to the table
            tournamentPointsLayout.addView(tableRow);
            //Add reference to star image to list
            star = (ImageView) tableRow.findViewById(R.id.starImageView);
            resultImages[placeByPoints[i]][1] = star;
            //Update space width
            space = (Space) tableRow.findViewById(R.id.emptySpace);
            params = new TableRow.LayoutParams((int) (30 * scale), 1);
            space.setLayoutParams(params);
            //Update score value
            scoreText = (TextView) tableRow.findViewById(R.id.scoreText);
            //Format the point display
            double pointValue = pointArray[placeByPoints[i]];
            String pointString = twoDecimalFormat.format(pointValue);
            char lastDigit = pointString.charAt(pointString.length() - 1);
            // Points come in halves, so one decimal ending in 5 means a half; 3.5 formats as
            // "3.5", and round(3.5 - 0.5) = 3 gives "3½".
            if (lastDigit == '5') {
                scoreText.setText(Math.round(pointValue - 0.5) + "½");
            } else {
                // Whole values are rounded to drop the float's decimal, so 4.0 shows as "4".
                scoreText.setText(Integer.toString((int) Math.round(pointArray[placeByPoints[i]])));
            }
            //Update text size
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize / 2);
        }

        //Update stars
        for (int i = 0; i < playerCount; i++) {
            // Index i here is the player index, matching colorBitmaps, which was built in player
            // order from the stored colors.
            resultImages[i][0].setImageBitmap(colorBitmaps[i]);
            resultImages[i][1].setImageBitmap(colorBitmaps[i]);
        }

        /* Hide the results if level was skipped */
        if (preferences.getInt(PreferenceKeys.playerScoreKey(1), 0) == -1) {
            findViewById(R.id.extended_level_results_layout).setVisibility(View.GONE);
            findViewById(R.id.level_skipped_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when back button is pressed.
     */
    @Override
    public final void onBackPressed() {
        // After the last level there is nothing to abandon, so back simply closes without asking.
        if (currentLevel == levelCount) {
            finish();
            return;
        }
        // Ask for confirmation before leaving the tournament
        FragmentManager fm = getFragmentManager();
        ConfirmationDialog exitConfirmationFrag = new ConfirmationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("messageText", getResources().getString(R.string.end_tournament_question));
        exitConfirmationFrag.setArguments(bundle);
        exitConfirmationFrag.show(fm, "exitConfirmationFragment");
    }
}
