/*
 * Edits the given params in place. The new mode takes effect only once the caller sets these
 * params on the window.
 */
package display;

import android.view.WindowManager;

public final class DisplayUtil {
    /**
     * Lets the window draw into the display cutout on the short edges (API 28+).
     */
    public static void allowCutout(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
