package ville.vestman.whistlinggame.gui.menuactivities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import text.LevelNames;

import prefs.PreferenceKeys;

import transitions.FadeManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;
import ville.vestman.whistlinggame.gui.game.GameActivity;

/**
 * The SingleplayerLevelActivity lists the levels of the current campaign. A level opens once every
 * level before it is solved; locked levels are shown in the fail color.
 */
public class SingleplayerLevelActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The user preferences.
     */
    public final SharedPreferences preferences =
            App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

    /**
     * The campaign whose levels are listed.
     */
    public final int currentCampaign = preferences.getInt("currentCampaign", 0);

    /**
     * Names of the campaign's levels, level n at index n - 1.
     */
    public final ArrayList<String> levelNames = new ArrayList<>();

    /**
     * Number of solved levels in the campaign.
     */
    public int solvedCount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleplayer_level);

        // This is read once at creation. A level solved later shows here only when the activity is
        // created again.
        solvedCount = preferences.getInt(PreferenceKeys.solvedLevelCountKey(currentCampaign), 0);

        //Read the level names from levels/1/<campaign>/1.txt, 2.txt, ... until a file is missing
        AssetManager assetManager = getAssets();
        // The first missing file ends the list, so a gap in the numbering hides every later level.
        for (int level = 1; ; level++) {
            try {
                BufferedReader input = new BufferedReader(new InputStreamReader(
                        assetManager.open("levels/1/" + currentCampaign + "/" + level + ".txt")));
                // An empty file gives a null first line, which becomes an empty name.
                levelNames.add(LevelNames.INSTANCE.format(input.readLine()));
                input.close();
            } catch (IOException e) {
                // A read failure ends the list the same way as a missing file.
                break;
            }
        }

        ListView levelList = (ListView) findViewById(R.id.levelList);
        levelList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, levelNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Positions count from 0 and levels from 1. The colour is set on every call
                // because a recycled row keeps its previous colour.
                view.setTextColor(isOpen(position + 1) ? getColor(android.R.color.white) : getColor(R.color.fail_color));
                return view;
            }
        });
        levelList.setOnItemClickListener(this);
    }

    /**
     * A level is open when every level before it is solved.
     */
    public final boolean isOpen(int level) {
        // With 2 solved, levels 1 to 3 are open and level 4 onward are locked.
        return level <= solvedCount + 1;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int level = position + 1;
        // A tap on a locked level does nothing.
        if (!isOpen(level)) {
            return;
        }
        // levelCount is the campaign's whole length, taken from the files found.
        preferences.edit()
                .putInt("playerCount", 1)
                .putInt("currentLevel", level)
                .putInt("levelCount", levelNames.size())
                .apply();
        // This fades and finishes the list screen, so leaving the game does not return to it.
        new FadeManager().startActivity(this, GameActivity.class);
    }
}
