/*
 * Holds the inputs for installing a baseline profile: the asset manager, an executor for results,
 * a diagnostic callback, the profile's asset name and target file, plus header bytes chosen from
 * the running SDK level. openInputStream opens a named asset and reports compressed assets to the
 * callback instead of throwing. postResult delivers outcomes as a ResultTask run through the
 * executor. The installed, profileData and entries fields are plain mutable state with no logic
 * attached here.
 */
package profileinstaller;

import android.content.res.AssetManager;
import android.os.Build;

import concurrent.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileLoader {
    public final AssetManager assets;
    public final Executor executor;
    public final DiagnosticCallback callback;
    public final String profileName;
    public final File profileFile;
    public final byte[] headerBytes;

    public boolean installed = false;
    public byte[] profileData;
    public ProfileEntry[] entries;

    public ProfileLoader(AssetManager assetManager, TaskExecutor executorService,
                         DiagnosticCallback diagnosticCallback, String name, File file) {
        this.assets = assetManager;
        this.executor = executorService;
        this.callback = diagnosticCallback;
        this.profileName = name;
        this.profileFile = file;
        // Header bytes for the running SDK level; null when the level is not supported
        int sdkVersion = Build.VERSION.SDK_INT;
        byte[] header;
        // Levels map in groups: SDK 25 uses HEADER_24, SDK 29 uses HEADER_28 and SDK 33 uses
        // HEADER_31.
        if (sdkVersion >= 24 && sdkVersion <= 34) {
            switch (sdkVersion) {
                case 24:
                case 25:
                    header = ProfileHeaders.HEADER_24;
                    break;

                case 26:
                    header = ProfileHeaders.HEADER_26;
                    break;

                case 27:
                    header = ProfileHeaders.HEADER_27;
                    break;

                case 28:
                case 29:
                case 30:
                    header = ProfileHeaders.HEADER_28;
                    break;

                case 31:
                case 32:
                case 33:
                case 34:
                    header = ProfileHeaders.HEADER_31;
                    break;

                default:
                    header = null;
                    break;
            }
        }
        else {
            header = null;
        }

        this.headerBytes = header;
    }

    /**
     * Returns null rather than throwing when openFd raises FileNotFoundException; other
     * IOExceptions propagate to the caller.
     */
    public final FileInputStream openInputStream(AssetManager assetManager, String fileName) throws IOException {
        FileInputStream inputStream;
        try {
            inputStream = assetManager.openFd(fileName).createInputStream();
        }
        catch (FileNotFoundException exception) {
            String msg = exception.getMessage();
            // Only a message containing "compressed" triggers onCompressedProfile; a null message
            // or any other missing-asset case just yields null.
            boolean isCompressed = (msg != null && msg.contains("compressed"));

            if (isCompressed) {
                this.callback.onCompressedProfile();
            }

            inputStream = null;
        }
        return inputStream;
    }

    public final void postResult(int code, Serializable data) {
        // Hands the code and data to a ResultTask run through the executor, so when the callback
        // fires depends on that executor.
        ResultTask resultTask = new ResultTask(code, 2, this, data);
        executor.execute(resultTask);
    }
}
