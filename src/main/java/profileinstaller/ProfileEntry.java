package profileinstaller;

/**
 * One dex file's part of a parsed profile. The install writes the asset as it is, so nothing fills
 * or reads these yet.
 */
public final class ProfileEntry {
}
