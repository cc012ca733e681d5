// Stand-in for the Play Games SDK's score submission: a score for a leaderboard with its tag.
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

public final class ScoreSubmitRequest implements RemoteInvocation, ApiRequest {
    public final String leaderboardId;
    public final long score;
    public final String scoreTag;

    public ScoreSubmitRequest(String leaderboardId, long score, String scoreTag) {
        this.leaderboardId = leaderboardId;
        this.score = score;
        this.scoreTag = scoreTag;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        GamesConnection connection = (GamesConnection) obj;
        CompletionSource source = (CompletionSource) obj2;
        try {
            RemoteBase service = (GamesServiceProxy) connection.getService();
            Parcel data = service.obtainParcel();
            // read positionally: callback, leaderboard id, score, tag
            data.writeStrongBinder(new CallbackBinder(4, source));
            data.writeString(leaderboardId);
            data.writeLong(score);
            data.writeString(scoreTag);
            service.transact(data, GamesService.SUBMIT_SCORE);
        } catch (SecurityException e) {
            ApiFailures.reportSecurityError(source);
        }
    }

    @Override
    public PendingTask execute(ApiClient client) {
        InvocationBuilder builder = InvocationBuilder.builder();
        builder.call = this;
        builder.methodKey = 6710;
        return client.doCall(1, builder.build());
    }
}
