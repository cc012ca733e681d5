/*
 * Remote request that asks the games service for an Intent. accept writes the string value and two
 * -1 ints, then waits for the reply to transaction 18001. It reads a typed Intent from the reply
 * and completes the source with it.
 */
package games.sdk;

import android.content.Intent;
import android.os.Parcel;

import app.playservices.RemoteInvocation;
import app.tasks.CompletionSource;
import gamesclient.GamesConnection;
import gamesclient.GamesServiceProxy;
import gmscommon.BaseServiceClient;
import remote.RemoteBase;

public final class IntentRequest implements RemoteInvocation {
    public final int requestType;
    public final String requestValue;

    public IntentRequest(int requestType, String str) {
        this.requestType = requestType;
        this.requestValue = str;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        BaseServiceClient client = (GamesConnection) obj;
        CompletionSource source = (CompletionSource) obj2;
        // Unlike the other requests here, a SecurityException is not caught and reaches the
        // caller.
        RemoteBase service = (GamesServiceProxy) client.getService();
        Parcel data = service.obtainParcel();
        data.writeString(this.requestValue);
        data.writeInt(-1);
        data.writeInt(-1);
        Parcel reply = service.transactForReply(data, 18001);
        Intent intent = (Intent) ParcelHelper.readTyped(reply, Intent.CREATOR);
        // The reply is recycled after the Intent is read out and before the result is set.
        reply.recycle();
        source.setResult(intent);
    }

    @Override
    public String toString() {
        switch (requestType) {
            case 1:
                // Only type 1 has a custom form: the value in angle brackets, such as <abc>.
                return "<" + this.requestValue + ">";
            default:
                return super.toString();
        }
    }
}
