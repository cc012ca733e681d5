/*
 * An IllegalStateException subtype that always takes both a message and a cause.
 */
package app.tasks;

public final class TaskStateException extends IllegalStateException {

    public static final int code = 0;

    public TaskStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
