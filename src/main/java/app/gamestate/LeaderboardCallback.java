/*
 * Handles the result of fetching a Play Games intent, with mode choosing the reaction. On success
 * the returned Intent is launched for a result from the shared activity. On failure the
 * exception's status code decides whether to start sign-in. For mode 1,
 * HashUtil.leaderboardAttempts allows one sign-in retry before an error toast is posted to the UI
 * thread.
 */
package app.gamestate;

import android.content.Intent;
import android.util.Log;

import api.StatusException;

import app.tasks.FailureListener;
import app.tasks.SuccessListener;

import util.HashUtil;

public final class LeaderboardCallback implements SuccessListener, FailureListener {
    /**
     * 0 picks the special success branch and 1 the special failure branch; any other value takes
     * the default branches.
     */
    public final int mode;

    public LeaderboardCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onSuccess(Object o) {
        switch (this.mode) {
            case 0: {
                Intent intent = (Intent) o;
                Log.d("GStats", "Got leaderboard intent successfully");
                // Clearing the counter gives a later sign-in-required failure its one retry again.
                HashUtil.leaderboardAttempts = 0;
                // The different request codes, 4272 here and 4271 below, let onActivityResult tell
                // the two launches apart.
                GameState2.activity.startActivityForResult(intent, 4272);
                return;
            }
            default: {
                GameState2.activity.startActivityForResult((Intent) o, 4271);
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        switch (this.mode) {
            default: {
                Log.e("Gamestate.java", "Failed to get achievements intent", exception);
                // Only a StatusException with code 4, which the code logs as sign-in required,
                // sets achievementsRequested and starts sign-in. Other failures are only logged.
                if (exception instanceof StatusException && ((StatusException) exception).status.statusCode == 4) {
                    Log.d("Gamestate.java", "Sign-in required, triggering sign-in flow");
                    GameState2.achievementsRequested = true;
                    GameState2.playGamesHelper.startSignIn();
                }
                return;
            }
            case 1: {
                Log.e("GStats", "Failed to get leaderboard intent", exception);
                if (exception instanceof StatusException) {
                    int statusCode = ((StatusException) exception).status.statusCode;
                    Log.e("GStats", "ApiException status code: " + statusCode);
                    if (statusCode == 4) {
                        // The counter starts at 0. The first code 4 failure raises it to 1 and
                        // starts sign-in. The next one finds 1, resets it to 0 and shows the
                        // toast. Failures with other codes only log.
                        if (HashUtil.leaderboardAttempts < 1) {
                            HashUtil.leaderboardAttempts++;
                            Log.d("GStats", "Sign-in required, attempt " + HashUtil.leaderboardAttempts + " - triggering sign-in flow");
                            GameState2.needsSignIn = true;
                            HashUtil.gameHelper.startSignIn();
                            return;
                        }
                        Log.e("GStats", "Sign-in still required after 1 retries. This may be a configuration issue in Google Play Console.");
                        HashUtil.leaderboardAttempts = 0;
                        GameState2.activity.runOnUiThread(new LeaderboardErrorToast());
                    }
                }
            }
        }
    }
}
