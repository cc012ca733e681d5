/*
 * Runnable that shows a long leaderboard error toast on the shared activity.
 */
package app.gamestate;

import android.widget.Toast;

public final class LeaderboardErrorToast implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(GameState2.activity, "Could not access leaderboard. Please check Play Games sign-in.", Toast.LENGTH_LONG).show();
    }
}
