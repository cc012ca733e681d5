/*
 * Base for jobs that carry a fixed priority and retry limit and run against a JobContext.
 */
package app.task2;

import app.jobs.JobContext;

public abstract class BaseJob {

    public final int priority;

    public final int retryLimit;

    public BaseJob(int priority, int retryLimit) {
        this.priority = priority;
        this.retryLimit = retryLimit;
    }

    public abstract void run(JobContext context);
}
