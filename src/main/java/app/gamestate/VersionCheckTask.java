/*
 * Checks the server for a newer app version in the background and offers an update dialog.
 * doInBackground posts to the version endpoint and keeps the reply, or fallbackVersion when the
 * request returns null. onPostExecute compares that text with fallbackVersion by major and minor
 * number. fallbackVersion must be non-null once a reply arrives, because isNewer splits it.
 */
package app.gamestate;

import android.app.AlertDialog;
import android.util.Log;

import app.network.HttpRequest;

import background.BackgroundTask;

import com.pridevex.pwars.R;

import java.util.ArrayList;

public final class VersionCheckTask extends BackgroundTask {
    public String fallbackVersion;
    public String fetchedVersion;

    // True when the first version's major.minor is higher than the second's
    public static boolean isNewer(String candidate, String current) {
        // Only the first line of each text counts, split on dots. For example "2.10\nnotes"
        // against "2.9" compares 2,10 with 2,9 and returns true. "2.9.5" against "2.9" returns
        // false, since anything after the minor part is ignored.
        String[] majorMinorCandidate = candidate.split("\\n")[0].split("\\.");
        String[] majorMinorCurrent = current.split("\\n")[0].split("\\.");
        // A missing minor part or a non-numeric part makes parsing throw. That is logged and
        // treated as not newer.
        try {
            int candidateMajor = Integer.parseInt(majorMinorCandidate[0], 10);
            int candidateMinor = Integer.parseInt(majorMinorCandidate[1], 10);
            try {
                int currentMajor = Integer.parseInt(majorMinorCurrent[0], 10);
                int currentMinor = Integer.parseInt(majorMinorCurrent[1], 10);
                if (candidateMajor > currentMajor || (candidateMajor == currentMajor && candidateMinor > currentMinor)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                Log.d("pw_version", "failed to parse versions");
                return false;
            }
        } catch (Exception e) {
            Log.d("pw_version", "failed to parse versions");
            return false;
        }
    }

    @Override
    public final void doInBackground() {
        // The request is sent with no parameters, and a null reply means it failed.
        String resultHtml = HttpRequest.post("https://game-server.example/version.php", new ArrayList<>(0));
        if (resultHtml == null) {
            Log.w("pw_version", "Error while retrieving version");
        }
        if (resultHtml == null) {
            resultHtml = this.fallbackVersion;
        }
        Log.d("pw_version", "resultHtml: " + resultHtml);
        this.fetchedVersion = resultHtml;
    }

    @Override
    public final void onPostExecute() {
        String version = this.fetchedVersion;
        // This is a reference check. Fetched text equal to the fallback still reaches
        // isNewer, which returns false for equal versions.
        if (version != this.fallbackVersion && isNewer(version, this.fallbackVersion)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GameState2.activity);
            builder.setMessage(R.string.version_new_dialog);
            // Update uses DialogClickListener action 3, which passes the activity to
            // HashUtil.openStorePage. Ignore uses action 2, which does nothing beyond closing the
            // dialog.
            builder.setCancelable(true).setPositiveButton(R.string.version_new_update, new DialogClickListener(3)).setNegativeButton(R.string.version_new_ignore, new DialogClickListener(2));
            builder.create().show();
        }
    }

    public VersionCheckTask(int kind) {
        super(kind);
    }
}
