// Stand-in for the Play Games session manager: one session per application, whose connection the
// games calls go through and whose extras (a session token and the package) they send along.
package gamesclient;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;

import games.sdk.BinderBundle;

public final class GamesSessionManager {
    private static GamesSessionManager current;

    public final Application application;
    public final BinderBundle extras;
    public final GamesConnection connection;

    private GamesSessionManager(Application application) {
        this.application = application;
        Bundle values = new Bundle();
        values.putString("packageName", application.getPackageName());
        this.extras = new BinderBundle(new Binder(), values);
        this.connection = new GamesConnection(this);
    }

    public static synchronized GamesSessionManager from(Application application) {
        if (current == null || current.application != application) {
            current = new GamesSessionManager(application);
        }
        return current;
    }

    /** Connects the session to the games service. */
    public void start() {
        connection.connect();
    }
}
