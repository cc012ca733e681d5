package app.tasks;

import tasks.Task;

// also known as a continuation
public interface TaskCallable {
    /**
     * Receives the finished task and returns the value for the dependent task.
     */
    Object call(Task<?> task);
}
