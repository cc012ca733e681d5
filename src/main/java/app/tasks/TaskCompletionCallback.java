package app.tasks;

import tasks.Task;

public interface TaskCompletionCallback {
    void onComplete(Task<?> task);

    /**
     * Detaches the held listener; TaskStopCallback.onStop calls it for each callback still reachable.
     */
    void clear();
}
