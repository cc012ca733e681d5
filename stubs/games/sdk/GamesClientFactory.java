// Stand-in for the Play Games SDK's client factory: the application's connection to the games service.
package games.sdk;

import android.app.Application;

import gamesclient.GamesConnection;
import gamesclient.GamesSessionManager;

public final class GamesClientFactory {
    private GamesClientFactory() {
    }

    public static GamesConnection create(Application application) {
        return GamesSessionManager.from(application).connection;
    }
}
