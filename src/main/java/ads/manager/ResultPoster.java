/*
 * Runs a posted delivery step chosen by code. Only code 10 is handled, so the constructor accepts
 * any other code, which then throws IllegalArgumentException only when run() executes.
 */
package ads.manager;

import app.task.BackgroundTask;

/**
 * Main-thread delivery step picked by code. Code 10 is a background task's result: onPostExecute
 * runs unless doInBackground failed, then the task is marked finished.
 */
public final class ResultPoster implements Runnable {
    public final Object target;
    public final int code;

    // onPostExecute takes no result, so result is not kept.
    public ResultPoster(Object target, Object result, int code, boolean unused) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 10: {
                BackgroundTask task = (BackgroundTask) target;
                // A set cancelled flag skips onPostExecute, but the status below is still set, so
                // a cancelled task also ends up marked finished.
                if (!task.cancelled.get()) {
                    task.work.onPostExecute();
                }
                // 3: finished (1 pending, 2 running)
                task.status = 3;
                return;
            }
            default:
                throw new IllegalArgumentException("unknown code " + code);
        }
    }
}
