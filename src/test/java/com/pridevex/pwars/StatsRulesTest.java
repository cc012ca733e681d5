/*
 * Checks Stats rules directly: the game counts, streaks and delta in addGame, bot strength, seed
 * choice, the cheater check, ladder-position parsing with its pending callback, version comparison
 * and time formats. stats() launches first because Stats lives in GameState2 and works with the
 * settings and the current screen.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.gamestate.VersionCheckTask;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import storage.SettingsStore;

public class StatsRulesTest extends AppTest {
    private Stats stats() {
        launch();
        return GameState2.stats;
    }

    /** The counts, the time and the last four results of the history. */
    private static String record(Stats s) {
        // replaceFirst drops the first six ';'-terminated fields of lastGamesState, so a ten-field
        // history such as "a;b;c;d;e;f;0;0;0;1" leaves "0;0;0;1".
        return s.won + " " + s.lost + " " + s.canceled + " " + s.winsInRow + " " + s.winsInRowMax + " " + s.timePlayed
                + " " + s.lastGamesState.replaceFirst("^([^;]*;){6}", "");
    }

    @Test
    public void addGameCountsWinsLossesAndCancelsOnce() {
        Stats s = stats();
        // Every addGame below adds these 30 seconds, giving a play time of 30, 60, 90 and then
        // 120.
        GameState2.currentScreen.seconds = 30;
        s.delta = 0.5f;
        // A first win on a new seed gives won 1 and a streak and best streak of 1, and raises
        // delta from 0.5 to 0.55.
        s.addGame(GameState.WON, 100);
        assertEquals("1 0 0 1 1 30 0;0;0;1", record(s));
        assertEquals(0.55f, s.delta, 1e-5);
        // A seed already won adds only the time.
        s.addGame(GameState.WON, 100);
        assertEquals("1 0 0 1 1 60 0;0;0;1", record(s));
        // A loss resets the streak to 0, keeps the best of 1 and sets delta to 0.
        s.addGame(GameState.LOST, 101);
        assertEquals("1 1 0 0 1 90 0;0;1;-1", record(s));
        assertEquals(0f, s.delta, 0f);
        // Cancelling the lost seed again starts from the delta it had before the loss.
        s.addGame(GameState.PAUSE, 101);
        assertEquals("1 1 1 0 1 120 0;1;-1;0", record(s));
        assertEquals(0.45f, s.delta, 1e-5);
        // The bot strengths played, times ten.
        assertEquals("1;1;4;5;5", s.lastGamesStr.substring(10));
        s.addGame(GameState.MAINMENU, 102);
        // MAINMENU adds only time, here up to 150. The state reloaded into a new Stats still shows
        // 120, so that last time was not saved.
        assertEquals("1 1 1 0 1 150 0;1;-1;0", record(s));
        idle();
        assertEquals("1 1 1 0 1 120 0;1;-1;0", record(new Stats()));
    }

    @Test
    public void botStrengthSeedsAndTheCheaterCheck() {
        Stats s = stats();
        s.won = 10;
        s.lost = 5;
        s.canceled = 2;
        s.delta = 0.5f;
        // 10 won, 5 lost, 2 canceled and a delta of 0.5 give a strength of 0.575.
        assertEquals(0.575f, s.getBotStrength(), 0.001f);

        // 5 and 6 are listed in HighscoreRanks.seeds, 10 too.
        GameState2.settings.lvlClassic_seed = 4;
        s.lasPositiveSubmit = 4;
        // From seed 4 the next seed is 7, and asking again returns the same 7.
        assertEquals(7, s.getSeed());
        assertEquals(7, s.getSeed());
        GameState2.settings.lvlClassic_seed = 9;
        // skipLevel from 9 lands on 11, passing over the listed 10.
        s.skipLevel();
        assertEquals(11, GameState2.settings.lvlClassic_seed);

        s.lastSeedAnticheat = 55;
        // A different seed counts nothing; the matching seed adds one loss even when checked
        // twice, and lasLostSeed is reset to -1.
        s.checkCheater(54);
        assertEquals(5, s.lost);
        s.checkCheater(55);
        s.checkCheater(55);
        assertEquals(6, s.lost);
        assertEquals(-1, s.lasLostSeed);
        idle();
    }

    @Test
    public void readPosSetsTheLadderAndRunsThePendingCallbackOnce() {
        Stats s = stats();
        AtomicInteger runs = new AtomicInteger();
        Runnable first = runs::incrementAndGet;
        Runnable other = () -> runs.addAndGet(100);
        assertTrue(s.setPostSubmit(first));
        // A callback can be set only while none is pending; removing one that is not pending
        // leaves the first in place.
        assertFalse(s.setPostSubmit(other));
        s.remPostSubmit(other);
        GameState2.settings.player_league = 1;
        s.posLoading = true;
        s.readPos("12,3");
        // "12,3" gives position 12 and league 3. The ladder difference is 3 - 1 = 2, loading ends,
        // and the pending callback runs once.
        assertEquals("12 3 2 false 1", s.posCurr + " " + GameState2.settings.player_league + " " + s.ladderDiff + " "
                + s.posLoading + " " + runs);
        s.readPos("8,3");
        assertEquals(1, runs.get());

        assertTrue(s.setPostSubmit(first));
        // Input that does not parse keeps position 8 and league 3 and sets the difference to 0,
        // yet still runs the pending callback.
        s.readPos("bad");
        assertEquals("8 3 0", s.posCurr + " " + GameState2.settings.player_league + " " + s.ladderDiff);
        assertEquals(2, runs.get());
        assertTrue(s.setPostSubmit(other));
        s.remPostSubmit(other);
        // A callback that was removed does not run at the next position.
        s.readPos("9,3");
        assertEquals(2, runs.get());
    }

    @Test
    public void versionsCompareByMajorThenMinorNumber() {
        // Major, then minor, compare as whole numbers, so 700 beats 2. A trailing newline is
        // tolerated, while three parts, a non-number or a missing minor never count as newer.
        assertTrue(VersionCheckTask.isNewer("1.700", "1.02"));
        assertTrue(VersionCheckTask.isNewer("2.0", "1.99"));
        assertTrue(VersionCheckTask.isNewer("2.3\n", "2.1"));
        assertFalse(VersionCheckTask.isNewer("1.02", "1.02"));
        assertFalse(VersionCheckTask.isNewer("1.17", "1.600"));
        assertFalse(VersionCheckTask.isNewer("2.3.9", "2.3.1"));
        assertFalse(VersionCheckTask.isNewer("x", "1.0"));
        assertFalse(VersionCheckTask.isNewer("1.1", "1"));
    }

    @Test
    public void timesAreFormattedForTheMenus() {
        // 3725 s is 1 h 2 min 5 s, and 83450 ms shows tenths as 1:23.4. Durations keep two units:
        // 53 h 40 min gives "2d 5h", 200 min plus 59999 ms gives "3h 20m", and under an hour only
        // minutes show.
        assertEquals("1:02:05", SettingsStore.formatTimePlayed(3725));
        assertEquals("1:23.4", SettingsStore.formatLevelTime(83450));
        assertEquals("-", SettingsStore.formatTime(-1));
        assertEquals("0:05.0", SettingsStore.formatTime(5000));
        assertEquals("2d 5h", SettingsStore.formatDuration((53 * 60 + 40) * 60000L));
        assertEquals("3h 20m", SettingsStore.formatDuration(200 * 60000L + 59999));
        assertEquals("12m", SettingsStore.formatDuration(12 * 60000L));
    }
}
