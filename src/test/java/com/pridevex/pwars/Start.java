/*
 * Starts the local web host on a free port and points pwars.host at it, then builds the activity
 * with frames paused. It pumps the main looper for about two seconds, so background results
 * arrive. It then prints every visible non-empty text, and those of a showing dialog, before
 * drawing the window into a PNG and stopping the host.
 */
package com.pridevex.pwars;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import webhost.WebHost;

/**
 * The start command (README): runs the program in its host here, Robolectric, as a phone would.
 * Spaceconquer is created, started and resumed against the web hosts' stand-in on 127.0.0.1; the
 * texts on screen are printed and a screenshot is written to target/screenshot.png.
 * Surefire leaves it out of the test run; `mvn -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        WebHost host = WebHost.start(0);
        // Set before the activity is built, so its first requests already go to this host.
        System.setProperty("pwars.host", host.url());
        // The render loop re-posts its frame callback for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Spaceconquer activity = Robolectric.buildActivity(Spaceconquer.class).setup().get();
        // Background requests (user id, version check) post their results to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== Spaceconquer, texts on screen ==");
        print(screen);
        // A dialog has its own window outside the activity's view tree, so it is printed
        // separately.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== dialog on top ==");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        // The bitmap takes the laid-out size of the window; native graphics mode makes draw()
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        host.stop();
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree. Text views, buttons included, print
        // depth-first in child order, and empty ones are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
