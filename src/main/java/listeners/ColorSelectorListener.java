package listeners;

import android.view.View;

import prefs.PreferenceKeys;

import views.SelectorButton;

import ville.vestman.whistlinggame.gui.menuactivities.ColorSelectionActivity;

/**
 * Moves a player to the next color that no other player holds.
 */
public final class ColorSelectorListener implements View.OnClickListener {

    public final ColorSelectionActivity activity;
    public final int player;
    public final SelectorButton button;

    public ColorSelectorListener(ColorSelectionActivity activity, int player, SelectorButton button) {
        this.activity = activity;
        this.player = player;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        int[] selectedColors = activity.selectedColors;
        // player is numbered from 1, but selectedColors is indexed from 0.
        int color = selectedColors[player - 1];
        boolean taken;
        // With six players every color is held, and the search comes back to the player's own.
        do {
            // The six colours 0-5 wrap: after 5 comes 0. Example: colour 4, with 5 held by another
            // player and 0 free, moves to 0.
            color = (color + 1) % 6;
            taken = false;
            // selectedColors must have at most six entries, or the other players may hold every
            // colour and this loop never ends.
            for (int c = 0; c < selectedColors.length; c++) {
                if (c != player - 1 && selectedColors[c] == color) {
                    taken = true;
                    break;
                }
            }
        } while (taken);

        selectedColors[player - 1] = color;
        activity.preferences.edit().putInt(PreferenceKeys.playerColorKey(player), color).apply();
        // colorBitmaps is indexed by colour, like selectedColors' values.
        button.setImage(activity.colorBitmaps[color]);
    }
}
