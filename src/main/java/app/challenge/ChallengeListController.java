/*
 * Shows the challenge list. loadChallenges binds the shared adapter and this click listener to the
 * list view, deletes expired preview images at most once an hour, then cancels the running load
 * and starts a new mode-0 LoadTask that refills the adapter. Tapping a row hides the menu views
 * and opens level selection for that challenge. Both adapter and loadTask are used without null
 * checks, so they must be set before loadChallenges runs.
 */
package app.challenge;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridevex.pwars.R;

import java.io.File;

import app.gamestate.GameState2;

public final class ChallengeListController implements AdapterView.OnItemClickListener {
   public MultiRowAdapter adapter;
   public LoadTask loadTask;


   public final void loadChallenges() {
      ListView listView = (ListView)GameState2.activity.findViewById(R.id.challengeList);
      listView.setAdapter(this.adapter);
      listView.setOnItemClickListener(this);
      // Delete outdated preview images at most once an hour
      if(GameState2.settings.lastClean + 3600000L <= System.currentTimeMillis()) {
         // The timestamp is stored before deleting, so files that fail to delete are not retried
         // until another hour has passed.
         GameState2.settings.lastClean = System.currentTimeMillis();
         File filesDir = GameState2.activity.getExternalFilesDir(null);
         if(filesDir != null) {
            File[] filesToDelete = filesDir.listFiles(new ExpiredPreviewFilter());
            int count = filesToDelete.length;

            for(int index = 0; index < count; ++index) {
               File file = filesToDelete[index];
               if(!file.delete()) {
                  Log.e("ChallengesList.java", "could not delete old preview: " + file.getAbsolutePath() + "/" + file.getName());
               }
            }
         }
      }

      // The old load is cancelled before the new one starts, so two loads never fill the same
      // adapter; AsyncTask skips onPostExecute for a cancelled task.
      this.loadTask.cancel(true);
      this.loadTask = new LoadTask(this, 0);
      this.loadTask.execute(new Void[0]);
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // Rows of the mode-0 adapter are the Challenge objects added by LoadTask, which makes this
      // cast match.
      Challenge challenge = (Challenge)this.adapter.getItem(position);
      GameState2.sendTrackerHit();
      GameState2.setViewVisible(R.id.txtMainTitle, false);
      GameState2.setViewVisible(R.id.challengeMenu, false);
      GameState2.setViewVisible(R.id.imgPlanet, false);
      GameState2.instance.showLevelSelect(challenge);
   }
}
