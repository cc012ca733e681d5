/*
 * Sends a finished game's level, result, seed and time as a signed POST on a new thread. On a
 * reply starting with "OK", it passes the rest of the reply to Stats.readPos so the player's
 * position updates.
 */
package app.highscore;

import android.util.Log;

import com.pridevex.pwars.Stats;

import java.util.ArrayList;

import app.network.HttpRequest;
import app.network.NameValue;

public final class ResultSubmitter implements Runnable{

	public final int time;
	public final int seed;
	public final int winLose;
	public final int level;
	public final Stats st;

	public ResultSubmitter(final int winLose1, final int lvl, final int time1, final int seed1, final Stats st1){
		winLose = winLose1;
		level = lvl;
		time = time1;
		seed = seed1;
		st = st1;
		
		// The thread starts in the constructor, so creating the object sends the result.
		new Thread(this).start();
	}
	
	@Override
	public final void run(){
		final ArrayList<NameValue> nvp=new ArrayList<NameValue>(6);
		  nvp.add(new NameValue("level",Integer.toString(level)));
		  nvp.add(new NameValue("winlose",Integer.toString(winLose)));
		  nvp.add(new NameValue("seed",Integer.toString(seed)));
		  nvp.add(new NameValue("time", Integer.toString(time)));
		  final String result=HttpRequest.postSigned("https://scores.example/insert.php", nvp);
		  boolean success=false;
		  String score="";
		  //after submit: make sure our position is updated accordingly.
		  if (!result.equalsIgnoreCase("")){
			  if (result.startsWith("OK")){
				  success=true;
				  // Skips the first three characters of the reply; Math.min keeps a bare "OK" from
				  // throwing and yields "".
				  score=result.substring(Math.min(3, result.length()));
				  st.readPos(score);
			  }
		  }
		  
		  Log.d("pw_highscore", "Submit was: "+success);
		  
	}
}
