/*
 * Combines static helpers with a DiagnosticCallback that writes profile-install events to the
 * Android log. The helpers check list indices, build an OwnerController, build a one-segment Path
 * and overwrite a View's private flag field through reflection. The reflected Field is cached in
 * static state shared by every instance. The callbacks depend only on the final level: zero
 * silences both, and any other value, including the default of 6, logs compressed-profile notices
 * and result codes by name.
 */
package profileinstaller;

import android.graphics.Path;
import android.util.Log;
import android.view.View;

import util.Support;
import owners.Owner;
import owners.OwnerController;

import java.lang.reflect.Field;

public class LoggingDiagnostics implements DiagnosticCallback {
    public static Field sViewFlagsField;
    public static boolean sViewFlagsFieldFetched;

    /**
     * Accepts 0 through size - 1; with size 3, an index of 3 or -1 throws
     * IndexOutOfBoundsException naming both values.
     */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /**
     * Unlike checkIndex, index == size passes, so with size 3 the values 0 to 3 are accepted.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static OwnerController create(Owner owner) {
        Support.checkParameter(owner, "owner");
        return new OwnerController(owner);
    }

    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Looks up View.mViewFlags once per process, then replaces bits in the view's current value.
     * If the lookup failed, or the write raises IllegalAccessException, the view is left
     * unchanged.
     */
    public void setViewFlags(View view, int flags) {
        if (!sViewFlagsFieldFetched) {
            try {
                sViewFlagsField = View.class.getDeclaredField("mViewFlags");
                sViewFlagsField.setAccessible(true);
            }
            catch (NoSuchFieldException unused) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            // Set even after NoSuchFieldException, so a missing field is not searched for again
            // and sViewFlagsField stays null.
            sViewFlagsFieldFetched = true;
        }

        if (sViewFlagsField != null) {
            try {
                int m = sViewFlagsField.getInt(view);
                // -13 is ~12, so the bits worth 4 and 8 in the current value are cleared before
                // flags is ORed in; current 0x0D with flags 0x04 gives 0x05.
                sViewFlagsField.setInt(view, flags | (m & -13));
            }
            catch (IllegalAccessException unused) {}
        }
    }

    @Override
    public void onCompressedProfile() {
        switch (this.level) {

            case 0:
                break;
            default: {
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
            }
        }
    }

    @Override
    public void onResult(int code, Object data) {
        switch (this.level) {

            case 0:
                break;
            default: {
                String message;
                // Maps codes 1 to 8, 10 and 11 to their names; 9 or any other code logs an empty
                // message.
                switch (code) {
                    case 1:
                        message = "RESULT_INSTALL_SUCCESS";
                        break;

                    case 2:
                        message = "RESULT_ALREADY_INSTALLED";
                        break;

                    case 3:
                        message = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;

                    case 4:
                        message = "RESULT_NOT_WRITABLE";
                        break;

                    case 5:
                        message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;

                    case 6:
                        message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;

                    case 7:
                        message = "RESULT_IO_EXCEPTION";
                        break;

                    case 8:
                        message = "RESULT_PARSE_EXCEPTION";
                        break;

                    case 10:
                        message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;

                    case 11:
                        message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;

                    default:
                        message = "";
                        break;
                }

                // Codes 6, 7 and 8 go to the error log with data cast to Throwable, so for these
                // codes data must be a Throwable or null, or the cast throws ClassCastException.
                if (code == 6 || code == 7 || code == 8) {
                    Log.e("ProfileInstaller", message, (Throwable) data);
                }
                else {
                    Log.d("ProfileInstaller", message);
                }
                break;
            }
        }
    }

    // 0 disables logging
    public final int level;

    public LoggingDiagnostics(int level) {
        this.level = level;
    }

    public LoggingDiagnostics() {
        this.level = 6;
    }
}
