/*
 * Base for Robolectric tests that drive the real activity. A class-wide setup starts one local web
 * host and points the app at it through a system property. Each test then calls launch, which
 * resets shared statics and builds the activity. The helpers idle, click and shown let tests act
 * on views and wait for background work between steps. Subclasses must call launch before they use
 * activity or the helpers.
 */
package com.pridevex.pwars;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.gamestate.GameState2;
import app.gamestate.TutorialLevel;
import games.sdk.GamesAuthenticator;
import games.sdk.GamesSdkInitializer;
import games.signin.GameHelper;
import gamesclient.GamesService;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import webhost.WebHost;

/**
 * Starts Spaceconquer as the launcher does, against the web hosts' stand-in on 127.0.0.1. Each test
 * is a fresh install (Robolectric resets preferences and files); the program's statics that outlive
 * an activity are cleared first, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Kept across all subclasses: the null check starts it once and later test classes reuse it.
     */
    protected static WebHost host;
    protected Spaceconquer activity;

    @BeforeClass
    public static void startHost() throws Exception {
        if (host == null) {
            host = WebHost.start(0);
        }
        // Set for every class, so a test that pointed the property elsewhere does not affect the
        // next class.
        System.setProperty("pwars.host", host.url());
    }

    protected Spaceconquer launch() {
        GameState2.challengeMenu = null;
        GameState2.interstitialAd = null;
        GameState2.touchEvents.clear();
        GameState2.eventQueue.queue.clear();
        GameState2.achievementsRequested = false;
        GameState2.needsSignIn = false;
        TutorialLevel.tutorialStage = -1;
        Stats.lastUnlockTime = 0;
        GamesSdkInitializer.instance.set(null);
        GamesSdkInitializer.initialized = false;
        GamesAuthenticator.instanceRef.set(null);
        GameHelper.initialized = false;
        GamesService.instance = null;
        GamesService.setRefusing(false);
        // The render loop re-posts its frame callback for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // setup runs create, start and resume, so the views exist when launch returns.
        activity = Robolectric.buildActivity(Spaceconquer.class).setup().get();
        idle();
        return activity;
    }

    /** Lets background requests finish and runs what they post to the main thread. */
    protected static void idle() {
        // Eight rounds, each 50 ms of looper time plus 40 ms of real sleep. Real threads need wall
        // time to finish, and the paused looper only runs their posts as its clock moves. That is
        // about 320 ms of real time per call.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever is due now without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        // findViewById gives null for an id that is not in the current layout, and the call then
        // throws NullPointerException.
        activity.findViewById(id).performClick();
        idle();
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
