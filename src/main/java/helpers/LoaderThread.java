/*
 * Runs level setup on its own thread. Holding GameState2.stateLock across creation, start and the
 * state switch keeps any code that takes the same lock from seeing a half-built level. The menu
 * refresh is posted only after the lock is released.
 */
package helpers;

import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.highscore.SkirmishMenu;
import game.conquest.Level2;

/**
 * Builds a level off the UI thread, under the state lock so that no frame sees it half built:
 * 1 the next skirmish level (a new SkirmishMenu, which takes its seed from Stats.getSeed()),
 * 2 the current screen as it was set (startGame), 3 the current level again as it began
 * (rematch). The game then runs, or waits paused when the level says so (a weak bot), and the
 * pause overlay is refreshed on the UI thread.
 */
public final class LoaderThread extends Thread {
    public final int code;

    public LoaderThread(int code) {
        this.code = code;
    }

    @Override
    public void run() {
        synchronized (GameState2.stateLock) {
            if (code == 1) {
                // Only code 1 replaces the screen; the other codes work on whatever currentScreen
                // already holds, and any code but 3 takes the start path.
                GameState2.currentScreen = new SkirmishMenu();
            }
            Level2 level = GameState2.currentScreen;
            if (code == 3) {
                level.restart();
            } else {
                level.start();
            }
            // Read after start or restart, so the level's own setup decides whether play begins
            // paused.
            GameState2.gameState = level.paused ? GameState.PAUSE : GameState.GAME;
        }
        GameState2.postMenuRefresh(true);
    }
}
