/*
 * Callable body run by TaskFuture: marks the task started, runs doInBackground at background
 * thread priority and always posts a null result.
 */
package app.task;

import android.os.Binder;
import android.os.Process;

import java.util.concurrent.Callable;

public final class WorkerCallable implements Callable {
    public final BackgroundTask owner;

    public WorkerCallable(BackgroundTask bgTask) {
        owner = bgTask;
    }

    @Override
    public final Object call() {
        BackgroundTask bgTask = owner;
        bgTask.started.set(true);
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            bgTask.work.doInBackground();
            Binder.flushPendingCommands();
        } catch (Throwable ex) {
            // A failure also sets cancelled before the exception reaches TaskFuture.
            bgTask.cancelled.set(true);
            throw ex;
        } finally {
            bgTask.postResult(null);
        }
        return null;
    }
}
