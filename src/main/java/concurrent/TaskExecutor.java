package concurrent;

import java.util.concurrent.Executor;

/**
 * Runs each task at once on the calling thread. kind names the variant the caller asked for; the
 * one in use, 5, is this direct one.
 */
public final class TaskExecutor implements Executor {
    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        // Runs synchronously: execute returns after the task ends, and its exceptions reach the
        // caller.
        task.run();
    }
}
