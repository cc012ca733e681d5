/*
 * Handles completed authentication tasks for a GameHelper and updates its authenticated and
 * signInInProgress flags from the task's AuthenticationResult. Mode 0 reports a sign-in attempt
 * and maps failure, success and succeeded-but-unauthenticated to SignInResultRunnable modes 3, 1
 * and 2. Other modes handle a status check. An authenticated user yields mode 0. Otherwise
 * autoSignIn triggers GameHelper.startSignIn, or the user is left signed out. A result is posted
 * on the activity's UI thread, and only when a listener is set.
 */
package games.signin;

import android.util.Log;

import auth.AuthenticationResult;

import tasks.Task;
import tasks.TaskCompleteListener;

public final class SignInCallback implements TaskCompleteListener {
    public final int mode;
    public final GameHelper gameHelper;

    public SignInCallback(GameHelper gameHelper, int mode) {
        this.mode = mode;
        this.gameHelper = gameHelper;
    }

    @Override
    public final void onComplete(Task task) {
        boolean isAuthenticated;
        GameHelper gameHelper = this.gameHelper;
        // mode 0: result of a sign-in attempt, otherwise: result of the authentication check
        switch (this.mode) {
            case 0:
                // Cleared first, so every outcome below, failure included, allows a new
                // startSignIn.
                gameHelper.signInInProgress = false;
                if (!task.isSuccessful()) {
                    Log.e("GameHelper", "Sign-in task failed", task.getException());
                    gameHelper.authenticated = false;
                    if (gameHelper.listener != null) {
                        // Mode 3 falls into SignInResultRunnable's default branch, which is the
                        // login-failed path.
                        gameHelper.activity.runOnUiThread(new SignInResultRunnable(gameHelper, 3));
                        return;
                    }
                    return;
                }
                AuthenticationResult result = (AuthenticationResult) task.getResult();
                isAuthenticated = result.authenticated;
                Log.d("GameHelper", "Sign-in task successful, isAuthenticated: " + String.valueOf(isAuthenticated));
                if (isAuthenticated) {
                    gameHelper.authenticated = true;
                    Log.d("GameHelper", "Sign-in successful and authenticated");
                    if (gameHelper.listener != null) {
                        gameHelper.activity.runOnUiThread(new SignInResultRunnable(gameHelper, 1));
                        return;
                    }
                    return;
                }
                gameHelper.authenticated = false;
                Log.w("GameHelper", "Sign-in task succeeded but user not authenticated");
                if (gameHelper.listener != null) {
                    // Mode 2 also reaches that default branch, so an unauthenticated success is
                    // handled like a failure.
                    gameHelper.activity.runOnUiThread(new SignInResultRunnable(gameHelper, 2));
                }
                return;
            default:
                if (task.isSuccessful()) {
                    AuthenticationResult checkResult = (AuthenticationResult) task.getResult();
                    isAuthenticated = checkResult.authenticated;
                } else {
                    // A failed check counts as not authenticated rather than as an error, so it
                    // can still lead to automatic sign-in.
                    isAuthenticated = false;
                }
                Log.d("GameHelper", "isAuthenticated check: " + String.valueOf(isAuthenticated));
                if (!isAuthenticated) {
                    if (gameHelper.autoSignIn) {
                        Log.d("GameHelper", "Attempting automatic sign-in");
                        // startSignIn returns early if a sign-in is already in progress, and
                        // nothing is posted to the listener from here.
                        gameHelper.startSignIn();
                        return;
                    }
                    Log.d("GameHelper", "Not signed in, waiting for user action");
                    gameHelper.authenticated = false;
                    return;
                }
                Log.d("GameHelper", "Already signed in");
                gameHelper.authenticated = true;
                gameHelper.signInInProgress = false;
                if (gameHelper.listener != null) {
                    gameHelper.activity.runOnUiThread(new SignInResultRunnable(gameHelper, 0));
                    return;
                }
                return;
        }
    }
}
