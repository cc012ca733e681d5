/*
 * Holds a result that can be set once only: the first call to setResult, setException or
 * setCanceled marks the task complete, and any later one throws TaskStateException. listenerQueue
 * also serves as the lock for all state. flushIfComplete runs after every completion and after
 * every registration, so callbacks run whichever of the two comes first. Callbacks are called
 * outside the lock, on the thread that triggered the flush, so a callback can add more listeners.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import app.tasks.SuccessListener;
import app.tasks.TaskCompletionCallback;
import app.tasks.TaskExecutionException;
import app.tasks.TaskListenerDispatcher;
import app.tasks.TaskStateException;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * The outcome of an asynchronous call: completed once, with a result, a failure or a
 * cancellation. Callbacks queued in listenerQueue run once it is complete; one added later still
 * runs. The type parameter only names what the callers expect; results are kept as Objects.
 */
public class Task<TResult> {
    /**
     * Set only under the lock by setCanceled; volatile so that it can also be read without the
     * lock.
     */
    public volatile boolean canceled;
    public final ArrayDeque<TaskCompletionCallback> listenerQueue = new ArrayDeque<>();

    /**
     * complete, result and exception are read and written only while holding listenerQueue.
     */
    private boolean complete;
    private Object result;
    private Exception exception;

    public final boolean isComplete() {
        synchronized (listenerQueue) {
            return complete;
        }
    }

    public final boolean isSuccessful() {
        synchronized (listenerQueue) {
            // A cancelled task is complete but not successful; a task completed with a null result
            // still counts as successful.
            return complete && !canceled && exception == null;
        }
    }

    /**
     * A failed task throws its failure wrapped in a TaskExecutionException; a cancelled one gives
     * null.
     */
    public final Object getResult() {
        synchronized (listenerQueue) {
            if (!complete) {
                throw new TaskStateException("Task is not yet complete", null);
            }
            if (exception != null) {
                throw new TaskExecutionException(exception);
            }
            return result;
        }
    }

    public final Exception getException() {
        synchronized (listenerQueue) {
            return exception;
        }
    }

    public final void setResult(Object result) {
        synchronized (listenerQueue) {
            checkNotComplete();
            this.result = result;
            complete = true;
        }
        flushIfComplete();
    }

    public final void setException(Exception exception) {
        // Rejecting null keeps exception non-null for every failed task, which isSuccessful and
        // getResult rely on to tell failure from success.
        if (exception == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (listenerQueue) {
            checkNotComplete();
            this.exception = exception;
            complete = true;
        }
        flushIfComplete();
    }

    public final void setCanceled() {
        synchronized (listenerQueue) {
            checkNotComplete();
            canceled = true;
            complete = true;
        }
        flushIfComplete();
    }

    private void checkNotComplete() {
        if (complete) {
            // The stored exception is attached as the cause, so a second completion of a failed
            // task shows the first failure.
            throw new TaskStateException("Task is already complete", exception);
        }
    }

    /**
     * Once complete, hands the task to each queued callback in order and empties the queue.
     */
    public final void flushIfComplete() {
        while (true) {
            TaskCompletionCallback callback;
            synchronized (listenerQueue) {
                // Each callback is polled under the lock and called outside it, so each is removed
                // once even when two threads flush together. The loop stops when the queue is
                // empty or the task is not complete.
                if (!complete || (callback = listenerQueue.poll()) == null) {
                    return;
                }
            }
            // Runs on the calling thread. A callback that throws ends the loop and leaves the
            // later callbacks queued until the next flush.
            callback.onComplete(this);
        }
    }

    /**
     * The listener is posted to the main thread once the task is complete.
     */
    public Task addOnCompleteListener(final TaskCompleteListener listener) {
        // Posting to the main looper means the listener always runs later on the main thread, even
        // when the task is already complete.
        final Handler main = new Handler(Looper.getMainLooper());
        synchronized (listenerQueue) {
            listenerQueue.add(new TaskCompletionCallback() {
                @Override
                public void onComplete(Task<?> task) {
                    // task is the completed Task that flushIfComplete passes in, which is this
                    // one.
                    main.post(() -> listener.onComplete(task));
                }

                @Override
                public void clear() {
                }
            });
        }
        // Runs the new callback at once if the task is already complete.
        flushIfComplete();
        return this;
    }

    /**
     * The listener runs on executor, and only if the task succeeds.
     */
    public Task addOnCompleteListener(Executor executor, SuccessListener listener) {
        synchronized (listenerQueue) {
            listenerQueue.add(new TaskListenerDispatcher(executor, listener));
        }
        flushIfComplete();
        return this;
    }
}
