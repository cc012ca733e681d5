/*
 * Holds one challenge built from a server JSON object. It keeps the name, the levels passed in,
 * and start and end times shifted by the device's raw time-zone offset. It also keeps the player's
 * rank, found in a separate rank array; rank stays -1 when no rank entry carries this challenge's
 * id.
 */
package app.challenge;

import java.sql.Timestamp;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Challenge {
   public final int id;
   public final String name;
   public int rank;
   public final ChallengeLevel[] maps;
   public final long endTime;
   public final long startTime;

   public Challenge(int id, JSONObject json, ChallengeLevel[] maps, JSONArray ranks) throws JSONException {
      this.rank = -1;
      this.id = id;
      this.name = json.getString("name");
      this.maps = maps;
      json.getInt("public");

      Timestamp start = Timestamp.valueOf(json.getString("startTime"));
      Timestamp end = Timestamp.valueOf(json.getString("endTime"));
      // getRawOffset leaves out daylight saving, so in a zone one hour east of UTC both times move
      // by 3600000 ms whatever the season.
      int offset = TimeZone.getDefault().getRawOffset();
      this.endTime = end.getTime() + offset;
      this.startTime = start.getTime() + offset;

      // Every rank entry is scanned; if several carry this id, the last one's rank is kept.
      for(int index = 0; index < ranks.length(); ++index) {
         JSONObject entry = ranks.getJSONObject(index);
         if(entry.getInt("chID") == id) {
            this.rank = entry.getInt("rank");
         }
      }

   }
}
