/*
 * Routes a dialog button click to one fixed reaction chosen by the integer given at construction,
 * so one class serves several dialogs. onClick reads only the stored action and works through
 * static members of GameState2; the dialog and button index it receives are not used.
 */
package app.gamestate;

import android.content.DialogInterface;

import util.HashUtil;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final void onDismissAction(DialogInterface dialogInterface, int i) {
    }

    private final void onIgnoreAction(DialogInterface dialogInterface, int i) {
    }

    private final void onNegativeAction(DialogInterface dialogInterface, int i) {
    }

    private final void onNeutralAction(DialogInterface dialogInterface, int i) {
    }

    private final void onPositiveAction(DialogInterface dialogInterface, int i) {
    }

    private final void onRetryAction(DialogInterface dialogInterface, int i) {
    }

    public DialogClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Actions 0 and 1 both send a tracker hit, and only 0 also posts resumeTask to the main
        // handler. Action 2, and any value other than 0, 1, 3 or 8 (such as 4), does nothing
        // beyond closing the dialog.
        switch (this.action) {
            case 0:
                GameState2.sendTrackerHit();
                GameState2.mainHandler.post(GameState2.resumeTask);
                return;
            case 1:
                GameState2.sendTrackerHit();
                return;
            case 2:
                return;
            case 3:
                HashUtil.openStorePage(GameState2.activity);
                return;
            case 8:
                GameState2.playGamesHelper.startSignIn();
                return;
            default:
                return;
        }
    }

    public final int action;
}
