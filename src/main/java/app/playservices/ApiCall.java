/*
 * Base for a call run against a ClientConnection. Subclasses report errors through onFailure or
 * onStatus, and statusCode is fixed by each subclass's constructor.
 */
package app.playservices;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCall {

    public final int statusCode;

    public ApiCall(int statusCode) {
        this.statusCode = statusCode;
    }

    public abstract void run(ClientConnection client) throws DeadObjectException;

    public abstract void onFailure(Exception exception);

    public abstract void onStatus(Status status);

    public abstract void onVisibilityChanged(androidx.fragment.app.t_2 transaction, boolean successful);

    /**
     * The message is the simple class name, then the localized message, so an exception with no
     * message yields "DeadObjectException: null".
     */
    public static Status toStatus(RemoteException exception) {

        String errMsg = exception.getClass().getSimpleName() + ": "
            + exception.getLocalizedMessage();

        return new Status(19, errMsg, null, null);
    }
}
