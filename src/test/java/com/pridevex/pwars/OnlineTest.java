/*
 * Drives the app's online features against the local web host: the user number on first start, the
 * version check, name changes, result submission with ladder position, the highscore leagues and
 * the challenges. Each test seeds the host with direct HttpRequest posts or ResultSubmitter calls
 * and drives the UI with clicks and key events. It then drains the main looper with idle() before
 * reading GameState2's shared static state, the saved preferences and the views. Tests may point
 * pwars.host at another server or set a version override, so restoreHost resets both after every
 * test.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.challenge.ChallengeSkirmishMenu;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.highscore.LadderAdapter;
import app.highscore.LadderEntry;
import app.highscore.ResultSubmitter;
import app.network.HttpRequest;
import app.network.NameValue;

import game.conquest.Level2;
import game.conquest.Planet;

import com.sun.net.httpserver.HttpServer;

import gamesclient.GamesService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import storage.SettingsStore;

/** The online jobs, each from Spaceconquer against the web hosts' stand-in. */
public class OnlineTest extends AppTest {
    /**
     * Base address the tests post to themselves when they seed or query the host; the app's own
     * requests follow the pwars.host property instead.
     */
    static final String HOST = "https://game-server.example/";

    /**
     * Runs after every test: clears the version override and points pwars.host back at the local
     * host, which a test may have redirected to a bare server or a /down path.
     */
    @After
    public void restoreHost() {
        System.clearProperty("pwars.host.version");
        System.setProperty("pwars.host", host.url());
    }

    /**
     * Opens the preferences file that SpaceconSettings is saved under, keyed by that class name in
     * private mode 0, so tests can check what the app stored.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SpaceconSettings.class.getName(), 0);
    }

    /** A device that has played before under its own ID, so that the host knows a player of its own. */
    static void ownDevice() {
        // The nanoTime suffix gives each test a device ID that no earlier test registered, so the
        // host sees a player of its own.
        prefs().edit().putString("ID", "tnet" + System.nanoTime()).commit();
    }

    static String unique(String prefix) {
        // nanoTime modulo 36^6 = 2176782336 keeps the suffix to at most six base-36 characters; a
        // remainder of 35, for example, gives "z". Two names differ only if nanoTime moved between
        // the calls.
        return prefix + Long.toString(System.nanoTime() % 2176782336L, 36);
    }

    /**
     * Pairs alternate arguments as name and value, so form("ID", "x", "name", "y") gives two
     * fields; an odd count throws on the last, unpaired name.
     */
    static ArrayList<NameValue> form(String... pairs) {
        ArrayList<NameValue> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new NameValue(pairs[i], pairs[i + 1]));
        }
        return list;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void firstStartObtainsTheUserId() {
        // Precondition: no useId is stored yet, so launch takes the first-start path that asks the
        // host for a number.
        assertFalse(prefs().contains("useId"));
        launch();
        // The number must be held both in memory and in the preferences, and the two must match.
        long useId = GameState2.settings.useId;
        assertTrue(useId > 0);
        assertEquals(useId, prefs().getLong("useId", -1));
        // the host knows this device under that number
        assertEquals(Long.toString(useId), HttpRequest.post(HOST + "getId.php", form("ID", GameState2.settings.ID)));
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyForANewerVersion() {
        // The host reports 99.0, which the test treats as newer than the app, so launch must offer
        // the update.
        System.setProperty("pwars.host.version", "99.0");
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.version_new_dialog), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // A second launch sees the same version; the negative button only closes the dialog and
        // starts nothing.
        launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // For these versions no update dialog may appear. reset() clears the previous launch's
        // dialog, so the latest dialog can be null; if another dialog shows, only its message is
        // checked.
        for (String version : new String[]{"1.700", "1.5"}) {
            ShadowAlertDialog.reset();
            System.setProperty("pwars.host.version", version);
            launch();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shown == null || !message(shown).equals(activity.getString(R.string.version_new_dialog)));
        }
    }

    /** Types the name into Settings and closes them with back, as a player does. */
    void changeName(String name) {
        click(R.id.btnSettings);
        ((EditText) activity.findViewById(R.id.edtSettings_nickName)).setText(name);
        // Closing settings with the back key is what submits the name; idle lets the request and
        // its result run before the caller checks them.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void closingSettingsChangesTheName() {
        // A device ID of its own gives the host a player whose name can be changed.
        ownDevice();
        launch();
        String name = unique("Tnet");
        changeName(name);
        assertEquals(name, GameState2.settings.player_name);
        assertEquals(name, prefs().getString("player_name", null));

        String taken = unique("Tkn");
        // Registers another device under the name `taken`, so the second case finds that name
        // already in use.
        HttpRequest.post(HOST + "getId.php", form("ID", unique("other"), "name", taken));
        // Each case pairs a name to enter with the dialog message expected: a bad format, a name
        // in use, and a refused signature.
        Object[][] cases = {{"1abc", R.string.settings_nameChangeWrongFormat}, {taken, R.string.settings_nameChangeExists},
                {unique("Tnet"), R.string.settings_nameChangeFailed}};
        for (Object[] c : cases) {
            // Only the last case breaks the signature. The bad useId stays set afterwards, which
            // is why this case runs last.
            if (c[1].equals(R.string.settings_nameChangeFailed)) {
                // a number the host never gave out: it refuses the signature
                GameState2.settings.useId = 999999;
            }
            changeName((String) c[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString((Integer) c[1]), message(dialog));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After every refusal, both the text field and the stored name return to the last
            // accepted name.
            assertEquals(name, ((EditText) activity.findViewById(R.id.edtSettings_nickName)).getText().toString());
            assertEquals(name, GameState2.settings.player_name);
        }
    }

    /** Ends the running level as won: the player holds every planet and nothing flies. */
    static void win() {
        Level2 level = GameState2.currentScreen;
        for (Planet planet : level.planets) {
            planet.owner = level.player;
        }
        level.fleets.clear();
        // With every planet held and no fleet left, one update step lets the level register the
        // finished game.
        level.update();
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void skirmishResultRaisesTheLeague() throws Exception {
        ownDevice();
        launch();
        GameState2.stats.canceled = 1;
        // a strong bot: the win counts 7 on the ladder
        GameState2.stats.delta = 1;
        // an earlier win of level 15, still league 1
        new ResultSubmitter(1, 15, 60, 7, GameState2.stats);
        idle();
        assertEquals(1, GameState2.settings.player_league);
        click(R.id.btnStartSkirmish);
        assertSame(GameState.GAME, GameState2.gameState);
        String ladder = activity.getString(R.string.skirm_ladder);
        View root = activity.findViewById(R.id.skirmishMenu);
        // the host waits until the menu after the game asks for the new position
        synchronized (host) {
            win();
            // Drains only the main looper, so the menu after the game appears while the position
            // request is still pending.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ladder + ": " + activity.getString(R.string.highscore_loading), text(root, R.id.txtSkirm_menuLadder));
        }
        idle();
        // After the win the league rises from 1 to 2. The label switches from the loading text to
        // "# " plus the position, and the advance dialog is formatted with 20.
        assertEquals(2, GameState2.settings.player_league);
        assertTrue(GameState2.stats.posCurr > 0);
        assertEquals(ladder + "# " + GameState2.stats.posCurr, text(root, R.id.txtSkirm_menuLadder));
        assertEquals(String.format(activity.getString(R.string.highscore_advance), 20), message(ShadowAlertDialog.getLatestAlertDialog()));

        // a host that answers a bare OK: the wait for the position still ends
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("OK".getBytes());
            exchange.close();
        });
        bare.start();
        System.setProperty("pwars.host", "http://127.0.0.1:" + bare.getAddress().getPort());
        // Set by hand, so the test can check that the submitter clears the flag even when the
        // answer carries no position.
        GameState2.stats.posLoading = true;
        new ResultSubmitter(1, 15, 60, 7, GameState2.stats);
        idle();
        // Stops the server at once; restoreHost then points pwars.host back at the usual host.
        bare.stop(0);
        assertFalse(GameState2.stats.posLoading);
    }

    /** A player of another device with one won level, last seen before this device's own request. */
    static void rival(String name, int level) {
        // Saves the device's own ID and number, then swaps in a new rival's, so that postSigned
        // signs as the rival; both are restored at the end.
        SpaceconSettings settings = GameState2.settings;
        String id = settings.ID;
        long useId = settings.useId;
        settings.ID = unique("rival");
        // The host answers getId.php with the new player's number as plain text, which is parsed
        // as a long.
        settings.useId = Long.parseLong(HttpRequest.post(HOST + "getId.php", form("ID", settings.ID, "name", name)));
        HttpRequest.postSigned(HOST + "insert.php", form("level", "" + level, "winlose", "1", "seed", "1", "time", "1"));
        settings.ID = id;
        settings.useId = useId;
    }

    @Test
    public void highscoreShowsTheLeagues() {
        ownDevice();
        launch();
        for (int i = 0; i < 55; i++) {
            // i % 29 spreads the 55 Ahead wins over levels 71..99 and i % 20 spreads the 55 Behind
            // wins over 50..69. That leaves 55 players above the player's level 70 in its league
            // and 55 below.
            rival("Ahead" + i, 71 + i % 29);
            rival("Behind" + i, 50 + i % 20);
        }
        String top = unique("Top");
        // A win at level 160 falls in a higher league, so it does not count among the 55 ahead.
        rival(top, 160);
        // the player's own win of level 70: league 3, 56th
        new ResultSubmitter(1, 70, 60, 7, GameState2.stats);
        idle();
        click(R.id.btnHighscore);
        Spinner leagues = activity.findViewById(R.id.ladderLeagueSelect);
        ListView list = activity.findViewById(R.id.ladderList);
        LadderAdapter rows = (LadderAdapter) list.getAdapter();
        assertEquals(3, GameState2.settings.player_league);
        // Index 2 is the third entry, "<100", which matches league 3.
        assertEquals(2, leagues.getSelectedItemPosition());
        int count = leagues.getCount();
        assertTrue(count >= 5);
        assertEquals(Arrays.asList("<20", "<50", "<100"), Arrays.asList(leagues.getItemAtPosition(0), leagues.getItemAtPosition(1), leagues.getItemAtPosition(2)));
        // The last entry is the wins-in-a-row leaderboard rather than a ladder league.
        assertEquals("WINR", leagues.getItemAtPosition(count - 1));
        // 100 rows from 50 above the player's own, the own one in sight and marked, the rows above filled as they show
        int own = GameState2.stats.posCurr - 1;
        assertEquals(55, own);
        // With the own row at index 55, the list first holds 106 rows.
        assertEquals(own + 51, rows.getCount());
        assertTrue(list.getFirstVisiblePosition() <= own && own <= list.getLastVisiblePosition());
        LadderEntry entry = (LadderEntry) rows.getItem(own);
        assertEquals(GameState2.settings.player_name, entry.name);
        // Only the player's own row gets this translucent blue background; the row above it must
        // not.
        int blue = Color.argb(150, 93, 135, 255);
        assertEquals(blue, ((ColorDrawable) rows.getView(own, null, list).getBackground()).getColor());
        assertNotEquals(blue, ((ColorDrawable) rows.getView(own - 1, null, list).getBackground()).getColor());
        assertEquals(1, ((LadderEntry) rows.getItem(0)).rank);
        assertTrue(((LadderEntry) rows.getItem(0)).name.startsWith("Ahead"));
        // Scrolling to ten rows before the end loads more. The count grows to 111 = 55 ahead + own
        // + 55 behind, and index 110 holds a Behind player.
        list.setSelection(rows.getCount() - 10);
        idle();
        assertEquals(own + 56, rows.getCount());
        assertTrue(((LadderEntry) rows.getItem(own + 55)).name.startsWith("Behind"));

        // Index 3 is the next league up, where the level-160 rival ranks first.
        leagues.setSelection(3);
        idle();
        assertEquals(top, ((LadderEntry) rows.getItem(0)).name);

        // Picking the leaderboard entry starts the leaderboard activity, and the spinner returns
        // to the player's own league at index 2.
        leagues.setSelection(count - 1);
        idle();
        assertEquals(GamesService.ACTION_SHOW_LEADERBOARD, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, leagues.getSelectedItemPosition());

        // Requests to the /down path fail, so the list shows exactly two error rows.
        System.setProperty("pwars.host", host.url() + "/down");
        leagues.setSelection(0);
        idle();
        assertEquals(2, rows.getCount());
        assertEquals(activity.getString(R.string.highscore_error1), ((LadderEntry) rows.getItem(0)).name);
        assertEquals(activity.getString(R.string.highscore_error2), ((LadderEntry) rows.getItem(1)).name);
    }

    void clickRow(int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Fires the list's item-click listener with a row built by the adapter, passing the
        // position also as the row id; idle then lets the resulting screen change run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    View row(int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void challengesPlayTheirLevels() {
        ownDevice();
        launch();
        // this device finished the map of the challenge that is over now
        HttpRequest.post(HOST + "insertChallengeRes.php", form("chID", "3", "mapID", "31", "time", "1000"));
        click(R.id.btnChallenge);
        // Each row lists the name, the rank text ("- #" when this device has no result), the time
        // label for the challenge's state, and a remaining time in the form "Nd Nh".
        Object[][] challenges = {{"First Contact", "- #", R.string.challenge_timeLeft}, {"Long Siege", "- #", R.string.challenge_timeLeft},
                {"Old Frontier", "1 #", R.string.challenge_timeOver}, {"Next Wave", "- #", R.string.challenge_timeFuture}};
        for (int i = 0; i < challenges.length; i++) {
            View row = row(R.id.challengeList, i);
            assertEquals(challenges[i][0], text(row, R.id.txtChallange_itemName));
            assertEquals(challenges[i][1], text(row, R.id.txtChallange_itemRank));
            assertEquals(activity.getString((Integer) challenges[i][2]), text(row, R.id.txtChallange_itemTimeLabel));
            assertTrue(text(row, R.id.txtChallange_itemTime).matches("\\d+d \\d+h"));
        }

        // Index 2 is the challenge that is over; its level shows the stored time and 1 of 5
        // attempts used.
        clickRow(R.id.challengeList, 2);
        View level = row(R.id.levelSelList, 0);
        assertEquals("0:01.0", text(level, R.id.txtLevel_TimeOwnVal));
        assertEquals("0:01.0", text(level, R.id.txtLevel_TimeBestVal));
        assertEquals("1 / 5", text(level, R.id.txtLevel_AttemptsVal));
        // Playing a level of an expired challenge only shows a toast and stays in the main menu
        // state.
        clickRow(R.id.levelSelList, 0);
        assertEquals(activity.getString(R.string.challenge_expired), ShadowToast.getTextOfLatestToast());
        assertSame(GameState.MAINMENU, GameState2.gameState);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back at the list, the first challenge's third level has no time yet and 0 of 1 attempts.
        clickRow(R.id.challengeList, 0);
        assertEquals("-", text(row(R.id.levelSelList, 2), R.id.txtLevel_TimeOwnVal));
        assertEquals("0 / 1", text(row(R.id.levelSelList, 2), R.id.txtLevel_AttemptsVal));
        clickRow(R.id.levelSelList, 2);
        assertTrue(GameState2.currentScreen instanceof ChallengeSkirmishMenu);
        assertSame(GameState.GAME, GameState2.gameState);
        win();
        // Read before idle, while the won level is still the current screen.
        long time = GameState2.currentScreen.elapsedTime;
        idle();
        click(R.id.btnSkirmishExit);
        level = row(R.id.levelSelList, 2);
        // The own time shown is the elapsed time passed through formatTime, and the one attempt is
        // now used.
        assertEquals(SettingsStore.formatTime(time), text(level, R.id.txtLevel_TimeOwnVal));
        assertEquals("1 / 1", text(level, R.id.txtLevel_AttemptsVal));
        clickRow(R.id.levelSelList, 2);
        // With no attempts left, the info text replaces the level list.
        assertTrue(shown(R.id.attemptsInsuficiantInfo));
        assertFalse(shown(R.id.levelList));
    }
}

