/*
 * Builds the key strings under which the menus, the game view and the result screens store
 * per-player colours, scores and points, and per-campaign level records and solved counts, so that
 * writers and readers use the same keys.
 */
package prefs;

/**
 * Names of the per-player and per-level entries in the "app_preferences" file.
 */
public final class PreferenceKeys {
    /**
     * Players count from 1, so player 2's colour is stored under player2Color.
     */
    public static String playerColorKey(int player) {
        return "player" + player + "Color";
    }

    public static String playerScoreKey(int player) {
        return "player" + player + "Score";
    }

    public static String playerPointsKey(int player) {
        return "player" + player + "Points";
    }

    public static String levelRecordKey(int campaign, int level) {
        return "campaign" + campaign + "Level" + level + "Record";
    }

    public static String solvedLevelCountKey(int campaign) {
        return "campaign" + campaign + "SolvedLevelCount";
    }
}
