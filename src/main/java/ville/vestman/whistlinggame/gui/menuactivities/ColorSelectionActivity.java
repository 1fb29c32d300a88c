package ville.vestman.whistlinggame.gui.menuactivities;

import listeners.ColorSelectionPlayListener;
import listeners.ColorSelectorListener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import bitmaps.NoteBitmaps;

import prefs.PreferenceKeys;

import transitions.FadeManager;

import views.SelectorButton;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;

/**
 * The ColorSelectionActivity is a graphical activity that asks the players to select a color for each player.
 * The selected colors are saved in the preferences.
 *
 * @see NoteBitmaps
 */
public class ColorSelectionActivity extends Activity {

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
     * Current selected colors.
     */
    public final int[] selectedColors = new int[playerCount];

    /**
     * Color bitmaps used in displaying the colored images in this activity.
     */
    public Bitmap[] colorBitmaps;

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
        setContentView(R.layout.activity_color_selection);

        //Graphics
        LinearLayout selectorLayout = (LinearLayout) findViewById(R.id.selectorLayout);
        Button playButton = (Button) findViewById(R.id.play_button);
        SelectorButton[] selectorButtons = new SelectorButton[playerCount];

        //Set listeners
        playButton.setOnClickListener(new ColorSelectionPlayListener(this, new FadeManager()));

        //Get screen size
        final Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Each color image fits a third of the screen height and a sixth of its width; for
        // 1080x1920 that is min(640, 180) = 180 px.
        final int minSize = Math.min(screenSize.y / 3, screenSize.x / 6);

        int[] colorIds = {0, 1, 2, 3, 4, 5};
        // Bitmaps are made for all six colors, indexed by color id, so any selector can show any
        // color.
        colorBitmaps = NoteBitmaps.INSTANCE.createNoteBitmaps(colorIds, minSize, false);

        //Add first space
        Space space = new Space(this);
        // Zero width with weight 1 makes every spacer share leftover width equally, spreading the
        // buttons evenly.
        space.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
        selectorLayout.addView(space);

        //Add player buttons
        for (int playerNum = 1; playerNum <= playerCount; playerNum++) {
            //Add selector button
            selectorButtons[playerNum - 1] = new SelectorButton(this);
            selectorLayout.addView(selectorButtons[playerNum - 1]);

            //Add space
            space = new Space(this);
            space.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
            selectorLayout.addView(space);

            //Set title
            selectorButtons[playerNum - 1].setText(getResources().getString(R.string.player) + " " + playerNum);

            //Select color for player
            int colorNumber = preferences.getInt(PreferenceKeys.playerColorKey(playerNum), 0);

            //Ensure unique colors
            boolean suitable;
            // Probes upward from the stored color, wrapping after 5 to 0, until no earlier player
            // holds it; with at most six players a free color always exists, otherwise this never
            // ends.
            do {
                suitable = true;
                // Only players before this one are checked, so earlier players keep their stored
                // colors and later ones give way on a clash.
                for (int c = 0; c < playerNum - 1; c++) {
                    if (selectedColors[c] == colorNumber) {
                        suitable = false;
                        break;
                    }
                }
                //Add next color if color has already been used
                if (!suitable) {
                    colorNumber++;
                    // Six color ids exist (0 to 5), so wrapping here keeps colorNumber a valid
                    // index into colorBitmaps.
                    if (colorNumber == 6) {
                        colorNumber = 0;
                    }
                }

            } while (!suitable);

            //Store the color to the preferences
            selectedColors[playerNum - 1] = colorNumber;
            // The adjusted color is written back so the stored colors are unique even if the
            // player leaves without changing anything.
            preferences.edit().putInt(PreferenceKeys.playerColorKey(playerNum), colorNumber).apply();

            //Set color image
            selectorButtons[playerNum - 1].setImage(colorBitmaps[selectedColors[playerNum - 1]]);

            //Set color selection listener
            final int finalSelectorNum = playerNum - 1;
            // Copies of the loop values so the listener gets this iteration's numbers.
            final int finalPlayerNum = playerNum;
            selectorButtons[playerNum - 1].setButtonListener(
                    new ColorSelectorListener(this, finalPlayerNum, selectorButtons[finalSelectorNum]));
        }
    }
}
