/*
 * Splits the id exchange in two. doInBackground makes the network post away from the caller and
 * only keeps the parsed number. onPostExecute then copies that number into the shared settings and
 * saves them, so the settings are changed only after the request has finished.
 */
package gamestate;

import android.util.Log;

import app.gamestate.GameState2;
import app.network.HttpRequest;
import app.network.NameValue;

import background.BackgroundTask;

import storage.SettingsStore;

import java.util.ArrayList;

/**
 * The first start's id exchange: posts the player's ID and name, and keeps the number the host
 * answers as settings.useId, without which HttpRequest.postSigned refuses.
 */
public final class UserIdTask extends BackgroundTask {
    /**
     * -1 means no id was parsed; onPostExecute checks for it before storing anything.
     */
    public long receivedId = -1;

    public UserIdTask(int kind) {
        super(kind);
    }

    @Override
    public final void doInBackground() {
        ArrayList<NameValue> params = new ArrayList<>(2);
        params.add(new NameValue("ID", GameState2.settings.ID));
        params.add(new NameValue("name", GameState2.settings.player_name));
        String response = HttpRequest.post("https://game-server.example/getId.php", params);
        try {
            // trim drops the whitespace or line break around the number, which parseLong would
            // otherwise reject.
            receivedId = Long.parseLong(response.trim());
        } catch (NumberFormatException e) {
            // useId stays -1, so the next start asks again.
            Log.e("pw_userId", "no id in answer: " + response);
        }
    }

    @Override
    public final void onPostExecute() {
        if (receivedId != -1) {
            GameState2.settings.useId = receivedId;
            // Saving at once keeps the id across restarts.
            SettingsStore.save(GameState2.activity, GameState2.settings);
        }
    }
}
