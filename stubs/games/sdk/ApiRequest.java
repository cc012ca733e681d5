// Stand-in for the Play Games SDK's request: it hands itself, as a call, to the client.
package games.sdk;

import apiclient.ApiClient;

import app.tasks.PendingTask;

public interface ApiRequest {
    PendingTask execute(ApiClient client);
}
