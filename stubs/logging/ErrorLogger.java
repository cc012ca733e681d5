// Stand-in for the ads SDK's error logger.
package logging;

import android.util.Log;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void logException(Throwable e) {
        Log.w("Ads", "Remote call failed.", e);
    }
}
