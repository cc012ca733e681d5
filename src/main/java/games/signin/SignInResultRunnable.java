/*
 * Runs on the UI thread to apply a sign-in result. Modes 0 and 1 (already signed in, or a
 * successful sign-in) both call BillingUtil.onSignedIn. Any other mode records a failed login in
 * GameState2 and saves the cleared Google+ sign-in setting.
 */
package games.signin;

import android.util.Log;

import storage.SettingsStore;

import app.gamestate.GameState2;

import billing.BillingUtil;

public final class SignInResultRunnable implements Runnable {
    public final int mode;
    public final GameHelper gameHelper;

    public SignInResultRunnable(GameHelper gameHelper, int mode) {
        this.mode = mode;
        this.gameHelper = gameHelper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Calling getClass() on a null listener throws a NullPointerException before any
                // state changes.
                this.gameHelper.listener.getClass();
                BillingUtil.onSignedIn();
                return;
            case 1:
                this.gameHelper.listener.getClass();
                BillingUtil.onSignedIn();
                return;
            default:
                this.gameHelper.listener.getClass();
                Log.d("Gamestate.java", "login failed");
                GameState2.updateGplusButton();
                GameState2.settings.signinGplus = false;
                SettingsStore.save(GameState2.activity, GameState2.settings);
                GameState2.achievementsRequested = false;
                GameState2.needsSignIn = false;
                return;
        }
    }
}
