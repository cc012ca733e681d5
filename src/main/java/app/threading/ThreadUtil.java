/*
 * Each instance is one queued step. target is either a TaskCompletionListener (code 14) or a
 * TaskListenerDispatcher (codes 15 to 17), and task is the finished task. For dispatch codes the
 * listener is read once under the dispatcher's lock and then called outside it, so no listener
 * runs while holding that lock.
 */
package app.threading;

import app.tasks.CancelListener;
import app.tasks.FailureListener;
import app.tasks.SuccessListener;
import app.tasks.TaskCompletionListener;
import app.tasks.TaskExecutionException;
import app.tasks.TaskExecutors;
import app.tasks.TaskListenerDispatcher;

import tasks.Task;

/**
 * One step of the task plumbing, picked by code: 14 runs a TaskCompletionListener's continuation;
 * 15, 16 and 17 hand a finished task to a dispatcher's failure, success or cancel listener.
 */
public final class ThreadUtil implements Runnable {
    public final Object target;
    public final Task task;
    public final int code;

    public ThreadUtil(Object target, Task task, int code, boolean unused) {
        this.target = target;
        this.task = task;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 14) {
            runContinuation((TaskCompletionListener) target);
            return;
        }
        TaskListenerDispatcher dispatcher = (TaskListenerDispatcher) target;
        Object listener;
        // clear() may have dropped the listener since the dispatch was queued.
        synchronized (dispatcher.lock) {
            listener = dispatcher.listener;
        }
        // A dropped listener turns the step into a no-op, whatever the code.
        if (listener == null) {
            return;
        }
        switch (code) {
            case 15:
                ((FailureListener) listener).onFailure(task.getException());
                return;
            case 16:
                ((SuccessListener) listener).onSuccess(task.getResult());
                return;
            case 17:
                ((CancelListener) listener).onCanceled();
                return;
            default:
                // This is only reached for an unknown code while a listener is still set. With no
                // listener the step returns before the code is checked.
                throw new IllegalArgumentException("unknown code " + code);
        }
    }

    /**
     * The continuation's value completes the dependent task; a Task value completes it later with
     * that task's own outcome.
     */
    private void runContinuation(TaskCompletionListener continuation) {
        // A canceled task skips the function entirely, and the continuation is told of the cancel
        // instead.
        if (task.canceled) {
            continuation.onCanceled();
            return;
        }
        Object value;
        try {
            value = continuation.function.call(task);
        } catch (TaskExecutionException e) {
            // A wrapped Exception is passed on as itself. A wrapped Error or a missing cause
            // leaves the wrapper as the failure.
            continuation.onFailure(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            return;
        } catch (Exception e) {
            continuation.onFailure(e);
            return;
        }
        if (!(value instanceof Task)) {
            continuation.onSuccess(value);
            return;
        }
        // The continuation becomes the completion, failure and cancel listener of the returned
        // task, so that task's outcome reaches the dependent task. flushIfComplete runs only after
        // all three are added.
        Task next = (Task) value;
        next.addOnCompleteListener(TaskExecutors.DIRECT_EXECUTOR, continuation);
        next.listenerQueue.add(new TaskListenerDispatcher(TaskExecutors.DIRECT_EXECUTOR, (FailureListener) continuation));
        next.listenerQueue.add(new TaskListenerDispatcher(TaskExecutors.DIRECT_EXECUTOR, (CancelListener) continuation));
        next.flushIfComplete();
    }
}
