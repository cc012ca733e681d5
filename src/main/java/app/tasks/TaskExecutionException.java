/*
 * ThreadUtil passes the cause on to onFailure when it is an Exception, and otherwise passes this
 * wrapper itself.
 */
package app.tasks;

/**
 * Carries the failure of a task out of getResult; the continuation unwraps it again.
 */
public final class TaskExecutionException extends RuntimeException {

    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
