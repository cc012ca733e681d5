/*
 * Gives the menu screens back-key handling as a Level2 whose touch and pause hooks do nothing.
 * onKey checks which menu views are visible and steps back one level. It checks the
 * attemptsInsuficiantInfo notice first, then the purchase menu, then any screen that has hidden
 * the main menu. Returning false leaves the key to default handling.
 */
package app.gamestate;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.pridevex.pwars.R;

import game.conquest.Level2;

public final class MenuInputHandler extends Level2 {
    @Override
    public final void handleTouch(MotionEvent event) {
    }

    @Override
    public final boolean onKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Only the back key is handled; every other key returns false.
            return false;
        }
        // While the attemptsInsuficiantInfo view is up, it is swapped back for the level list.
        if (GameState2.activity.findViewById(R.id.attemptsInsuficiantInfo).getVisibility() == View.VISIBLE) {
            GameState2.activity.findViewById(R.id.levelList).setVisibility(View.VISIBLE);
            GameState2.activity.findViewById(R.id.attemptsInsuficiantInfo).setVisibility(View.GONE);
            return true;
        } else if (GameState2.activity.findViewById(R.id.iapMenu).getVisibility() == View.VISIBLE) {
            GameState2.setIapMenuVisible(false);
            GameState2.setSettingsMenuVisible(true);
            return true;
        } else if (GameState2.activity.findViewById(R.id.mainMenu).getVisibility() == View.GONE) {
            GameState2.setSettingsMenuVisible(false);
            GameState2.setViewVisible(R.id.txtMainTitle, false);
            GameState2.setViewVisible(R.id.ladderMenu, false);
            GameState2.setViewVisible(R.id.imgPlanet, false);
            // From level selection, back returns to the challenge menu; from any other submenu it
            // returns to the main menu.
            if (GameState2.activity.findViewById(R.id.levelSelMenu).getVisibility() == View.VISIBLE) {
                GameState2.setChallengeMenuVisible(false);
                GameState2.showChallengeMenu();
                return true;
            }
            GameState2.setChallengeMenuVisible(false);
            GameState2.setViewVisible(R.id.txtMainTitle, false);
            GameState2.setViewVisible(R.id.challengeMenu, false);
            GameState2.setViewVisible(R.id.imgPlanet, false);
            GameState2.setMainMenuVisible(true);
            return true;
        } else {
            // The main menu is already showing, so false lets the system handle back.
            return false;
        }
    }

    @Override
    public final void onPause() {
    }
}
