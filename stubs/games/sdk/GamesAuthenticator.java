// Stand-in for the Play Games SDK's authenticator: one per process (instanceRef), with the app's
// sign-in settings and the watcher of its activities.
package games.sdk;

import android.app.Application;

import java.util.concurrent.atomic.AtomicReference;

public final class GamesAuthenticator {
    public static final AtomicReference instanceRef = new AtomicReference();

    public final Application application;
    public final AuthSettings settings;
    public final ActivityWatcher watcher;

    public GamesAuthenticator(Application application, AuthSettings settings) {
        this.application = application;
        this.settings = settings;
        this.watcher = new ActivityWatcher(application);
    }
}
