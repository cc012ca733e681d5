/*
 * Holds two process-wide executors, each created once when the class is first loaded.
 */
package app.tasks;

import app.concurrent.BackgroundExecutor;

import app.executors.DirectExecutor;

public abstract class TaskExecutors {
    public static final DirectExecutor DIRECT_EXECUTOR = new DirectExecutor();
    public static final BackgroundExecutor BACKGROUND_EXECUTOR = new BackgroundExecutor(1);
}
