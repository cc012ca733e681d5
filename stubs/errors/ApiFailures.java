// Stand-in for Play services' failure reporting: turns a refused call into the task's failure.
package errors;

import api.StatusException;

import app.tasks.CompletionSource;

import com.google.android.gms.common.api.Status;

public final class ApiFailures {
    /** Status of a call the service refused to take from this app. */
    public static final int DEVELOPER_ERROR = 10;

    private ApiFailures() {
    }

    public static void reportSecurityError(CompletionSource source) {
        source.setException(new StatusException(new Status(DEVELOPER_ERROR, "The service refused the call")));
    }
}
