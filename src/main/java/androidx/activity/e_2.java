package androidx.activity;

import app.network.HttpRequest;
import app.tasks.CancelListener;
import app.tasks.TaskListenerDispatcher;

import com.pridevex.pwars.Stats;

import java.util.ArrayList;

/**
 * Small jobs picked by code: 13 loads the ladder position (Stats.posLoader), 16 hands a
 * cancelled task to a dispatcher's cancel listener.
 */
public final class e_2 implements Runnable {
    public final int code;
    public final Object target;

    public e_2(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        switch (code) {
            case 13: {
                // The second line of the leagues answer is the player's "position,league".
                String response = HttpRequest.post("https://game-server.example/getLeaguesCount.php", new ArrayList<>(0));
                String[] lines = response.split("\n");
                ((Stats) target).readPos(lines.length < 2 ? response : lines[1]);
                return;
            }
            case 16: {
                TaskListenerDispatcher dispatcher = (TaskListenerDispatcher) target;
                Object listener;
                // clear() may have dropped the listener since the dispatch was queued.
                synchronized (dispatcher.listener) {
                    listener = dispatcher.success;
                }
                if (listener != null) {
                    ((CancelListener) listener).onCanceled();
                }
                return;
            }
            default:
                throw new IllegalArgumentException("unknown code " + code);
        }
    }
}
