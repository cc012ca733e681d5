// Stand-in for Play services' API client: runs a call on the games connection and gives back the
// call's task. A failure the service reports in a reply (a ServiceSpecificException) fails the task
// with a StatusException of that status; any other failure of the call fails it as it is.
package apiclient;

import android.os.ServiceSpecificException;
import android.util.Log;

import api.StatusException;

import app.playservices.InvocationBuilder;
import app.tasks.CompletionSource;
import app.tasks.PendingTask;

import com.google.android.gms.common.api.Status;

import gamesclient.GamesConnection;

public class ApiClient {
    /** The API the client speaks for (9: the games API). */
    public final int api;
    public final GamesConnection connection;

    public ApiClient(int api, GamesConnection connection) {
        this.api = api;
        this.connection = connection;
    }

    /** kind 0 is a read, 1 a write; both go to the service at once. */
    public PendingTask doCall(int kind, InvocationBuilder call) {
        CompletionSource source = new CompletionSource();
        Log.d("ApiClient", (kind == 0 ? "read " : "write ") + call.methodKey + " on api " + api);
        try {
            call.call.accept(connection, source);
        } catch (ServiceSpecificException e) {
            fail(source, new StatusException(new Status(e.errorCode, e.getMessage())));
        } catch (RuntimeException e) {
            fail(source, e);
        }
        return source.task;
    }

    private static void fail(CompletionSource source, Exception e) {
        if (!source.task.isComplete()) {
            source.setException(e);
        }
    }
}
