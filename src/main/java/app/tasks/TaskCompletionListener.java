/*
 * Links a source task to the target task held in task: when the source completes, the
 * continuation's result, exception or cancellation is written into the target. The success,
 * failure and cancel callbacks copy their outcome straight into the target without running the
 * continuation.
 */
package app.tasks;

import androidx.fragment.app.t_2;

import app.threading.ThreadUtil;

import tasks.Task;

public final class TaskCompletionListener implements TaskCompletionCallback, CancelListener, SuccessListener, FailureListener {

    public final Task task;
    // 0 runs the continuation directly; any other value hands the task to a ThreadUtil runnable
    public final int mode;
    public final TaskCallable function;

    public TaskCompletionListener(TaskCallable function, Task task, int mode) {
        this.mode = mode;
        this.function = function;
        this.task = task;
    }

    @Override
    public final void onComplete(Task<?> completed) {
        // A non-zero mode calls run() directly on the ThreadUtil, and nothing below executes in
        // that case.
        if(this.mode != 0) {
            (new ThreadUtil(this, completed, 14, false)).run();
            return;
        }

        // A canceled source cancels the target without calling the continuation.
        if(completed.canceled) {
            this.task.setCanceled();
            return;
        }

        Object result;
        try {
            // function is cast to t_2; a continuation of any other type fails with
            // ClassCastException, which the last catch records on the target.
            result = ((t_2) function).b(completed);
        } catch(TaskExecutionException e) {
            // unwrap the original failure when there is one
            if(e.getCause() instanceof Exception) {
                this.task.setException((Exception) e.getCause());
                return;
            }
            // A null or non-Exception cause leaves the wrapper itself as the failure.
            this.task.setException(e);
            return;
        } catch(Exception e) {
            this.task.setException(e);
            return;
        }
        // Reached only when the call returned normally.
        this.task.setResult(result);
    }

    @Override
    public void onSuccess(Object result) {
        task.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        this.task.setException(exception);
    }

    @Override
    public void onCanceled() {
        this.task.setCanceled();
    }

    @Override
    public final void clear() {
        if(this.mode == 0)
            throw new UnsupportedOperationException();
        else {
            throw new UnsupportedOperationException();
        }
    }

}
