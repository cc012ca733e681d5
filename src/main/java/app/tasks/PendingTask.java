package app.tasks;

import tasks.Task;

/**
 * The task of a call handed to a remote service; the call's CompletionSource completes it.
 */
public final class PendingTask extends Task<Object> {
}
