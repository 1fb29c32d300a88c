package text;

/**
 * Turns the first line of a level file into the level's display name.
 */
public final class LevelNames {
    public static final LevelNames INSTANCE = new LevelNames();

    public final String format(String line) {
        // An empty file, whose first line is null, gives an empty name.
        return line == null ? "" : line.trim();
    }
}
