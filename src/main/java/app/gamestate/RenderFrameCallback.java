/*
 * Drives rendering from display frames. On each frame it requests a GL render except while loading
 * or on the main menu, and re-posts itself for as long as frameCallbackPosted stays set.
 */
package app.gamestate;

import android.view.Choreographer;

public final class RenderFrameCallback implements Choreographer.FrameCallback {
    @Override
    public final void doFrame(long frameTimeNanos) {
        if (GameState2.frameCallbackPosted && !(GameState2.gameState == GameState.LOADING || GameState2.gameState == GameState.MAINMENU)) {
            GameState2.glView.requestRender();
        }
        if (GameState2.frameCallbackPosted) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
