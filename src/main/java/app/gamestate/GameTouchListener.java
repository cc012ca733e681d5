/*
 * Queues a copy of each touch made during GAME and consumes every touch.
 */
package app.gamestate;

import android.view.MotionEvent;
import android.view.View;

public final class GameTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (GameState2.gameState == GameState.GAME) {
            // obtain copies the event, since the framework may reuse the original after onTouch
            // returns.
            GameState2.touchEvents.add(MotionEvent.obtain(event));
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
