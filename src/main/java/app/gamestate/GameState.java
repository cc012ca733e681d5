/*
 * Names the screen and play phases that GameState2.gameState switches between.
 */
package app.gamestate;

public enum GameState {
    GAME, PAUSE, IGMENU, LOADING, LOST, WON, MAINMENU;

    private GameState() {
    }
}
