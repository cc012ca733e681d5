/*
 * Wraps a background.BackgroundTask so its doInBackground runs inside a FutureTask and completion
 * is reported on the main thread. The constructor wires a WorkerCallable into a TaskFuture; both
 * report back through postResult, which posts a ResultPoster to a main-looper Handler.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import ads.manager.ResultPoster;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a background.BackgroundTask through a TaskFuture. The cancelled and started flags are shared with
 * WorkerCallable and TaskFuture, and status starts at 1.
 */
public final class BackgroundTask implements Runnable {
    public static Handler mainHandler;
    public final background.BackgroundTask work;
    public volatile int status;
    public final AtomicBoolean cancelled;
    public final AtomicBoolean started;
    public final TaskFuture future;

    public BackgroundTask(background.BackgroundTask job) {
        work = job;
        status = 1;
        cancelled = new AtomicBoolean();
        started = new AtomicBoolean();
        WorkerCallable callable = new WorkerCallable(this);
        future = new TaskFuture(this, callable);
    }

    public final void postResult(Object obj) {
        Handler handler;
        synchronized (BackgroundTask.class) {
            // The Handler is created once, lazily, under the class lock, and then shared by every
            // instance.
            if (mainHandler == null)
                mainHandler = new Handler(Looper.getMainLooper());
            handler = mainHandler;
        }
        handler.post(new ResultPoster(this, obj, 10, false));
    }

    @Override
    public final void run() {
        work.execute();
    }
}
