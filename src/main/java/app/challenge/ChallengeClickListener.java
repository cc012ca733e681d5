/*
 * Handles taps in the challenge level list. If the challenge set's time window is closed, it shows
 * a toast. If the tapped level has used all its attempts, it swaps the list for the buy panel.
 * Otherwise it builds a ChallengeSkirmishMenu from the level, makes it the current screen and
 * posts the screen update. challengeSet must be set before the listener is attached, because every
 * tap reads it.
 */
package app.challenge;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pridevex.pwars.R;

import app.gamestate.GameState2;
import game.conquest.Level2;

public final class ChallengeClickListener implements AdapterView.OnItemClickListener {

    public LoadTask loadTask;
    public Challenge challengeSet;
    public MultiRowAdapter adapter;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The window is inclusive at both ends: with startTime 1000 and endTime 5000, a tap at
        // 5000 gives timeRemaining 0 and timeUntilStart -4000, so the challenge is active; a tap
        // at 999 gives timeUntilStart 1 and shows the toast.
        long timeRemaining = this.challengeSet.endTime - System.currentTimeMillis();
        long timeUntilStart = this.challengeSet.startTime - System.currentTimeMillis();

        boolean challengeActive = (timeRemaining >= 0) && (timeUntilStart <= 0);

        if (!challengeActive) {
            Toast.makeText(GameState2.activity, R.string.challenge_expired, Toast.LENGTH_LONG).show();
        } else {
            // The adapter's items must be ChallengeLevel, or this cast throws.
            ChallengeLevel level = (ChallengeLevel) parent.getItemAtPosition(position);

            // The allowed total includes bonus attempts, so with 3 plus 1 allowed, play is blocked
            // once 4 have been used.
            if (level.attemptsUsed >= level.attempts + level.bonusAttempts) {
                GameState2.activity.findViewById(R.id.levelList).setVisibility(View.GONE);
                GameState2.activity.findViewById(R.id.attemptsInsuficiantInfo).setVisibility(View.VISIBLE);
                GameState2.activity.findViewById(R.id.btnChallBuy_Unlock).setEnabled(GameState2.settings.coins >= 10);
            } else {
                ChallengeSkirmishMenu menu = new ChallengeSkirmishMenu();
                menu.challenge = level;
                menu.challengeSet = this.challengeSet;
                menu.seed = level.seed;
                // Difficulty is scaled down by ten: 5 gives 0.5 and an unpaused start, while 3
                // gives 0.3, below 0.4, so the menu starts paused.
                menu.botStrength = level.difficulty / 10f;
                menu.paused = menu.botStrength < 0.4;
                menu.homes = level.homes;
                menu.neutrals = level.neutrals;

                GameState2.trackScreen("lvlChallenge");
                // currentScreen is set before the preview check because that block reads it back
                // to flag the capture.
                GameState2.currentScreen = menu;

                if (!level.getPreviewFile().exists()) {
                    // request a preview image of the level to be captured
                    Level2 current = GameState2.currentScreen;
                    // This builds the same name as ChallengeLevel.getPreviewFile, minus the ".png"
                    // suffix.
                    String previewName = "chPrev_" + level.challengeId + "_" + level.mapId;
                    current.capturePreview = true;
                    current.previewScale = 0.2f;
                    current.previewName = previewName;
                }

                // The screen switch only takes effect when the main handler runs screenUpdateTask.
                GameState2.mainHandler.post(GameState2.screenUpdateTask);
            }
        }
    }
}
