/*
 * Two static helpers for full-screen play on API 30 and later: one lets content draw under the
 * system bars, the other sets how hidden bars come back.
 */
package window;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * The API 30+ half of Spaceconquer.hideSystemUi.
 */
public final class WindowUtil {
    public static void prepareWindow(Window window) {
        // Content is laid out behind the hidden bars.
        window.setDecorFitsSystemWindows(false);
    }

    /**
     * Sets only the swipe behaviour; the bars are not hidden here.
     */
    public static void applyControllerFlags(WindowInsetsController controller) {
        // A swipe shows the bars for a moment, as IMMERSIVE_STICKY does on older releases.
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
