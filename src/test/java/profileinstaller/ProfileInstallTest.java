/*
 * Robolectric tests of the profile installer parts. A task run at the test's own SDK is expected
 * to log an unsupported-version result under the "ProfileInstaller" tag. With the SDK forced to
 * 33, a loader picks HEADER_31 and install reports a single code through the callback. The
 * LoggingDiagnostics helpers are checked for index bounds, a line path, view flags and wrapping an
 * owner.
 */
package profileinstaller;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import concurrent.TaskExecutor;
import owners.Owner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProfileInstallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Looks for an exact message match among the entries logged under the tag.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProfileInstaller")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void startReportsUnsupportedVersionOnSdk35() throws InterruptedException {
        new ProfileInstallTask(context, 0).run();
        // Polls up to 100 times, 50 ms apart (about 5 s), because the result may be logged after
        // run returns.
        for (int i = 0; i < 100 && !logged("RESULT_UNSUPPORTED_ART_VERSION"); i++) {
            Thread.sleep(50);
        }
        assertTrue(logged("RESULT_UNSUPPORTED_ART_VERSION"));
    }

    @Test
    public void supportedSdkGetsItsHeaderAndReportsNotWritable() {
        List<Integer> codes = new ArrayList<>();
        DiagnosticCallback callback = new DiagnosticCallback() {
            public void onCompressedProfile() {}
            public void onResult(int code, Object data) { codes.add(code); }
        };
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed through reflection and put back in finally, so later tests see the
        // real value even when a check here throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            TaskExecutor executor = new TaskExecutor(5);
            assertSame(ProfileHeaders.HEADER_31,
                    new ProfileLoader(context.getAssets(), executor, callback, "p", null).headerBytes);
            ProfileHeaders.install(context, executor, callback, false);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Exactly one result, code 4, must reach the callback.
        assertEquals(List.of(4), codes);
    }

    @Test
    public void helpers() {
        // checkIndex accepts only an index below the size, so 3 of 3 throws. checkPositionIndex
        // also accepts an index equal to the size, while -1 still throws.
        LoggingDiagnostics.checkIndex(2, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> LoggingDiagnostics.checkIndex(3, 3));
        LoggingDiagnostics.checkPositionIndex(3, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> LoggingDiagnostics.checkPositionIndex(-1, 3));

        RectF bounds = new RectF();
        // A line from (1, 2) to (5, 8) has exact bounds equal to the rectangle with those two
        // corners.
        LoggingDiagnostics.linePath(1, 2, 5, 8).computeBounds(bounds, true);
        assertEquals(new RectF(1, 2, 5, 8), bounds);

        View view = new View(context);
        view.setEnabled(false);
        view.setVisibility(View.GONE);
        // Setting INVISIBLE replaces GONE as the visibility but leaves the view disabled.
        new LoggingDiagnostics().setViewFlags(view, View.INVISIBLE);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertFalse(view.isEnabled());

        Owner owner = new Owner() {};
        assertSame(owner, LoggingDiagnostics.create(owner).owner);
    }
}
