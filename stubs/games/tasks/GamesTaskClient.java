// Stand-in for the Play Games SDK's task client: hands a request to the games connection.
package games.tasks;

import apiclient.ApiClient;

import app.tasks.PendingTask;

import games.sdk.ApiRequest;

import gamesclient.GamesConnection;

public final class GamesTaskClient extends ApiClient {
    public GamesTaskClient(int api, GamesConnection connection) {
        super(api, connection);
    }

    public PendingTask submit(ApiRequest request) {
        return request.execute(this);
    }
}
