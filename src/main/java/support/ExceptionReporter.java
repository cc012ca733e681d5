/*
 * Chains onto the previous default handler, so a crash is still handled as before once it is
 * logged. If defaultHandler is left null, the exception is only logged.
 */
package support;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default before.
 */
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("ExceptionReporter", "uncaught exception in " + thread.getName(), e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
