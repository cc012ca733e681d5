/*
 * Checks on the online helpers, run against the local web host: signed POSTs, the name-change
 * task's own filter, HighscoreLoader filling ladder rows into LadderController's adapter, and
 * league caps. Forms, unique names and the device come from OnlineTest's helpers. restoreHost
 * undoes any test that points the host property elsewhere, so later tests reach the host again.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.gamestate.GameState2;
import app.gamestate.NameChangeTask;
import app.highscore.HighscoreLoader;
import app.highscore.LadderAdapter;
import app.highscore.LadderController;
import app.highscore.LadderEntry;
import app.network.HttpRequest;
import app.network.NameValue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

/** The rules the online jobs rest on: signed requests, the name rule, ladder rows, league caps. */
public class OnlineRulesTest extends AppTest {
    @After
    public void restoreHost() {
        // Resets the host after a test points it at a path that answers 404.
        System.setProperty("pwars.host", host.url());
    }

    @Test
    public void signedRequestsNeedTheIdAndAKeyTheHostKnows() {
        OnlineTest.ownDevice();
        launch();
        String url = OnlineTest.HOST + "name.php";
        String name = OnlineTest.unique("Sig");
        ArrayList<NameValue> params = OnlineTest.form("name", name);
        long useId = GameState2.settings.useId;
        // useId -1: postSigned returns an empty string, and params still holds its one pair, so
        // the caller's list is left as it was.
        GameState2.settings.useId = -1;
        assertEquals("", HttpRequest.postSigned(url, params));
        assertEquals(1, params.size());
        GameState2.settings.useId = useId;
        // reserved keys are refused before anything is sent
        assertEquals("", HttpRequest.postSigned(url, OnlineTest.form("name", name, "__id", "1")));
        assertEquals("", HttpRequest.postSigned(url, OnlineTest.form("__check", "x", "name", name)));
        // signed with a key the host does not have for this player
        String id = GameState2.settings.ID;
        // Appending a digit gives a key the host does not have; the host answers 403, which comes
        // back as "httpStatus:403".
        GameState2.settings.ID = id + "0";
        assertEquals("httpStatus:403", HttpRequest.postSigned(url, OnlineTest.form("name", name)));
        GameState2.settings.ID = id;
        // With the ID and useId restored, the same params succeed, and the host replies Erfolg.
        assertEquals("Erfolg", HttpRequest.postSigned(url, params));
    }

    @Test
    public void onlyWellFormedNamesAreSentToTheHost() {
        launch();
        // the host is out of reach: a name that is sent comes back with the failure
        System.setProperty("pwars.host", host.url() + "/down");
        // Going by the two lists, a name has 3 to 12 letters or digits and starts with an ASCII
        // letter. "Ab" is too short and the 13-character name too long. A leading digit, an
        // underscore, a space, an umlaut and the empty string are all kept back.
        String[] sent = {"Abc", "z9Z", "Ab34567890yz"};
        String[] kept = {"Ab", "Ab34567890xyz", "1abc", "Ab_c", "Ab c", "\u00c4bc", ""};
        for (String name : sent) {
            NameChangeTask task = new NameChangeTask(1);
            task.pendingName = name;
            task.doInBackground();
            assertEquals("httpStatus:404", task.serverResponse);
            // On failure resultName stays Nemo.
            assertEquals("Nemo", task.resultName);
        }
        for (String name : kept) {
            NameChangeTask task = new NameChangeTask(1);
            task.pendingName = name;
            task.doInBackground();
            // A refused name is never sent, so there is no server response.
            assertNull(name, task.serverResponse);
            assertEquals("Nemo", task.resultName);
        }
        NameChangeTask same = new NameChangeTask(1);
        same.pendingName = "Nemo";
        same.doInBackground();
        // Asking for the current name sends nothing and leaves resultName null.
        assertNull(same.resultName);
    }

    @Test
    public void ladderRowsFillTheirRanksAndABadRowShowsTheErrorRows() {
        launch();
        LadderController ladder = new LadderController();
        ladder.loadedRange = new int[2];
        ladder.adapter = new LadderAdapter(ladder, activity);
        LadderEntry[] entries = new LadderEntry[4];
        for (int i = 0; i < entries.length; i++) {
            // Placeholder rows ranked 1 to 4, which the loader fills in place.
            entries[i] = new LadderEntry(i + 1, "...");
            ladder.adapter.add(entries[i]);
        }
        HighscoreLoader loader = new HighscoreLoader(ladder);
        loader.realNr = 100;
        // Fields are ';'-separated, with the name second, the score fifth and the player id last.
        // The sixth field highlights a row when it is set and not 0. "x;y" is malformed, and Bob's
        // third field is not a number.
        loader.onPostExecute(new String[]{"1;Ann;3;0.5;12.34;2;7", "2;O'Neil;1;0.0;3.0;;8", "x;y", "3;Nemo;4;0.25;1.5;0;9",
                "4;Bob;many;0.1;1.0;;5"});
        assertEquals("Ann", entries[0].name);
        assertEquals(12.34f, entries[0].score, 0);
        assertEquals(7, entries[0].playerId);
        assertTrue(entries[0].highlighted);
        // Apostrophes are dropped from names.
        assertEquals("ONeil", entries[1].name);
        assertFalse(entries[1].highlighted);
        assertFalse(entries[2].highlighted);
        // Bob's row fails, so his placeholder is left as it was.
        assertEquals("...", entries[3].name);
        // the player's own name gives the own position
        assertEquals(3, GameState2.stats.posCurr);
        // Any bad row replaces the whole list with the two error rows.
        assertEquals(2, ladder.adapter.getCount());
        assertEquals(activity.getString(R.string.highscore_error1), ((LadderEntry) ladder.adapter.getItem(0)).name);
        assertEquals(activity.getString(R.string.highscore_error2), ((LadderEntry) ladder.adapter.getItem(1)).name);

        // a later batch with a bad row shows the error rows too
        ladder.loadedRange = new int[]{0, 4};
        for (int i = 3; i <= 8; i++) {
            ladder.adapter.add(new LadderEntry(i, "..."));
        }
        loader.realSt = 4;
        // Dee's third field is not a number.
        loader.onPostExecute(new String[]{"5;Cy;1;0.0;2.0;;3", "6;Dee;x;0.0;1.0;;4", "7;Eve;1;0.0;0.5;;6"});
        assertEquals(2, ladder.adapter.getCount());
        assertEquals(activity.getString(R.string.highscore_error1), ((LadderEntry) ladder.adapter.getItem(0)).name);
    }

    @Test
    public void leagueCapsFollowTheTableThenGrowByThousands() {
        // Leagues up to 0 share the lowest cap of 20, and leagues 1 to 9 follow a table. Above 9
        // the cap grows by 1000 a league, so league 12 gives 2000 + 3 × 1000 = 5000.
        int[] leagues = {-2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 12};
        int[] caps = {20, 20, 20, 50, 100, 170, 300, 500, 800, 1200, 2000, 5000};
        for (int i = 0; i < leagues.length; i++) {
            assertEquals(caps[i], LadderController.getLeagueCap(leagues[i]));
        }
    }
}
