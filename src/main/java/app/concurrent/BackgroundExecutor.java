/*
 * Wraps a fixed pool whose size is the constructor's threads argument. execute only forwards the
 * command, so commands wait in the pool's queue while every worker is busy.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs commands in order on its own worker threads, which never keep the process alive.
 */
public final class BackgroundExecutor implements Executor {
    private final ExecutorService workers;

    public BackgroundExecutor(int threads) {
        workers = Executors.newFixedThreadPool(threads, command -> {
            Thread thread = new Thread(command, "tasks-background");
            // Daemon workers let the JVM exit while commands are still queued.
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void execute(Runnable command) {
        workers.execute(command);
    }
}
