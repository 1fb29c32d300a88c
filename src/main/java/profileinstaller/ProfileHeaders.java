package profileinstaller;

import android.content.Context;
import android.os.Build;

import concurrent.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Profile version bytes for each supported SDK level, and the install that writes the profile
 * asset, behind the magic and this level's version, to the file that ART reads.
 */
public final class ProfileHeaders {
    /**
     * Each version is three ASCII digits and a NUL byte, written right after MAGIC.
     */
    public static final byte[] HEADER_24 = {'0', '0', '1', 0};
    public static final byte[] HEADER_26 = {'0', '0', '5', 0};
    public static final byte[] HEADER_27 = {'0', '0', '9', 0};
    public static final byte[] HEADER_28 = {'0', '1', '0', 0};
    public static final byte[] HEADER_31 = {'0', '1', '5', 0};

    public static final LoggingDiagnostics defaultCallback = new LoggingDiagnostics();

    /**
     * The file is written as MAGIC (4 bytes), then the version (4 bytes), then the asset's bytes
     * unchanged.
     */
    static final byte[] MAGIC = {'p', 'r', 'o', 0};
    static final String PROFILE_ASSET = "dexopt/baseline.prof";

    /**
     * Reports one result through the loader: 3 for an SDK level without a header, 4 when the
     * current profile file cannot be written, 6 when the asset is missing, 7 for an IO error and 1
     * once written. Every call writes; force does not change that.
     */
    public static void install(Context context, TaskExecutor executor, DiagnosticCallback callback,
                               boolean force) {
        // ART's current profile for this package under /data/misc/profiles/cur/0.
        File profileFile = new File(new File("/data/misc/profiles/cur/0", context.getPackageName()),
                "primary.prof");
        ProfileLoader loader = new ProfileLoader(context.getAssets(), executor, callback,
                PROFILE_ASSET, profileFile);
        // headerBytes is null for SDK levels without a version, so nothing is read or written
        // then.
        if (loader.headerBytes == null) {
            loader.postResult(3, Build.VERSION.SDK_INT);
            return;
        }
        // canWrite is false when the file does not exist, so the install never creates it.
        if (!profileFile.canWrite()) {
            loader.postResult(4, null);
            return;
        }

        try (FileInputStream in = loader.openInputStream(loader.assets, loader.profileName)) {
            // A null stream is reported as 6; the try block still closes nothing, as there is
            // nothing to close.
            if (in == null) {
                loader.postResult(6, null);
                return;
            }
            // The whole asset is read into memory, 4096 bytes at a time.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                data.write(buffer, 0, count);
            }
            loader.profileData = data.toByteArray();
        }
        catch (IOException exception) {
            loader.postResult(7, exception);
            return;
        }

        // FileOutputStream truncates the file, so the new content replaces any earlier profile.
        try (FileOutputStream out = new FileOutputStream(profileFile)) {
            out.write(MAGIC);
            out.write(loader.headerBytes);
            out.write(loader.profileData);
        }
        catch (IOException exception) {
            loader.postResult(7, exception);
            return;
        }
        // Set only after every write succeeded; each failure returns before reaching it.
        loader.installed = true;
        loader.postResult(1, null);
    }
}
