/*
 * Receives profile-install diagnostics: compressed-profile notices and coded results with attached
 * data.
 */
package profileinstaller;

public interface DiagnosticCallback {
    void onCompressedProfile();

    void onResult(int resultCode, Object result);
}
