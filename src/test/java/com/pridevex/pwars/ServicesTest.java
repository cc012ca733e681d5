/*
 * Checks Play Games sign-in, the achievement and leaderboard screens, interstitial ads and in-app
 * billing as the app wires them up at launch. Tests launch the activity, usually dismiss the
 * dialog the start leaves open, and then drive the settings or highscore menus. Afterwards they
 * read the static state in GameState2, GameGlobals and GamesService.instance. The saved
 * signinGplus preference decides whether the start signs in by itself, and a successful or refused
 * sign-in writes it back.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Arrays;

import ads.manager.InterstitialAdManager;
import app.gamestate.GameGlobals;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.highscore.SkirmishMenu;
import billing.BillingHelper;
import games.sdk.GamesSdkInitializer;
import games.signin.GameHelper;
import gamesclient.GamesService;
import support.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ServicesTest extends AppTest {
    /**
     * The same preferences file SpaceconSettings is saved under, where signinGplus is kept.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SpaceconSettings.class.getName(), 0);
    }

    /** Clicks Sign in on the sign-in dialog on top. */
    private static void signInOnDialog() {
        // The sign-in dialog must be the latest one and be showing; the positive button signs in,
        // and idle lets the sign-in finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void launchSignedIn() {
        // Written before launch, so the start itself signs in; the dialog the start leaves open is
        // then dismissed.
        prefs().edit().putBoolean("signinGplus", true).commit();
        launch();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(GameState2.playGamesHelper.authenticated);
    }

    private IntentForResult started() {
        // Each call takes the next activity started for a result, or null when none is left, so a
        // following null proves that exactly one was started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void signInFromSettingsHidesTheButtonAndIsRemembered() {
        launch();
        // Launch must set up both the sign-in helper and the games SDK.
        assertTrue(GameHelper.initialized && GamesSdkInitializer.initialized);
        GameHelper helper = GameState2.playGamesHelper;
        assertFalse(helper.authenticated);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(R.id.btnSettings);
        click(R.id.btnSettingsGplus);
        signInOnDialog();
        assertTrue(helper.authenticated);
        assertTrue(GamesService.instance.signedIn);
        assertFalse(shown(R.id.btnSettingsGplus));
        // A successful sign-in saves signinGplus as true, which launchSignedIn relies on at the
        // next start.
        assertTrue(prefs().getBoolean("signinGplus", false));
    }

    @Test
    public void startSignsInWhenTheSettingIsOn() {
        launchSignedIn();
        assertTrue(GamesService.instance.signedIn);
        assertFalse(shown(R.id.btnSettingsGplus));
    }

    @Test
    public void aRefusedSignInBringsTheButtonBackAndTurnsItOff() {
        launch();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        GameState2.settings.signinGplus = true;
        // The setting starts as on and the service is made to refuse, so the test can check that
        // the refusal switches the setting off.
        GamesService.setRefusing(true);
        click(R.id.btnSettings);
        click(R.id.btnSettingsGplus);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs a single main-thread task, so the sign-in is still in progress when the button is
        // pressed again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // pressed again while the sign-in runs: the button shows it in progress
        Button gplus = activity.findViewById(R.id.btnSettingsGplus);
        gplus.performClick();
        assertFalse(gplus.isEnabled());
        idle();
        assertFalse(GameState2.playGamesHelper.authenticated);
        // Once the refusal has run, the button is enabled again and shows the sign-in label, and
        // the saved setting is false.
        assertTrue(gplus.isEnabled());
        assertEquals(activity.getString(R.string.settings_GplusIn), gplus.getText().toString());
        assertFalse(prefs().getBoolean("signinGplus", true));
    }

    @Test
    public void achievementsSignedInShowTheAchievementsScreen() {
        launchSignedIn();
        click(R.id.btnSettings);
        click(R.id.btnSettingsAchievements);
        IntentForResult shown = started();
        // The achievements screen is started for a result with request code 4271.
        assertEquals(4271, shown.requestCode);
        assertEquals(GamesService.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
    }

    @Test
    public void achievementsNotSignedInAskForSignInAndShowAfter() {
        launch();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(R.id.btnSettings);
        click(R.id.btnSettingsAchievements);
        // Without sign-in nothing starts until the dialog is accepted; afterwards exactly one
        // achievements screen opens.
        assertNull(started());
        signInOnDialog();
        assertEquals(GamesService.ACTION_SHOW_ACHIEVEMENTS, started().intent.getAction());
        assertNull(started());
    }

    @Test
    public void achievementsRefusedWithStatus4SignInOnce() {
        launch();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // the helper thinks the player signed in; the service says otherwise
        GameState2.playGamesHelper.authenticated = true;
        click(R.id.btnSettings);
        click(R.id.btnSettingsAchievements);
        // The service signs in once and the achievements screen opens once, with the same request
        // code 4271.
        assertTrue(GamesService.instance.signedIn);
        assertEquals(4271, started().requestCode);
        assertNull(started());
    }

    @Test
    public void winsInRowEntryShowsTheLeaderboardAfterSignIn() {
        launch();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(R.id.btnHighscore);
        Spinner leagues = activity.findViewById(R.id.ladderLeagueSelect);
        assertEquals("WINR", leagues.getItemAtPosition(leagues.getCount() - 1));
        // Choosing the last spinner entry without sign-in signs in first, then opens the
        // wins-in-a-row leaderboard with request code 4272.
        leagues.setSelection(leagues.getCount() - 1);
        idle();
        assertTrue(GamesService.instance.signedIn);
        IntentForResult shown = started();
        assertEquals(4272, shown.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_wins_in_a_row), shown.intent.getStringExtra(GamesService.EXTRA_ID));
        assertNull(started());
    }

    @Test
    public void aWinUnlocksAchievementsAndSubmitsTheStreak() {
        launchSignedIn();
        // Five wins on distinct seeds each count; a seed already won would add only time. That
        // gives one unlock, five increments and five score submissions, the last of which is the
        // streak of 5.
        for (int seed = 1; seed <= 5; seed++) {
            GameState2.stats.addGame(GameState.WON, seed);
        }
        idle();
        GamesService service = GamesService.instance;
        assertEquals(Arrays.asList("achievement_unbeatable_i"), service.unlocked);
        assertEquals(5, service.increments.size());
        assertEquals(5, service.scores.size());
        GamesService.Entry last = service.scores.get(4);
        assertEquals(activity.getString(R.string.leaderboard_wins_in_a_row), last.id);
        assertEquals(5, last.value);
    }

    @Test
    public void anAdLoadsShowsAtAMilestoneAndTheNextLoads() {
        launch();
        InterstitialAd first = GameState2.interstitialAd;
        assertNotNull(first);
        GameState2.settings.tutBotStrShow = false;
        // six wins with the step of 2 make a milestone
        GameState2.stats.won = 6;
        GameState2.gameState = GameState.WON;
        // In the WON state the menu shows the loaded ad at the milestone and then loads a new one
        // in its place.
        new SkirmishMenu().onMenuShown();
        idle();
        assertTrue(((InterstitialAdManager) first.adManager).shown);
        assertNotNull(GameState2.interstitialAd);
        assertNotSame(first, GameState2.interstitialAd);
        // without a network the next load fails and drops the ad
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameState2.loadAd();
        idle();
        // A failed load leaves no ad held at all.
        assertNull(GameState2.interstitialAd);
    }

    @Test
    public void billingIsUnavailableWithoutTheStoreService() {
        launch();
        assertFalse(GameGlobals.billing.bound);
        // Without a store service, the first log line under the Billing tag reports billing as
        // unavailable.
        assertTrue(ShadowLog.getLogsForTag("Billing").get(0).msg.contains("Billing service unavailable on device."));
    }

    @Test
    public void billingBindsTheStoreServiceAndIsDisposedOnDestroy() {
        // Registers a service that resolves for the store's billing bind intent and binds it to a
        // service object, so the app's bind succeeds at launch.
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = "com.android.vending";
        ri.serviceInfo.name = "InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), ri);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new com.android.vending.billing.InAppBillingService());
        launch();
        BillingHelper billing = GameGlobals.billing;
        assertTrue(billing.bound);
        assertTrue(billing.setupDone);
        assertTrue(ShadowLog.getLogsForTag("Billing").get(0).msg.contains("In-app billing set up"));
        // Destroying the activity disposes the helper, clears GameGlobals.billing and unbinds
        // exactly one connection.
        activity.onDestroy();
        assertNull(GameGlobals.billing);
        assertTrue(billing.disposed);
        assertFalse(billing.bound);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
