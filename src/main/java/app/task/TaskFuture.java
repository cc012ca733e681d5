/*
 * FutureTask whose done hook covers tasks that never reached WorkerCallable.call: it reads the
 * shared started flag and posts only when call was not entered, so a task cancelled before
 * starting still posts null.
 */
package app.task;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskFuture extends FutureTask {
    public final BackgroundTask owner;

    public TaskFuture(BackgroundTask bgTask, WorkerCallable callable) {
        super(callable);
        owner = bgTask;
    }

    @Override
    public final void done() {
        BackgroundTask bgTask = owner;
        AtomicBoolean started = bgTask.started;
        try {
            // get cannot block here, because done runs only after the task has finished.
            Object obj = get();
            if (started.get())
                return;
            else
                bgTask.postResult(obj);
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e2) {
            // A failure inside doInBackground is rethrown as a RuntimeException carrying the
            // original cause.
            throw new RuntimeException("An error occurred while executing doInBackground()", e2.getCause());
        } catch (CancellationException e3) {
            if (started.get())
                return;
            else
                bgTask.postResult(null);
        } catch (Throwable th) {
            throw new RuntimeException("An error occurred while executing doInBackground()", th);
        }
    }
}
