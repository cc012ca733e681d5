/*
 * Wraps one listener and an executor. When a task completes, onComplete checks the task's outcome
 * against mode, checks under lock that the listener is still set, and then submits a ThreadUtil
 * built from this object and the task to the executor. clear() sets the listener to null, so later
 * completions submit nothing. The lock is released before execute, so a clear() that lands after
 * the check does not stop that submission.
 */
package app.tasks;

import app.threading.ThreadUtil;

import tasks.Task;

import java.util.concurrent.Executor;

/**
 * Holds one listener, its kind chosen by mode; every access to listener locks on lock.
 */
public final class TaskListenerDispatcher implements TaskCompletionCallback {

    public final Object lock = new Object();
    public final Executor executor;
    // selects which kind of listener is held
    public final int mode;
    /**
     * Typed Object because it holds whichever of the four listener types the constructor received;
     * it is null after clear().
     */
    public Object listener;

    /**
     * Each constructor fixes mode by listener type: 1 failure, 2 success, 3 cancel, 0 completion
     * listener.
     */
    public TaskListenerDispatcher(Executor executor, FailureListener failure) {
        this.mode = 1;
        this.executor = executor;
        this.listener = failure;
    }

    public TaskListenerDispatcher(Executor executor, SuccessListener success) {
        this.mode = 2;
        this.executor = executor;
        this.listener = success;
    }

    public TaskListenerDispatcher(Executor executor, CancelListener cancel) {
        this.mode = 3;
        this.executor = executor;
        this.listener = cancel;
    }

    public TaskListenerDispatcher(Executor executor, TaskCompletionListener completionListener) {
        this.mode = 0;
        this.executor = executor;
        this.listener = completionListener;
    }

    /**
     * Setting null under lock makes the change visible to the dispatch checks, which read under
     * the same lock.
     */
    private final void clearCompletionListener() {
        synchronized(this.lock) {
            this.listener = null;
        }
    }

    private final void clearFailureListener() {
        synchronized(this.lock) {
            this.listener = null;
        }
    }

    private final void clearSuccessListener() {
        synchronized(this.lock) {
            this.listener = null;
        }
    }

    private final void dispatchCancelled(Task<?> task) {
        // Tasks that are not canceled are ignored here.
        if(task.canceled) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }

            this.executor.execute(new ThreadUtil(this, task, 17, false));
        }
    }

    /**
     * Mode 1 dispatches only for failed tasks whose listener is still set.
     */
    private final void dispatchFailure(Task<?> task) {
        // A task that is neither successful nor canceled counts as failed, so a canceled task
        // never reaches the failure listener.
        if(task.isSuccessful() || task.canceled) return;
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }

        // The submit runs outside the lock; the executor decides where and when the runnable runs.
        this.executor.execute(new ThreadUtil(this, task, 15, false));
    }

    private final void dispatchSuccess(Task<?> task) {
        // Mode 2 dispatches only for successful tasks.
        if(task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new ThreadUtil(this, task, 16, false));
        }
    }

    @Override
    public final void onComplete(Task<?> task) {
        // Modes 0 to 2 return here; any other mode falls through to the cancel case below.
        switch(this.mode)
        {
            case 0: {
                this.dispatchCancelled(task);
                return;
            }
            case 1: {
                this.dispatchFailure(task);
                return;
            }
            case 2: {
                this.dispatchSuccess(task);
                return;
            }
        }

        // Mode 3 dispatches only for canceled tasks.
        if(task.canceled){
            synchronized(this.lock) {
            if(this.listener == null) {
                    return;
                }
            }

            this.executor.execute(new ThreadUtil(this, task, 17, false));
        }
    }


    /**
     * Every mode does the same thing: set listener to null under the lock.
     */
    @Override
    public final void clear() {
        switch(this.mode) {
            case 0: {
                this.clearCompletionListener();
                return;
            }
            case 1: {
                this.clearFailureListener();
                return;
            }
            case 2: {
                this.clearSuccessListener();
                return;
            }
        }
        // Mode 3 and any unrecognised value end here, with the same effect as the helpers.
        synchronized(this.lock) {
            this.listener = null;
        }
    }
}
