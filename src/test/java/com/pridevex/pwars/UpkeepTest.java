/*
 * Exercises housekeeping around a launched activity: keeping SpaceconSettings and Stats across
 * pause and relaunch, the backup agent, first-start and upgrade steps, menus and the back key,
 * pausing on lifecycle and orientation changes, a bounded layout measure, and HashIndexedMap
 * iterators under removal. Tests launch through AppTest and drive the activity with clicks, key
 * events or Instrumentation calls. They then call idle so posted main-thread work has run before
 * the static GameState2 fields are read.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.app.backup.BackupAgent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.gamestate.GameState;
import app.gamestate.GameState2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import linkedmap.ForwardIterator;
import linkedmap.HashIndexedMap;
import linkedmap.LinkedEntry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class UpkeepTest extends AppTest {
    /**
     * Reads the activity's private mInstrumentation, so tests call the framework's own lifecycle
     * entry points, such as callActivityOnPause, on the live activity.
     */
    private Instrumentation system() {
        return ReflectionHelpers.getField(activity, "mInstrumentation");
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Gives each stored field of o a value unlike the one it has; returns the fields and values. */
    private static List<Object[]> change(Object o) throws Exception {
        List<Object[]> changed = new ArrayList<>();
        for (Field f : o.getClass().getFields()) {
            int m = f.getModifiers();
            // Static and final fields are not per-object settable state; posLoading and postSubmit
            // are left out by name.
            if (Modifier.isStatic(m) || Modifier.isFinal(m) || f.getName().matches("posLoading|postSubmit")) {
                continue;
            }
            Object v = f.get(o);
            // Each type gets a value sure to differ: booleans flip, ints gain 7, longs gain
            // 70000000000 (past int range, so a value cut to int fails), floats gain 0.25, and
            // anything else becomes "x" plus its text.
            v = v instanceof Boolean ? !(Boolean) v : v instanceof Integer ? (Integer) v + 7 : v instanceof Long
                    ? (Long) v + 70000000000L : v instanceof Float ? (Float) v + 0.25f : "x" + v;
            f.set(o, v);
            changed.add(new Object[] {f, v});
        }
        return changed;
    }

    private static void assertKept(List<Object[]> changed, Object o) throws Exception {
        for (Object[] c : changed) {
            assertEquals(((Field) c[0]).getName(), c[1], ((Field) c[0]).get(o));
        }
    }

    @Test
    public void settingsAndStatsOutliveTheActivityInTheBackedUpFiles() throws Exception {
        launch();
        GameState2.settings.lastVersion = "1.700";
        List<Object[]> settings = change(GameState2.settings);
        List<Object[]> stats = change(GameState2.stats);
        // Pause is expected to write both objects out; the relaunch must read every changed field
        // back.
        system().callActivityOnPause(activity);
        launch();
        assertKept(settings, GameState2.settings);
        assertKept(stats, GameState2.stats);

        // The backup agent that the manifest names backs up exactly the files that hold them.
        BackupAgent agent = (BackupAgent) Class.forName(activity.getApplicationInfo().backupAgentName)
                .getDeclaredConstructor().newInstance();
        agent.attach(activity.getApplication());
        agent.onCreate();
        // mDispatcher and mHelpers are private fields of the framework's BackupAgentHelper and its
        // dispatcher, read by reflection; exactly two helpers are expected.
        Map<String, Object> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertEquals(2, helpers.size());
        int keys = 0;
        for (Object helper : helpers.values()) {
            // mPrefGroups is a SharedPreferencesBackupHelper's list of file names; only the first
            // is counted, so each helper is taken to cover one file.
            String[] files = ReflectionHelpers.getField(helper, "mPrefGroups");
            keys += activity.getSharedPreferences(files[0], 0).getAll().size();
        }
        // The two files must hold exactly one key per changed field, no more and no fewer.
        assertEquals(settings.size() + stats.size(), keys);
    }

    @Test
    public void firstStartGivesAnIdAndAsksOnceForSignIn() {
        launch();
        String id = GameState2.settings.ID;
        // The ID must be 32 lowercase hex digits, 16 bytes' worth; the message shows the ID if it
        // is not.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals("1.700", GameState2.settings.lastVersion);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.gplus_title),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        system().callActivityOnPause(activity);
        launch();
        assertEquals(id, GameState2.settings.ID);
        // The shown-dialog list is not cleared between these launches, so a count still at 1 means
        // the relaunch asked nothing new, and the same ID came back.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private SharedPreferences.Editor prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit();
    }

    @Test
    public void anUpgradeFrom102TakesOverTheOldFiles() {
        // Files under other names with one-letter keys; the checks below read them as g, h, j into
        // player_name, lvlClassic_seed, ID and a to e into won, lost, canceled, delta, posCurr.
        prefs("com.example.pwars.v").putString("g", "Vega").putInt("h", 77).putString("j", "0123abcd").commit();
        prefs("com.example.pwars.at").putInt("a", 4).putInt("b", 3).putInt("c", 2).putFloat("d", 0.35f)
                .putInt("e", 12).commit();
        launch();
        SpaceconSettings s = GameState2.settings;
        Stats st = GameState2.stats;
        assertEquals("Vega 77 0123abcd 1.700", s.player_name + " " + s.lvlClassic_seed + " " + s.ID + " " + s.lastVersion);
        assertEquals("4 3 2 0.35 12", st.won + " " + st.lost + " " + st.canceled + " " + st.delta + " " + st.posCurr);
    }

    private void launchFrom(String lastVersion) {
        // Records an earlier run of lastVersion with target lines off, and clears the dialog
        // record so each launch counts only its own dialogs.
        prefs(SpaceconSettings.class.getName()).putString("lastVersion", lastVersion).putBoolean("gfx_targetLines", false).commit();
        ShadowDialog.reset();
        launch();
    }

    @Test
    public void versionStepsSetTargetLinesAndSignIn() {
        // From 1.17 the upgrade turns target lines on; from 1.600 they stay off but one dialog
        // shows; from 1.650 neither happens.
        launchFrom("1.17");
        assertTrue(GameState2.settings.gfx_targetLines);
        launchFrom("1.600");
        assertFalse(GameState2.settings.gfx_targetLines);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        launchFrom("1.650");
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsMenuShowsTheRecordAndItsCheckBoxesChangeSettings() {
        launch();
        Stats st = GameState2.stats;
        st.planetsConquered = 31;
        st.fleetsSend = 42;
        st.shipsSend = 530;
        st.winsInRowMax = 6;
        // 3725 seconds is 1 h 2 min 5 s, shown below as 1:02:05.
        st.timePlayed = 3725;
        GameState2.settings.player_name = "Vega";
        click(R.id.btnSettings);
        assertTrue(shown(R.id.settingsMenu));
        assertFalse(shown(R.id.mainMenu));
        assertEquals("Vega 31 42 530 6 1:02:05", text(R.id.edtSettings_nickName) + " " + text(R.id.txtSettings_planets) + " "
                + text(R.id.txtSettings_fleets) + " " + text(R.id.txtSettings_ships) + " " + text(R.id.txtSettings_winsRow)
                + " " + text(R.id.txtSettings_timePlayed));
        // One click each; the expected result is target lines off, and FPS display and vibration
        // on.
        click(R.id.chkLine);
        click(R.id.chkFps);
        click(R.id.chkVibrate);
        SpaceconSettings s = GameState2.settings;
        assertEquals("false true true", s.gfx_targetLines + " " + s.show_fps + " " + s.vibrate);

        back();
        assertFalse(shown(R.id.settingsMenu));
        assertTrue(shown(R.id.mainMenu));
        // The latest dialog must be a ProgressDialog, or the cast fails, and it must carry the
        // settings_savingProgress message.
        assertEquals(activity.getString(R.string.settings_savingProgress),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void supportMenuOpensMailAndStoreAndBackReturnsToSettings() {
        launch();
        click(R.id.btnSettings);
        click(R.id.btnSupportSettings);
        assertTrue(shown(R.id.iapMenu));
        assertFalse(shown(R.id.settingsMenu));
        click(R.id.btnIap_contact);
        // getNextStartedActivity takes started intents in order: first a chooser wrapping a mail
        // intent whose scheme-specific part is the feedback address, as x is in mailto:x.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        click(R.id.btnIap_rateApp);
        assertEquals("market://details?id=com.pridevex.pwars", shadowOf(activity).getNextStartedActivity().getData().toString());
        back();
        assertFalse(shown(R.id.iapMenu));
        assertTrue(shown(R.id.settingsMenu));
    }

    @Test
    public void backWalksBackThroughTheChallengeScreens() {
        launch();
        click(R.id.btnChallenge);
        idle();
        ListView list = activity.findViewById(R.id.challengeList);
        assertTrue(list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        idle();
        assertTrue(shown(R.id.levelSelMenu));
        // As a level without attempts left shows it (ChallengeClickListener).
        activity.findViewById(R.id.levelList).setVisibility(View.GONE);
        activity.findViewById(R.id.attemptsInsuficiantInfo).setVisibility(View.VISIBLE);
        // Each back undoes one level: the info gives way to the level list, then level select to
        // the challenge menu, then that menu to the main menu.
        back();
        assertTrue(shown(R.id.levelList));
        assertFalse(shown(R.id.attemptsInsuficiantInfo));
        back();
        assertFalse(shown(R.id.levelSelMenu));
        assertTrue(shown(R.id.challengeMenu));
        back();
        assertFalse(shown(R.id.challengeMenu));
        assertTrue(shown(R.id.mainMenu));
        // On the main menu the screen must not consume back, leaving the key to the activity.
        assertFalse(GameState2.currentScreen.onKey(KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pauseSavesAndResumeReturnsToTheScreenOrToPause() {
        launch();
        GameState2.settings.player_name = "Vega";
        system().callActivityOnPause(activity);
        idle();
        // Pausing from the main menu switches to LOADING and writes player_name to the settings
        // file; resume brings MAINMENU back without the pause overlay.
        assertSame(GameState.LOADING, GameState2.gameState);
        assertEquals("Vega", activity.getSharedPreferences(SpaceconSettings.class.getName(), 0).getString("player_name", ""));
        system().callActivityOnResume(activity);
        idle();
        assertSame(GameState.MAINMENU, GameState2.gameState);
        assertFalse(shown(R.id.skirm_Pause));

        click(R.id.btnTutorial);
        click(R.id.skirm_Pause);
        assertSame(GameState.GAME, GameState2.gameState);
        system().callActivityOnPause(activity);
        system().callActivityOnStop(activity);
        // Once a tutorial game is running, pause and stop turn the state to PAUSE, and a resume
        // keeps it there with the overlay up rather than returning to play.
        assertSame(GameState.PAUSE, GameState2.gameState);
        system().callActivityOnResume(activity);
        idle();
        assertSame(GameState.PAUSE, GameState2.gameState);
        assertTrue(shown(R.id.skirm_Pause));

        // The renderer calls updateOrientation on each new surface size.
        GameState2.updateOrientation();
        click(R.id.skirm_Pause);
        assertSame(GameState.GAME, GameState2.gameState);
        RuntimeEnvironment.setQualifiers("+land");
        // With the qualifiers now landscape, the same call must pause a running game and show the
        // overlay titled skirm_titlePause.
        GameState2.updateOrientation();
        idle();
        GameState2.orientation = 0;
        assertSame(GameState.PAUSE, GameState2.gameState);
        assertTrue(shown(R.id.skirm_Pause));
        assertEquals(activity.getString(R.string.skirm_titlePause), text(R.id.txtSkirm_head));
    }

    @Test
    public void maxHeightLinearLayoutIsMeasuredWithinItsAttributes() {
        launch();
        View menu = activity.findViewById(R.id.settingsMenu);
        // An EXACTLY spec of 5000 px both ways still yields 480 by 420 dp in pixels; at density
        // 1.5, for example, that is 720 by 630.
        int big = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY);
        menu.measure(big, big);
        float dp = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(480 * dp), menu.getMeasuredWidth());
        assertEquals(Math.round(420 * dp), menu.getMeasuredHeight());
    }

    @Test
    public void linkedMapIteratorsGoOnWhileEntriesAreRemoved() {
        HashIndexedMap map = new HashIndexedMap();
        for (String k : new String[] {"a", "b", "c", "d", "e"}) {
            LinkedEntry e = new LinkedEntry(k, k.toUpperCase());
            e.prev = map.tail;
            if (map.tail == null) {
                map.head = e;
            } else {
                map.tail.next = e;
            }
            map.tail = e;
            map.size++;
            map.index.put(k, e);
        }
        Iterator it = map.iterator();
        ForwardIterator fw = new ForwardIterator(map);
        // fw is registered in map.iterators by hand, while it comes from map.iterator(); both are
        // expected to keep going across removals.
        map.iterators.put(fw, false);
        assertEquals("a=A", it.next().toString());
        fw.next();
        fw.next();
        // b: where both iterators stand; e: the end of it.
        assertEquals("B", map.removeKey("b"));
        assertEquals("E", map.removeKey("e"));
        assertEquals("c=C", fw.next().toString());
        StringBuilder seen = new StringBuilder();
        // Each pass removes the entry just returned; it must go c then d and stop, since e is
        // already gone.
        while (it.hasNext()) {
            LinkedEntry e = (LinkedEntry) it.next();
            seen.append(e.key);
            map.removeKey(e.key);
        }
        assertEquals("cd", seen.toString());
        // fw returned c last, and with c and d removed nothing follows; only a remains, so
        // removing c again gives null.
        assertFalse(fw.hasNext());
        assertEquals("[a=A]", map.toString());
        assertEquals(1, map.size);
        assertEquals(null, map.removeKey("c"));
    }
}
