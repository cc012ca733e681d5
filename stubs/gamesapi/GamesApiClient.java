// Stand-in for the Play Games SDK's API client: sends a call of the session and gives its task.
package gamesapi;

import apiclient.ApiClient;

import app.playservices.InvocationBuilder;
import app.playservices.RemoteInvocation;

import gamesclient.GamesSessionManager;

import tasks.Task;

public final class GamesApiClient extends ApiClient {
    public GamesApiClient(int api, GamesSessionManager session) {
        super(api, session.connection);
    }

    public Task call(RemoteInvocation invocation) {
        InvocationBuilder builder = InvocationBuilder.builder();
        builder.call = invocation;
        return doCall(0, builder.build());
    }
}
