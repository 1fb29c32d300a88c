/*
 * Start screen that checks the microphone permission and detects the sample rate, either at once
 * when the permission is already granted or once the permission answer arrives. Two number pickers
 * feed onValueChange, which keeps the chosen player and level counts. Each of the three buttons
 * stores a player count under "playerCount" in the shared "app_preferences" and then starts the
 * next screen: 0 for practice, 1 for the campaign, and the picked count for a tournament, which
 * also stores the picked level count first.
 */
package ville.vestman.whistlinggame.gui.menuactivities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.game.WhistleLoop;

import picker.ValueChangeListener;

import ville.vestman.whistlinggame.App;
import ville.vestman.whistlinggame.R;
import ville.vestman.whistlinggame.gui.customcomponents.NumberPicker;
import ville.vestman.whistlinggame.gui.game.GameActivity;

/**
 * The start screen: asks for the microphone and opens practice, the campaign or a tournament of
 * the chosen player and level counts.
 */
public class MainMenuActivity extends Activity implements ValueChangeListener {

    public final SharedPreferences preferences =
            App.instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

    public int playerCount;
    public int levelCount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            WhistleLoop.detectSampleRate();
        } else {
            // The answer arrives in onRequestPermissionsResult, which detects the sample rate
            // without looking at the grant results.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }

        setUpPicker(R.id.player_picker, 2, 6);
        setUpPicker(R.id.level_picker, 1, 10).setValue(3);

        findViewById(R.id.practice_button).setOnClickListener(view -> start(0, GameActivity.class));
        findViewById(R.id.campaign_button).setOnClickListener(view -> start(1, SingleplayerLevelActivity.class));
        findViewById(R.id.tournament_button).setOnClickListener(view -> {
            // Only the tournament saves levelCount here; every button saves playerCount through
            // start.
            preferences.edit().putInt("levelCount", levelCount).apply();
            start(playerCount, ColorSelectionActivity.class);
        });
    }

    private NumberPicker setUpPicker(int id, int minValue, int maxValue) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setListener(this);
        picker.minValue = minValue;
        picker.maxValue = maxValue;
        // The seek bar gets one step per value above the minimum: 2 to 6 players gives a maximum
        // of 4, and 1 to 10 levels gives a maximum of 9.
        picker.seekBar.setMax(maxValue - minValue);
        return picker;
    }

    private void start(int players, Class<?> next) {
        preferences.edit().putInt("playerCount", players).apply();
        startActivity(new Intent(this, next));
    }

    @Override
    public final void onValueChange(NumberPicker picker, int value) {
        // Any picker other than the player picker is taken as the level picker, since only these
        // two pickers get this activity as their listener.
        if (picker.getId() == R.id.player_picker) playerCount = value;
        else levelCount = value;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WhistleLoop.detectSampleRate();
    }
}
