/*
 * Carries a server id to the games service. accept sends it with a type-2 callback binder, the
 * session's binder and its extras bundle under transaction 5024, and reports a SecurityException
 * through the completion source. execute does not run this class. Instead it submits an
 * IntentRequest of type 0 for the same id under method key 6701, passing 0 as doCall's first
 * argument where the other requests here pass 1.
 */
package games.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import apiclient.ApiClient;
import app.playservices.InvocationBuilder;
import app.playservices.RemoteInvocation;
import app.tasks.CompletionSource;
import app.tasks.PendingTask;
import errors.ApiFailures;
import gamesclient.CallbackBinder;
import gamesclient.GamesConnection;
import gamesclient.GamesServiceProxy;
import remote.RemoteBase;

public final class TokenRequest implements RemoteInvocation, ApiRequest {
    public final String serverId;

    public TokenRequest(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        GamesConnection connection = (GamesConnection) obj;
        CompletionSource source = (CompletionSource) obj2;
        String str = this.serverId;
        // Throws NullPointerException early when no connection is passed.
        connection.getClass();
        CallbackBinder callback = new CallbackBinder(2, source);
        try {
            RemoteBase service = (GamesServiceProxy) connection.getService();
            BinderBundle extras = connection.session.extras;
            IBinder iBinder = extras.binder;
            Bundle bundle = extras.toBundle();

            Parcel data = service.obtainParcel();
            // The parcel's field order is callback, server id, session binder, then bundle.
            ParcelHelper.writeInterface(data, callback);
            data.writeString(str);
            data.writeStrongBinder(iBinder);
            ParcelHelper.writeBundle(data, bundle);

            service.transact(data, 5024);
        } catch (SecurityException e) {
            ApiFailures.reportSecurityError(source);
        }
    }

    @Override
    public PendingTask execute(ApiClient client) {
        InvocationBuilder builder = InvocationBuilder.builder();
        builder.call = new IntentRequest(0, this.serverId);
        builder.methodKey = 6701;
        return client.doCall(0, builder.build());
    }
}
