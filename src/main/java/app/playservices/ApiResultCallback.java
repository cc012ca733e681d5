/*
 * Call with statusCode 4. Its run removes the null-key registration and passes Boolean.FALSE to
 * taskSource.c. RemoteExceptions go through onStatus and runtime exceptions go to taskSource.b.
 * check and getFeatures return false and null unless a null-key entry exists.
 */
package app.playservices;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

public final class ApiResultCallback extends FeatureApiCall {

    public final w2.g_2 taskSource;

    public ApiResultCallback(w2.g_2 taskSource) {
        super(4);
        this.taskSource = taskSource;
    }

    @Override
    public final boolean check(ClientConnection client) {
        // an entry under the null key is never of the expected type
        if (client.registrations.get(null) != null) {
            throw new ClassCastException();
        }
        return false;
    }

    @Override
    public final Feature[] getFeatures(ClientConnection client) {
        if (client.registrations.get(null) != null) {
            throw new ClassCastException();
        }
        return null;
    }

    @Override
    public final void run(ClientConnection client) throws DeadObjectException {
        // DeadObjectException is a RemoteException, so it is caught first, reported and rethrown
        // to the caller. Other RemoteExceptions are only reported.
        try {
            removeAndNotify(client);
        } catch (DeadObjectException e) {
            onStatus(ApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e) {
            onStatus(ApiCall.toStatus(e));
        } catch (RuntimeException e) {
            taskSource.b(e);
        }
    }

    @Override
    public final void onFailure(Exception pendingResult) {
        taskSource.b(pendingResult);
    }

    @Override
    public final void onStatus(Status status) {

        // The Status is wrapped before reaching taskSource.b, the same sink onFailure uses.
        r1.d_2 apiException = new r1.d_2(status);
        taskSource.b(apiException);
    }

    @Override
    public final void onVisibilityChanged(androidx.fragment.app.t_2 transaction, boolean successful) {
    }

    public final void removeAndNotify(ClientConnection client) throws RemoteException {

        // The removal happens before Boolean.FALSE is passed on, so a throw here skips
        // taskSource.c.
        if (client.registrations.remove(null) != null) {
            throw new ClassCastException();
        }

        taskSource.c(Boolean.FALSE);
    }
}
