/*
 * Posts one finished level time for a challenge to the server and logs whether the reply starts
 * with "OK". The challenge, map and time fields must be set before run, since it reads all three
 * without checks. The challenge id, map id and time are sent as decimal text.
 */
package app.challenge;

import android.util.Log;

import app.network.HttpRequest;
import app.network.NameValue;

import java.util.ArrayList;

public final class SubmitTimeTask implements Runnable {
   public Challenge challenge;
   public ChallengeLevel map;
   public long time;

   @Override
   public final void run() {
      boolean submitted;
      ArrayList params = new ArrayList(5);
      params.add(new NameValue("chID", Integer.toString(this.challenge.id)));
      params.add(new NameValue("mapID", Integer.toString(this.map.mapId)));
      params.add(new NameValue("time", Long.toString(this.time)));
      String response = HttpRequest.post("https://game-server.example/insertChallengeRes.php", params);
      Log.d("pw_highscore", "resultHtml: " + response);
      StringBuilder message = new StringBuilder();
      message.append("Submit was: ");
      // An empty reply counts as a failure. Otherwise only the first two characters are compared,
      // so "OK\n" counts as success.
      if(response.equalsIgnoreCase("")) {
         submitted = false;
      } else {
         submitted = response.substring(0, 2).equals("OK");
      }

      message.append(submitted);
      Log.d("pw_challenge", message.toString());
   }
}
