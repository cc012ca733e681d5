/*
 * Sends a game event to the games service, made of an id, an amount and a label. execute wraps a
 * copy in an invocation under method key 6707 and hands it to the API client. When that invocation
 * runs, accept marshals the fields behind a callback binder and transacts with code 7002.
 */
package games.sdk;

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
import gmscommon.BaseServiceClient;
import remote.RemoteBase;

public final class EventRequest implements RemoteInvocation, ApiRequest {
    public final String eventId;
    public final long amount;
    public final String label;

    public EventRequest(String eventId, long amount, String label) {
        this.eventId = eventId;
        this.amount = amount;
        this.label = label;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // The client.getClass() call below throws NullPointerException early if no connection was
        // passed.
        BaseServiceClient client = (GamesConnection) obj;
        CompletionSource source = (CompletionSource) obj2;
        String str = eventId;
        long j = amount;
        String str2 = label;
        client.getClass();
        try {
            RemoteBase service = (GamesServiceProxy) client.getService();
            CallbackBinder callback = new CallbackBinder(0, source);
            // Parcel reads are positional, so the write order (callback, id, amount, then label)
            // forms the call's layout.
            Parcel data = service.obtainParcel();
            data.writeStrongBinder(callback);
            data.writeString(str);
            data.writeLong(j);
            data.writeString(str2);
            service.transact(data, 7002);
        } catch (SecurityException e) {
            // A SecurityException from the service is reported through the completion source
            // instead of propagating.
            ApiFailures.reportSecurityError(source);
        }
    }

    @Override
    public PendingTask execute(ApiClient apiClient) {
        InvocationBuilder builder = InvocationBuilder.builder();
        long j = amount;
        String str = label;
        builder.call = new EventRequest(eventId, j, str);
        builder.methodKey = 6707;
        return apiClient.doCall(1, builder.build());
    }
}
