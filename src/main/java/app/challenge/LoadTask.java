/*
 * One AsyncTask type runs three jobs chosen by mode. Mode 0 loads the challenge list, mode 1 loads
 * per-level times for one challenge, and any other mode (2 from the LadderController constructor)
 * loads the league count. doInBackground posts to a server endpoint and returns parsed JSON or an
 * Integer; onPostExecute then writes that into the target's adapter on the UI thread. The state
 * field holds a progress dialog in modes 0 and 2 but the chosen Challenge in mode 1, so each
 * branch's casts rely on mode and target matching.
 */
package app.challenge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.pridevex.pwars.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.gamestate.GameState2;
import app.highscore.LadderController;
import app.network.HttpRequest;
import app.network.NameValue;

public final class LoadTask extends AsyncTask {
    /**
     * A ChallengeListController in mode 0, a ChallengeClickListener in mode 1, or a
     * LadderController otherwise.
     */
    public final Object target;
    public Object state;
    public final int mode;

    public LoadTask(AdapterView.OnItemClickListener listener, int mode) {
        this.mode = mode;
        this.target = listener;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {

        case 1: {
            // The first execute argument is the challenge whose stats are wanted; it is kept in
            // state so onPostExecute can update its levels.
            this.state = ((Challenge[])params)[0];
            ArrayList args = new ArrayList(3);
            StringBuilder idText = new StringBuilder();
            idText.append("");
            idText.append(((Challenge)this.state).id);
            args.add(new NameValue("chID", idText.toString()));
            String response = HttpRequest.post("https://game-server.example/getChallengeStats.php", args);
            // A null response is only logged, not returned early.
            if (response == null) {
                Log.w("pw_levelSelectList", "Error while retrieving challenge stats.");
            }

            // On a parse failure null is returned, and onPostExecute then fails inside its try
            // block and shows an error toast.
            JSONObject result = null;
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                Log.e("pw_challenges", "Error parsing json: " + response, e);
            }
            return result;
        }
        case 0: {
            ArrayList args = new ArrayList(2);
            String response = HttpRequest.post("https://game-server.example/getChallenges.php", args);
            if (response == null) {
                Log.w("pw_challenges", "Error while challenges.");
            }

            JSONObject result = null;

            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                Log.e("pw_challenges", "Error parsing json: " + response, e);
            }

            return result;
        }
        default: {
            ArrayList args = new ArrayList(2);
            String response = HttpRequest.post("https://game-server.example/getLeaguesCount.php", args);
            String[] lines = response.split("\n");
            int leagueCount = 1;
            if (lines.length < 2) {
                Log.e("pw_highscore", "Error while retrieving highscore.");
            } else {
                String countText = lines[0];
                Log.d("highscore", "here is the leagues count result: " + countText);
                if (countText.matches("^[0-9]+$")) {
                    leagueCount = Integer.parseInt(countText);
                } else {
                    leagueCount = 1;
                }

                String playerInfo = lines[1];
                Log.d("highscore", "here is the player's info result: " + playerInfo);
                // The second line goes to stats.readPos as it stands.
                GameState2.stats.readPos(playerInfo);
            }

            return leagueCount;
        }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {

        case 0: {
            JSONObject json = (JSONObject)result;
            final MultiRowAdapter adapter = ((ChallengeListController)this.target).adapter;
            // The adapter is cleared before parsing, so a failed load leaves an empty list. The
            // next line dismisses the progress dialog that onPreExecute stored in state.
            adapter.clear();
            ((ProgressDialog)this.state).dismiss();

            try {
                JSONArray mapsJson = json.getJSONArray("maps");
                JSONArray challengesJson = json.getJSONArray("challenges");
                JSONArray ranksJson = json.getJSONArray("ranks");
                // Levels grouped by the id of their challenge
                SparseArray levelsByChallenge = new SparseArray();

                for (int index = 0; index < mapsJson.length(); ++index) {
                    JSONObject mapJson = mapsJson.getJSONObject(index);
                    // A chID not yet seen gets a fresh list, which is stored under that id.
                    ArrayList levels = (ArrayList)levelsByChallenge.get(mapJson.getInt("chID"), null);
                    if (levels == null) {
                        levels = new ArrayList();
                        levelsByChallenge.put(mapJson.getInt("chID"), levels);
                    }

                    levels.add(new ChallengeLevel(mapJson));
                }

                for (int index = 0; index < challengesJson.length(); ++index) {
                    JSONObject challengeJson = challengesJson.getJSONObject(index);
                    // Challenges are keyed by "ID" and maps by "chID". For example, a map with
                    // chID 4 lands in the level array of the challenge whose ID is 4.
                    int challengeId = challengeJson.getInt("ID");
                    ArrayList levels = (ArrayList)levelsByChallenge.get(challengeId, null);
                    // A challenge without maps gets an empty level list.
                    ChallengeLevel[] mapArray = levels == null ? new ChallengeLevel[0] : (ChallengeLevel[])levels.toArray(new ChallengeLevel[levels.size()]);
                    // Each Challenge scans the whole rank array to find its own rank.
                    adapter.add(new Challenge(challengeId, challengeJson, mapArray, ranksJson));
                }
            } catch (Exception e) {
                // Any failure stops parsing at that point, and challenges added before it stay in
                // the adapter.
                Toast.makeText(GameState2.activity, R.string.challenge_error1, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

            // Notification runs even after an error, so the list always shows the cleared or
            // partial contents.
            adapter.notifyDataSetChanged();
            break;
        }

        case 1: {
            JSONObject json = (JSONObject)result;
            final ChallengeClickListener listener = (ChallengeClickListener)this.target;

            try {
                JSONArray myTimes = json.getJSONArray("myTimes");
                JSONArray bestTimes = json.getJSONArray("bestTimes");
                // Times are written into the level objects of the Challenge kept in state; those
                // same objects are then redrawn through the listener's adapter.
                ChallengeLevel[] levels = ((Challenge)this.state).maps;

                for (int levelIndex = 0; levelIndex < levels.length; ++levelIndex) {
                    ChallengeLevel level = levels[levelIndex];

                    for (int index = 0; index < myTimes.length(); ++index) {
                        JSONObject entry = myTimes.getJSONObject(index);
                        // Levels are matched by mapId against "mapID". If several entries
                        // match, the last one wins.
                        if (entry.getInt("mapID") == level.mapId) {
                            level.completedTime = entry.getInt("time");
                            level.attemptsUsed = entry.getInt("played");
                            level.attempts = entry.getInt("attempts");
                            level.bonusAttempts = entry.getInt("bonusAttempts");
                        }
                    }

                    // Best times are matched by mapID in the same way. A level with no matching
                    // entry keeps whatever values it had before.
                    for (int index = 0; index < bestTimes.length(); ++index) {
                        JSONObject entry = bestTimes.getJSONObject(index);
                        if (entry.getInt("mapID") == level.mapId) {
                            level.bestTime = entry.getInt("time");
                        }
                    }
                }
            } catch (Exception e) {
                // also a failed load, which leaves json null
                Toast.makeText(GameState2.activity, R.string.challenge_error2, Toast.LENGTH_LONG).show();
                // Per-level values already written before the failure are kept.
                e.printStackTrace();
            }

            listener.adapter.notifyDataSetChanged();
            break;
        }

        default: {
            ((ProgressDialog)this.state).dismiss();
            // The dialog dismissed above is the one created in the mode-2 constructor.
            LadderController controller = (LadderController)this.target;
            int leagueCount = ((Integer)result).intValue();
            ArrayAdapter leagueAdapter = controller.leagueAdapter;
            Log.d("highscore", "preparing known leagues: " + leagueCount);
            int playerLeague = GameState2.settings.player_league;
            // The list always reaches at least the player's own league. A server count of 3 with
            // player_league 5 gives 5.
            if (leagueCount < playerLeague) {
                leagueCount = playerLeague;
            }

            Log.d("highscore", "populating leagues: " + leagueCount);
            leagueAdapter.clear();

            // With a count of 3 the entries are "<cap(1)", "<cap(2)", ">cap(2)" and "WINR", so
            // there is one more entry than the count. Selecting player_league - 1 turns league 1
            // into index 0.
            for (int league = 1; league < leagueCount; ++league) {
                StringBuilder entry = new StringBuilder();
                entry.append("<");
                entry.append(LadderController.getLeagueCap(league));
                leagueAdapter.add(entry.toString());
            }

            StringBuilder lastEntry = new StringBuilder();
            lastEntry.append(">");
            lastEntry.append(LadderController.getLeagueCap(leagueCount - 1));
            leagueAdapter.add(lastEntry.toString());
            // MultiRowAdapter of kind 2 shows this marker as a localized label in the drop-down.
            leagueAdapter.add("WINR");
            controller.leagueSpinner.setSelection(GameState2.settings.player_league - 1);
        }
        }
    }

    @Override
    public void onPreExecute() {
        switch (mode) {
        case 0:
            Context activity = GameState2.activity;
            // Mode 0 creates its dialog here on the UI thread and stores it in state for
            // onPostExecute to dismiss.
            Dialog dialog = ProgressDialog.show(activity, "", activity.getString(R.string.highscore_loading), false);
            state = dialog;
            dialog.show();
            return;
        // Mode 2 already created its dialog in its constructor, so here it is only shown. Mode 1
        // shows no dialog.
        case 2:
            super.onPreExecute();
            ((ProgressDialog)state).show();
            return;
        default:
            super.onPreExecute();
        }
    }

    /**
     * Builds a mode-2 task for the league spinner and creates the loading dialog right away.
     */
    public LoadTask(LadderController controller) {
        super();
        mode = 2;
        target = controller;
        Context activity = GameState2.activity;
        state = ProgressDialog.show(activity, "", activity.getString(R.string.highscore_loading), false);
    }
}
