/*
 * Each setter forwards to the task created with this source. BillingUtil's code 26 call completes
 * it with the achievements Intent.
 */
package app.tasks;

/**
 * The producing side of a PendingTask: the remote call completes it with its answer.
 */
public final class CompletionSource {
    public final PendingTask task = new PendingTask();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
