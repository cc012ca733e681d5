/*
 * Implemented by callers of Task.addOnCompleteListener. The task passed in is complete, so
 * getResult does not throw for an unfinished task.
 */
package tasks;

/**
 * Told of a finished task (success, failure or cancellation) on the main thread.
 */
public interface TaskCompleteListener {
    void onComplete(Task task);
}
