/*
 * Initializes the games SDK once per process and exposes the Application it was started with.
 * initialize uses double-checked locking on the instance reference. The first caller resolves the
 * Application, obtains or publishes the shared authenticator, picks a hashing helper by API level
 * and stores the new instance. It then starts lifecycle watching and the session manager. Every
 * call, first or later, ends by setting initialized, which getApplication requires.
 */
package games.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import gamesclient.GamesSessionManager;
import preconditions.Checks;
import hashimpl.BasicHashUtil;
import hashimpl.ContextHashUtil;
import hashing.HashUtil;

import java.util.concurrent.atomic.AtomicReference;

public final class GamesSdkInitializer {
    public static boolean initialized = false;
    public final static AtomicReference instance = new AtomicReference();

    public final Application application;

    public GamesSdkInitializer(Application application, GamesAuthenticator authenticator, GamesSessionManager sessionManager, HashUtil hashUtil) {
        this.application = application;
    }

    public static Application getApplication() {
        // Fails with this message until some initialize call has completed.
        Checks.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.", initialized);
        return ((GamesSdkInitializer) instance.get()).application;
    }

    public static void initialize(Context context) {
        Checks.checkArgument(context != null);
        if (instance.get() == null) {
            synchronized (instance) {
                if (instance.get() == null) {
                    Context applicationContext = context.getApplicationContext();
                    // Falls back to casting the given context when it has no application context;
                    // a context that is not an Application then throws ClassCastException.
                    Application application = applicationContext != null ? (Application) applicationContext : (Application) context;
                    AtomicReference authenticatorRef = GamesAuthenticator.instanceRef;
                    GamesAuthenticator authenticator = (GamesAuthenticator) authenticatorRef.get();
                    if (authenticator == null) {
                        GamesAuthenticator created = new GamesAuthenticator(application, AuthSettings.load(application));
                        // Publish the new authenticator unless another thread already set one.
                        while (!authenticatorRef.compareAndSet(null, created) && authenticatorRef.get() == null) {
                        }
                        authenticator = (GamesAuthenticator) authenticatorRef.get();
                        Checks.checkNotNull(authenticator);
                    }
                    GamesSessionManager sessionManager = GamesSessionManager.from(application);

                    HashUtil hashUtil;
                    // Below API 25 (N_MR1) a BasicHashUtil is used, and from 25 up the
                    // context-based one.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        hashUtil = new BasicHashUtil();
                    } else {
                        hashUtil = new ContextHashUtil(context);
                    }
                    instance.set(new GamesSdkInitializer(application, authenticator, sessionManager, hashUtil));
                    hashUtil.prepare();

                    GamesUtils.logDebug("AutomaticGamesAuthenticator", "startWatching()");

                    ActivityWatcher watcher = authenticator.watcher;
                    // The watching flag keeps the same watcher from registering lifecycle
                    // callbacks twice.
                    if (!watcher.watching) {
                        watcher.application.registerActivityLifecycleCallbacks(watcher);
                        watcher.watching = true;
                    }

                    sessionManager.start();
                }
            }
        }
        // Runs outside the lock, also on calls that found an existing instance, so later calls
        // only set the flag again.
        initialized = true;
    }
}
