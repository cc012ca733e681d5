// Stand-in for the Play Games SDK's achievement increment call: adds steps to an incremental
// achievement. kind is the call's kind for the client (1: a write).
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
import gamesclient.GamesService;
import gamesclient.GamesServiceProxy;

import remote.RemoteBase;

public final class AchievementIncrementRequest implements RemoteInvocation, ApiRequest {
    public final int steps;
    public final int kind;
    public final String achievementId;

    public AchievementIncrementRequest(int steps, int kind, String achievementId) {
        this.steps = steps;
        this.kind = kind;
        this.achievementId = achievementId;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        GamesConnection connection = (GamesConnection) obj;
        CompletionSource source = (CompletionSource) obj2;
        try {
            RemoteBase service = (GamesServiceProxy) connection.getService();
            Parcel data = service.obtainParcel();
            // read positionally: callback, achievement id, steps
            data.writeStrongBinder(new CallbackBinder(4, source));
            data.writeString(achievementId);
            data.writeInt(steps);
            service.transact(data, GamesService.INCREMENT_ACHIEVEMENT);
        } catch (SecurityException e) {
            ApiFailures.reportSecurityError(source);
        }
    }

    @Override
    public PendingTask execute(ApiClient client) {
        InvocationBuilder builder = InvocationBuilder.builder();
        builder.call = this;
        builder.methodKey = 6709;
        return client.doCall(kind, builder.build());
    }
}
