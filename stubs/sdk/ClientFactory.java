// Stand-in for the Play Games SDK's sign-in client factory.
package sdk;

import android.app.Application;

import games.sdk.GamesClientFactory;

public final class ClientFactory {
    private ClientFactory() {
    }

    public static AuthClient create(Application application) {
        return new AuthClient(9, GamesClientFactory.create(application));
    }
}
