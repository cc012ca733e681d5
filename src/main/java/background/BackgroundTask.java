/*
 * Subclasses override the hooks. Each object owns one runner, made in the constructor, which every
 * start() hands to AsyncTask's shared thread pool.
 */
package background;

import android.os.AsyncTask;

/**
 * A job with a worker part: start() runs onPreExecute on the caller, doInBackground on a worker
 * thread (through app.task.BackgroundTask, TaskFuture and WorkerCallable) and onPostExecute on
 * the main thread (ads.manager.ResultPoster).
 */
public abstract class BackgroundTask {
    public final app.task.BackgroundTask runner;

    // Every subclass passes 1; there is only one kind of run.
    public BackgroundTask(int kind) {
        this.runner = new app.task.BackgroundTask(this);
    }

    public final void start() {
        // Status 2 (running) is set before onPreExecute, so the task already counts as running
        // while that hook executes.
        runner.status = 2;
        onPreExecute();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runner);
    }

    /**
     * Runs the worker part on the current thread; app.task.BackgroundTask.run() calls it.
     */
    public final void execute() {
        // The future runs on the calling thread, while start() is what moves the work onto a
        // worker.
        runner.future.run();
    }

    public abstract void doInBackground();

    public void onPreExecute() {
    }

    public void onPostExecute() {
    }
}
