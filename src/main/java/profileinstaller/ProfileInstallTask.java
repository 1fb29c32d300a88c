/*
 * Runnable that, in mode 0, hands a mode-1 copy of itself to a fresh single-thread executor, and
 * in any other mode runs ProfileHeaders.install on the calling thread with a TaskExecutor(5) and
 * the default callback.
 */
package profileinstaller;

import android.content.Context;

import concurrent.TaskExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallTask implements Runnable {

    public final int mode;
    public final Context context;

    public ProfileInstallTask(Context ctx, int mode) {
        this.mode = mode;
        this.context = ctx;
    }

    @Override
    public final void run() {
        Context context = this.context;
        switch (mode) {
            case 0: {
                // A core size of 0 and a keep-alive of 0 ms let the one worker thread end once the
                // queue drains.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                Runnable installTask = new ProfileInstallTask(context, 1);
                executor.execute(installTask);
                break;
            }
            default: {
                ProfileHeaders.install(context, new TaskExecutor(5), ProfileHeaders.defaultCallback, false);
                break;
            }
        }
    }
}
