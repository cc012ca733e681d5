/*
 * Pairs a ConnectionResult with an error code, passing the result to u1.o_2.f before storing it.
 */
package app.playservices;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailure {

    public final ConnectionResult connectionResult;
    public final int errorCode;

    public ConnectionFailure(ConnectionResult result, int errorCode) {
        u1.o_2.f(result);
        this.connectionResult = result;
        this.errorCode = errorCode;
    }
}
