// Stand-in for Play services' API exception: a failed call, with the status the service gave.
package api;

import com.google.android.gms.common.api.Status;

public final class StatusException extends Exception {
    public final Status status;

    /**
     * A status with no message gives a text ending in "null" here, where Play services'
     * ApiException leaves that part empty.
     */
    public StatusException(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
        this.status = status;
    }
}
