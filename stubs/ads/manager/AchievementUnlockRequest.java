// Stand-in for the Play Games SDK's achievement unlock call. kind is the call's kind for the
// client (1: a write).
package ads.manager;

import android.os.Parcel;

import apiclient.ApiClient;

import app.playservices.InvocationBuilder;
import app.playservices.RemoteInvocation;
import app.tasks.CompletionSource;
import app.tasks.PendingTask;

import errors.ApiFailures;

import games.sdk.ApiRequest;

import gamesclient.CallbackBinder;
import gamesclient.GamesConnection;
import gamesclient.GamesService;
import gamesclient.GamesServiceProxy;

import remote.RemoteBase;

public final class AchievementUnlockRequest implements RemoteInvocation, ApiRequest {
    public final int kind;
    public final String achievementId;

    public AchievementUnlockRequest(int kind, String achievementId) {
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
            // read positionally: callback, achievement id
            data.writeStrongBinder(new CallbackBinder(4, source));
            data.writeString(achievementId);
            service.transact(data, GamesService.UNLOCK_ACHIEVEMENT);
        } catch (SecurityException e) {
            ApiFailures.reportSecurityError(source);
        }
    }

    @Override
    public PendingTask execute(ApiClient client) {
        InvocationBuilder builder = InvocationBuilder.builder();
        builder.call = this;
        builder.methodKey = 6708;
        return client.doCall(kind, builder.build());
    }
}
