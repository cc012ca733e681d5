/*
 * Runs a pending operation against a connected client and reports each outcome as a Status set on
 * that same operation. run executes it; a remote failure becomes a status, a dead-object failure
 * is also rethrown, and a runtime failure goes through onFailure. onVisibilityChanged records the
 * operation in the records' map with its tracked flag.
 */
package app.playservices;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.t_2;

import app.api.ApiClient;
import app.pending.PendingOperation;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;

public final class ApiCallRunner extends ApiCall {

    public final PendingOperation pendingResult;

    public ApiCallRunner(PendingOperation pendingResult) {
        super(1);
        this.pendingResult = pendingResult;
    }

    @Override
    public final void onFailure(Exception e) {
        // The description has the form "SimpleName: message", for example "IOException: timeout".
        // A null message is written as "null", and the builder is sized the same way.
        String name = e.getClass().getSimpleName();
        String localizedMessage = e.getLocalizedMessage();
        StringBuilder sb = new StringBuilder(name.length() + 2 + String.valueOf(localizedMessage).length());
        sb.append(name);
        sb.append(": ");
        sb.append(localizedMessage);
        Status status = new Status(10, sb.toString(), null, null);
        try {
            // If setStatus throws IllegalStateException, it is logged here and not rethrown.
            this.pendingResult.setStatus(status);
        } catch (IllegalStateException e2) {
            Log.w("ApiCallRunner", "Exception reporting failure", e2);
        }

    }

    @Override
    public final void onStatus(Status status) {
        try {
            this.pendingResult.setStatus(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void run(ClientConnection connectionHolder) throws DeadObjectException {
        try {
            PendingOperation pending = this.pendingResult;
            ApiClient client = connectionHolder.client;
            try {
                pending.execute(client);
            } catch (DeadObjectException e) {
                pending.setStatus(new Status(8, e.getLocalizedMessage(), null, null));
                throw e;
            } catch (RemoteException e) {
                pending.setStatus(new Status(8, e.getLocalizedMessage(), null, null));
            }
        } catch (RuntimeException e) {
            onFailure(e);
        }

    }

    @Override
    public final void onVisibilityChanged(t_2 records, boolean tracked) {
        Map pendingResults = (Map) records.e;
        BasePendingResult result = this.pendingResult;
        // The result is stored in records.e under its tracked flag before N is given a
        // ResultCallback over the same records and result.
        pendingResults.put(result, tracked);
        result.N(new ResultCallback(records, result));
    }
}
