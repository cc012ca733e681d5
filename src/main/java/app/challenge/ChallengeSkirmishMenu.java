/*
 * Skirmish screen for one challenge level. When the pause menu opens it relabels the exit button
 * and hides the wins row. On exit it returns to the set's level select. On a win it records the
 * elapsed time and, if that completes every level of a set whose rank is -1, reports the set
 * completed. ChallengeClickListener fills in challenge and challengeSet, and the callbacks
 * dereference them.
 */
package app.challenge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridevex.pwars.R;

import app.gamestate.GameState;
import app.gamestate.GameState2;
import game.conquest.SkirmishMode;
import storage.SettingsStore;

public final class ChallengeSkirmishMenu extends SkirmishMode {
    public ChallengeLevel challenge;
    public Challenge challengeSet;

    @Override
    public final void onExit() {
        GameState2 gs = GameState2.instance;

        // The main menu is shown first and then the level select for the same set, so the player
        // lands back in that set's list.
        GameState2.showMainMenu();
        gs.showLevelSelect(this.challengeSet);
    }

    @Override
    public final void onMenuShown() {
        Button exitBtn = (Button) GameState2.activity.findViewById(R.id.btnSkirmishExit);
        exitBtn.setText(R.string.skirm_returnChallenge);

        // Continue is hidden only after a win or loss; a bestTime still at -1 is passed to
        // formatTime unchanged.
        if (GameState2.gameState == GameState.WON || GameState2.gameState == GameState.LOST) {
            GameState2.activity.findViewById(R.id.btnSkirmishContinue).setVisibility(View.GONE);

            TextView subText = (TextView) GameState2.activity.findViewById(R.id.txtSkirm_menuSub);
            subText.setText(new StringBuilder(subText.getText()).append(" [").append(SettingsStore.formatTime(this.challenge.bestTime)).append("]"));
        }

        GameState2.activity.findViewById(R.id.txtSkirm_menuWinsRow).setVisibility(View.GONE);
    }

    @Override
    public final void onResultChanged() {
        if (GameState2.gameState == GameState.WON) {
            // The boolean from updateChallenge gates both the record flag and the completion
            // check.
            if (GameState2.stats.updateChallenge(this.challengeSet, this.challenge, GameState2.currentScreen.elapsedTime)) {
                GameState2.isRecordSkirmish = true;

                if (this.challengeSet.rank == -1) {
                    // allComplete stays true only if every level has a completedTime other than
                    // -1. After the first -1, the && skips further checks, and an empty maps list
                    // counts as complete.
                    boolean allComplete = true;

                    for (ChallengeLevel c : this.challengeSet.maps) {
                        allComplete = allComplete && (c.completedTime != -1);
                    }

                    if (allComplete) {
                        GameState2.isChallengeLevel = true;
                        GameState2.stats.challengeCompleted();
                    }
                }
            }
        }

        // pauseTask is posted on every result change, whether the game was won or not.
        GameState2.mainHandler.post(GameState2.pauseTask);
    }
}
