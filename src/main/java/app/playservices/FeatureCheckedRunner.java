/*
 * Gives a connection the FeatureRequest's feature list and its auto-resolve flag, then calls the
 * request's remote action with the client and the completion source. Each failure ends the task: a
 * remote failure becomes a Status and then an ApiException, a runtime failure is set directly, and
 * a dead-object failure is rethrown to the caller. trackPending adds the source to the records'
 * map and registers a completion listener on its task.
 */
package app.playservices;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.fragment.app.t_2;

import app.api.ApiException;
import app.billing.BillingUtil;
import app.client.ApiErrors;
import app.tasks.TaskCompletionSource;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import java.util.Map;

// Runs a remote call that may need features and reports its outcome to a task completion source.
public final class FeatureCheckedRunner extends ApiOperation {

    public final TaskCompletionSource callback;

    public final FeatureRequest request;

    public final BillingUtil exceptionMapper;

    public FeatureCheckedRunner(int mode, FeatureRequest initializer, TaskCompletionSource callback, BillingUtil exceptionMapper) {
        super(mode);
        this.callback = callback;
        this.request = initializer;
        this.exceptionMapper = exceptionMapper;
        // Mode 2 combined with auto-resolve is rejected in the constructor, so no runner with that
        // combination can exist.
        if (mode == 2 && initializer.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final boolean isAutoResolve(ConnectionHolder connectionHolder) {
        return this.request.autoResolve;
    }

    @Override
    public final Feature[] getRequiredFeatures(ConnectionHolder connectionHolder) {
        return this.request.features;
    }

    @Override
    public final void failWith(Status status) {
        ApiException exception = ApiErrors.toException(status);
        callback.setException(exception);
    }

    @Override
    public final void failWithException(Exception exception) {
        callback.setException(exception);
    }

    @Override
    public final void execute(ConnectionHolder connectionHolder) throws DeadObjectException {
        // The action is reached through request.method cast to FeatureRequest, and then its method
        // cast to RemoteAction. A failed cast is a RuntimeException and ends in setException.
        try {
            ((RemoteAction) ((FeatureRequest) this.request.method).method).accept(connectionHolder.client, callback);
        } catch (DeadObjectException e) {
            // This catch must precede the RemoteException catch, because DeadObjectException is
            // its subclass.
            throw e;
        } catch (RemoteException e) {
            failWith(toStatus(e));
        } catch (RuntimeException e) {
            callback.setException(e);
        }

    }

    @Override
    public final void trackPending(t_2 records, boolean tracked) {
        Map pendingTasks = (Map) records.f;
        pendingTasks.put(callback, tracked);
        callback.task.addOnCompleteListener(new t_2(records, callback, 16, false));
    }
}
