// Stand-in for the Play Games SDK's client getter.
package gamessdk;

import android.app.Application;

import apiclient.ApiClient;

import auth.AuthService;

import games.sdk.GamesClientFactory;

public final class GamesClients {
    private GamesClients() {
    }

    public static SdkClient getClient(Application application) {
        return new SdkClient(new ApiClient(9, GamesClientFactory.create(application)), AuthService::new);
    }
}
