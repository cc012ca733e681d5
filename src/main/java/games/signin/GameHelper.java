/*
 * Starts a user-initiated Play Games sign-in. Repeat calls are rejected while one is running, and
 * the games SDK must already be initialized. The method then marks sign-in as in progress and
 * submits a Transport holding an AuthClient. SignInCallback in mode 0 handles the completed task.
 */
package games.signin;

import android.app.Activity;
import android.util.Log;

import transport.Transport;

import sdk.AuthClient;
import sdk.ClientFactory;
import games.sdk.GamesSdkInitializer;

import billing.BillingUtil;

import preconditions.Checks;

public final class GameHelper {
    public static boolean initialized = false;
    public BillingUtil listener;
    public Activity activity;
    public boolean autoSignIn;
    public boolean authenticated;
    public boolean signInInProgress;

    public final void startSignIn() {
        if (this.signInInProgress) {
            Log.d("GameHelper", "Sign-in already in progress");
            return;
        }
        // Throws unless the games SDK has been initialized, before the flag is set.
        Checks.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.", GamesSdkInitializer.initialized);
        // Set only after the state check passes, so a failed check leaves the flag false and a
        // later call can retry; SignInCallback clears it on completion.
        this.signInInProgress = true;
        Log.d("GameHelper", "Beginning user-initiated sign-in");
        AuthClient authenticationClient = ClientFactory.create(GamesSdkInitializer.getApplication());
        ClientFactory.create(GamesSdkInitializer.getApplication());
        AuthClient.submit(new Transport(9, authenticationClient)).addOnCompleteListener(new SignInCallback(this, 0));
    }
}
