/*
 * Collects UI updates into one Runnable, with action choosing which view change to apply.
 * Instances are posted to GameState2.mainHandler. run reads the shared GameState2 and
 * TutorialLevel state when it executes, not when it was posted.
 */
package app.gamestate;

import android.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.highscore.LadderController;

import com.pridevex.pwars.R;

public final class UiAction implements Runnable {

    @Override
    public final void run() {
        switch (action) {
            // Actions 0 to 6 drive the menus and the ladder. 7 and 8 drive the tutorial panels,
            // and 9 or any unknown value hides both panels.
            case 0:
                GameState2.showSignInDialog();
                return;
            // Swaps the main or purchase menu for settings.
            case 1:
                GameState2.setMainMenuVisible(false);
                GameState2.setIapMenuVisible(false);
                GameState2.setSettingsMenuVisible(true);
                GameState2.updateGplusButton();
                GameState2.trackScreen("Settings");
                return;
            case 2:
                Log.d("pw_gs", "should show pos: " + GameState2.stats.getCurrPos());
                ((TextView) GameState2.activity.findViewById(R.id.txtSkirm_menuLadder)).setText(GameState2.stats.getCurrPos());
                // A ladder difference of 1 shows an advancement dialog with the league cap for
                // player_league minus 1. For example, league 3 shows the cap of league 2. The
                // button's action 4 does nothing beyond closing the dialog.
                if (GameState2.stats.getLadderDiff() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GameState2.activity);
                    builder.setMessage(String.format(GameState2.activity.getString(R.string.highscore_advance), Integer.valueOf(LadderController.getLeagueCap(GameState2.settings.player_league - 1))));
                    builder.setCancelable(true).setPositiveButton(R.string.highscore_advanceOK, new DialogClickListener(4));
                    builder.create().show();
                    return;
                }
                return;
            case 3:
                Log.d("pw_gs", "callback ladder pos");
                // Action 3 reposts itself as action 2, so the ladder update runs on a later pass
                // of the main loop.
                GameState2.mainHandler.post(new UiAction(2));
                return;
            case 4:
                GameState2.updateSkirmishMenu();
                return;
            case 5:
                // PAUSE and LOADING show the pause panel with a matching title. IGMENU and every
                // other state hide it. Each inner branch returns, so case 5 never falls through
                // into startGame.
                switch (GameState2.gameState) {
                    case PAUSE:
                        GameState2.activity.findViewById(R.id.skirm_Pause).setVisibility(View.VISIBLE);
                        ((TextView) GameState2.activity.findViewById(R.id.txtSkirm_head)).setText(R.string.skirm_titlePause);
                        return;
                    case IGMENU:
                    default:
                        GameState2.activity.findViewById(R.id.skirm_Pause).setVisibility(View.GONE);
                        return;
                    case LOADING:
                        GameState2.activity.findViewById(R.id.skirm_Pause).setVisibility(View.VISIBLE);
                        ((TextView) GameState2.activity.findViewById(R.id.txtSkirm_head)).setText(R.string.loading);
                        return;
                }
            case 6:
                GameState2.startGame();
                return;
            case 7:
                // The text defaults to the first description, so an unknown stage logs an error
                // and still shows the stage 0 text. Both panels get the same text, so switching
                // layout with action 8 needs no text refresh.
                int tutorialTextID = R.string.tut_Desc1;
                switch (TutorialLevel.tutorialStage) {
                    case 0:
                        tutorialTextID = R.string.tut_Desc1;
                        break;
                    case 1:
                        tutorialTextID = R.string.tut_Desc2;
                        break;
                    case 2:
                        tutorialTextID = R.string.tut_Desc3;
                        break;
                    case 3:
                        tutorialTextID = R.string.tut_Desc4;
                        break;
                    default:
                        Log.e("space-conquer", "Tutorial: Unknown stage of tutorial: " + TutorialLevel.tutorialStage);
                        break;
                }
                ((TextView) GameState2.activity.findViewById(R.id.txtTutDesc)).setText(Html.fromHtml(GameState2.activity.getString(tutorialTextID)));
                ((TextView) GameState2.activity.findViewById(R.id.txtTutDescLand)).setText(Html.fromHtml(GameState2.activity.getString(tutorialTextID)));
                return;
            case 8:
                // Shows only the panel that matches the current orientation.
                if (GameState2.isLandscape()) {
                    GameState2.activity.findViewById(R.id.linTut).setVisibility(View.GONE);
                    GameState2.activity.findViewById(R.id.linTutLand).setVisibility(View.VISIBLE);
                    return;
                }
                GameState2.activity.findViewById(R.id.linTut).setVisibility(View.VISIBLE);
                GameState2.activity.findViewById(R.id.linTutLand).setVisibility(View.GONE);
                return;
            default:
                GameState2.activity.findViewById(R.id.linTut).setVisibility(View.GONE);
                GameState2.activity.findViewById(R.id.linTutLand).setVisibility(View.GONE);
                return;
        }
    }

    public UiAction(int action) {
        this.action = action;
    }

    public final int action;
}
