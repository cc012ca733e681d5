/*
 * Posts an empty form to the leagues endpoint on whatever thread runs it and hands one line of the
 * answer to target.readPos. The call blocks until HttpRequest.post returns the answer.
 */
package app.highscore;

import app.network.HttpRequest;

import com.pridevex.pwars.Stats;

import java.util.ArrayList;

/**
 * Loads the ladder position (Stats.posLoader).
 */
public final class LadderPositionLoader implements Runnable {
    public final Stats target;

    public LadderPositionLoader(Stats target) {
        this.target = target;
    }

    @Override
    public void run() {
        // The second line of the leagues answer is the player's "position,league".
        String response = HttpRequest.post("https://game-server.example/getLeaguesCount.php", new ArrayList<>(0));
        String[] lines = response.split("\n");
        // Example: "120\n34,2" gives "34,2", while a one-line answer is passed whole.
        target.readPos(lines.length < 2 ? response : lines[1]);
    }
}
