/*
 * Scrolls the ladder list to a stored row position when posted to the main handler; any failure is
 * only logged.
 */
package app.highscore;

import android.util.Log;
import android.widget.ListView;

import com.pridevex.pwars.R;

import app.gamestate.GameState2;

public final class LadderSelector implements Runnable{
	public int position;
  	public final void run(){
  		Log.d("pw_highscore", "selecting ourself in hs");
  		try{
  			ListView v=(ListView)GameState2.activity.findViewById(R.id.ladderList);
  			v.setSelection(position);
  		}catch(Exception e){
  			Log.e("pw_Highscore", "could not select player in list");
  		}
  	}
}
