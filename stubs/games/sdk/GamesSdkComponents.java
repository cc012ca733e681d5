// Stand-in for the Play Games SDK's components: the application's session with the games service.
package games.sdk;

import android.app.Application;

import gamesclient.GamesSessionManager;

public final class GamesSdkComponents {
    private GamesSdkComponents() {
    }

    public static GamesSessionManager get(Application application) {
        return GamesSessionManager.from(application);
    }
}
