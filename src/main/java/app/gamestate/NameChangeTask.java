/*
 * Changes the player's nickname on the server as a background task. doInBackground checks the
 * pending name and posts it signed. resultName ends as null when the name is unchanged, the new
 * name on success, or the current name on any failure. onPostExecute then saves the new name, or
 * shows an error dialog chosen from the requested name and server reply and puts the current name
 * back in the text field. progressDialog and pendingName must be set before the task runs.
 */
package app.gamestate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.EditText;

import app.network.HttpRequest;
import app.network.NameValue;

import background.BackgroundTask;

import com.pridevex.pwars.R;

import storage.SettingsStore;

import java.util.ArrayList;

public final class NameChangeTask extends BackgroundTask {
    public ProgressDialog progressDialog;
    public String requestedName;
    public String resultName;
    public String serverResponse;
    public String pendingName;

    /**
     * The dialog cannot be cancelled. Its buttons use DialogClickListener actions 1 and 0, which
     * both send a tracker hit, and 0 also posts resumeTask.
     */
    public static void showErrorDialog(int resource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameState2.activity);
        builder.setMessage(resource).setCancelable(false).setPositiveButton(R.string.settings_nameChangeErrorIgnore, new DialogClickListener(1)).setNegativeButton(R.string.settings_nameChangeErrorAgain, new DialogClickListener(0));
        builder.create().show();
    }

    @Override
    public final void doInBackground() {
        String name = this.pendingName;
        this.requestedName = new String(name);
        // For an unchanged name, a null resultName makes onPostExecute only dismiss the progress
        // dialog.
        if (name.equals(GameState2.settings.player_name)) {
            this.resultName = null;
            return;
        }
        boolean success = false;
        // The name needs a letter followed by 2 to 11 letters or digits, so 3 to 12 characters.
        // For example "a1" fails without a request, while "Ace7" is sent.
        if (name.matches("^[a-zA-Z][a-zA-Z0-9]{2,11}$")) {
            ArrayList<NameValue> nvps = new ArrayList<>(3);
            nvps.add(new NameValue("name", name));
            String resultHtml = HttpRequest.postSigned("https://game-server.example/name.php", nvps);
            if (resultHtml != null) {
                Log.d("pw_nameChange", "resultHtml: " + resultHtml);
                this.serverResponse = new String(resultHtml);
                // Only the exact reply Erfolg counts as success. Any other reply, or null when the
                // request fails, keeps the old name.
                success = resultHtml.equals("Erfolg");
            }
        }
        if (!success) {
            name = GameState2.settings.player_name;
        }
        GameState2.sendTrackerHit();
        this.resultName = name;
    }

    @Override
    public final void onPostExecute() {
        String name = this.resultName;
        this.progressDialog.dismiss();
        if (name != null) {
            // A result equal to the current name means failure, since the unchanged case already
            // returned null.
            if (name.equals(GameState2.settings.player_name)) {
                if (!this.requestedName.matches("^[a-zA-Z][a-zA-Z0-9]{2,11}$")) {
                    showErrorDialog(R.string.settings_nameChangeWrongFormat);
                } else if ("name exists".equals(this.serverResponse)) {
                    showErrorDialog(R.string.settings_nameChangeExists);
                } else {
                    showErrorDialog(R.string.settings_nameChangeFailed);
                }
                ((EditText) GameState2.activity.findViewById(R.id.edtSettings_nickName)).setText(name);
                return;
            }
            GameState2.settings.player_name = name;
            SettingsStore.save(GameState2.activity, GameState2.settings);
        }
    }

    @Override
    public final void onPreExecute() {
        this.progressDialog.show();
    }

    public NameChangeTask(int kind) {
        super(kind);
    }
}
