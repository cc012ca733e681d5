/*
 * Implements RemoteInvocation so that one object can be passed as the remote call for code 26,
 * while its other roles go through the static handlers. accept runs a single transaction against
 * the games service and completes the CompletionSource with the Intent it reads back. onSignedIn
 * updates shared GameState2 state and may trigger two deferred requests.
 */
package billing;

import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import app.gamestate.GameState2;
import app.playservices.RemoteInvocation;
import app.tasks.CompletionSource;

import games.sdk.GameResponse;
import games.sdk.ParcelHelper;

import gamesclient.GamesConnection;
import gamesclient.GamesService;
import gamesclient.GamesServiceProxy;

import remote.RemoteBase;

import storage.SettingsStore;

import util.HashUtil;

/**
 * One class, one job per code: 0 the analytics stand-in instance, 11 the tracker, 22 the
 * GameHelper's sign-in listener, 23 the billing set-up listener, 26 the call asking the games
 * service for the achievements screen.
 */
public final class BillingUtil implements RemoteInvocation {
    public static BillingUtil instance;
    public final int code;

    public BillingUtil(int code) {
        this.code = code;
    }

    /**
     * The billing set-up result: code 0 is a working billing service, anything else leaves the
     * game without in-app billing.
     */
    public static void handleResult(GameResponse result) {
        // Any non-zero code, for example 3, is only logged as a warning, and nothing here retries
        // the set-up.
        if (result.code == 0) {
            Log.d("Billing", "In-app billing set up: " + result);
        } else {
            Log.w("Billing", "Problem setting up in-app billing: " + result);
        }
    }

    // code 23
    public void onSetupFinished(GameResponse result) {
        handleResult(result);
    }

    /**
     * Code 22, on the UI thread: the player is signed in. The button hides, the choice is kept,
     * and a request that waited for the sign-in runs.
     */
    public static void onSignedIn() {
        Log.d("Gamestate.java", "login successful");
        GameState2.updateGplusButton();
        GameState2.settings.signinGplus = true;
        // The settings are saved right after signinGplus changes, so the stored settings hold the
        // new choice.
        SettingsStore.save(GameState2.activity, GameState2.settings);
        // Each flag is cleared before its request runs, so a later sign-in does not repeat the
        // request.
        if (GameState2.achievementsRequested) {
            GameState2.achievementsRequested = false;
            GameState2.showAchievements();
        }
        if (GameState2.needsSignIn) {
            GameState2.needsSignIn = false;
            HashUtil.showInfo();
        }
    }

    /**
     * Code 26: asks the games service for the achievements screen; the task's result is its
     * Intent.
     */
    @Override
    public void accept(Object connection, Object source) {
        RemoteBase service = (GamesServiceProxy) ((GamesConnection) connection).getService();
        Parcel reply = service.transactForReply(service.obtainParcel(), GamesService.ACHIEVEMENTS_INTENT);
        Intent intent = (Intent) ParcelHelper.readTyped(reply, Intent.CREATOR);
        // The Intent is read before the reply parcel is recycled, and only after that is the
        // source completed with the Intent as its result.
        reply.recycle();
        ((CompletionSource) source).setResult(intent);
    }
}
