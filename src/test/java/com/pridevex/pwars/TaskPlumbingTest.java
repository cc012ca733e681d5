/*
 * Checks Task completion plumbing and two Play Games paths built on it. The first two tests end a
 * Task each of three ways through finish and assert right after finish returns, so listeners and
 * continuations must run synchronously. The last two launch the app through AppTest: one drives a
 * LeaderboardCallback and follows the static retry counter HashUtil.leaderboardAttempts, the other
 * wins a game and reads the score that GamesService.instance recorded.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.t_2;

import api.StatusException;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.gamestate.LeaderboardCallback;
import app.tasks.CancelListener;
import app.tasks.FailureListener;
import app.tasks.SuccessListener;
import app.tasks.TaskCompletionListener;
import app.tasks.TaskExecutors;
import app.tasks.TaskListenerDispatcher;
import com.google.android.gms.common.api.Status;
import gamesclient.GamesService;
import tasks.Task;
import util.HashUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskPlumbingTest extends AppTest {
    /**
     * Ends task by code: 0 sets the result "won", 1 sets the given exception, anything else
     * cancels it; the same task is returned.
     */
    private static Task<Object> finish(Task<Object> task, int outcome, Exception failure) {
        if (outcome == 0) {
            task.setResult("won");
        } else if (outcome == 1) {
            task.setException(failure);
        } else {
            task.setCanceled();
        }
        return task;
    }

    @Test
    public void eachListenerRunsOnlyForItsOutcome() {
        List<String> heard = new ArrayList<>();
        for (int outcome = 0; outcome < 3; outcome++) {
            Task<Object> task = new Task<>();
            // Success goes through addOnCompleteListener, while failure and cancel are wrapped in
            // a TaskListenerDispatcher and queued directly, so both ways in are covered.
            task.addOnCompleteListener(TaskExecutors.DIRECT_EXECUTOR, (SuccessListener) r -> heard.add("success " + r));
            task.listenerQueue.add(new TaskListenerDispatcher(TaskExecutors.DIRECT_EXECUTOR, (FailureListener) e -> heard.add("failure " + e.getMessage())));
            task.listenerQueue.add(new TaskListenerDispatcher(TaskExecutors.DIRECT_EXECUTOR, (CancelListener) () -> heard.add("cancel")));
            finish(task, outcome, new IllegalStateException("lost"));
        }
        // One new task per pass gives one entry per pass, in outcome order 0, 1, 2.
        assertEquals(Arrays.asList("success won", "failure lost", "cancel"), heard);
    }

    @Test
    public void aContinuationPassesResultFailureAndCancellationOn() {
        Exception failure = new IllegalStateException("lost");
        // mode 0 runs the continuation itself, any other mode through ThreadUtil
        for (int mode = 0; mode < 2; mode++) {
            List<Task<Object>> next = new ArrayList<>();
            for (int outcome = 0; outcome < 3; outcome++) {
                Task<Object> task = new Task<>();
                next.add(new Task<>());
                task.listenerQueue.add(new TaskCompletionListener(new t_2(null), next.get(outcome), mode));
                finish(task, outcome, failure);
            }
            assertEquals("won", next.get(0).getResult());
            // assertSame: the very exception object must pass through, not a copy.
            assertSame(failure, next.get(1).getException());
            assertTrue(next.get(2).canceled);
        }
    }

    @Test
    public void theLeaderboardRetriesSignInOnceThenShowsTheToast() {
        launch();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The counter is static, so it is reset before counting.
        HashUtil.leaderboardAttempts = 0;
        LeaderboardCallback callback = new LeaderboardCallback(1);
        // Status 7 (CommonStatusCodes.NETWORK_ERROR) leaves the counter at 0; only status 4 starts
        // a retry.
        callback.onFailure(new StatusException(new Status(7)));
        assertEquals(0, HashUtil.leaderboardAttempts);
        StatusException signInRequired = new StatusException(new Status(4));
        callback.onFailure(signInRequired);
        assertEquals(1, HashUtil.leaderboardAttempts);
        assertTrue(GameState2.playGamesHelper.signInInProgress);
        assertNull(ShadowToast.getLatestToast());
        // With the counter at 1, a second SIGN_IN_REQUIRED gives up: the counter goes back to 0
        // and the toast appears.
        callback.onFailure(signInRequired);
        assertEquals(0, HashUtil.leaderboardAttempts);
        assertEquals("Could not access leaderboard. Please check Play Games sign-in.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScoreTagIsSignedWithItsHash() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SpaceconSettings.class.getName(), 0)
                .edit().putBoolean("signinGplus", true).commit();
        launch();
        GameState2.settings.player_name = "Ann";
        GameState2.stats.won = 6;
        GameState2.stats.winsInRowMax = 9;
        // won 6 plus this win gives the 7 in the tag; winsInRowMax stays 9.
        GameState2.stats.addGame(GameState.WON, 77);
        idle();
        // After idle() the first entry must hold value 1 and the tag, a dash, and HashUtil.hash of
        // that same tag.
        GamesService.Entry score = GamesService.instance.scores.get(0);
        assertEquals(1, score.value);
        assertEquals("Ann-7-9-0-" + HashUtil.hash("Ann-7-9-0"), score.text);
    }
}
