/*
 * Fetches one slice of a league's ladder from the score server and writes it into the list rows
 * that the adapter has already added as placeholders. doInBackground posts the start, count and
 * league and splits the CSV reply into lines. onPostExecute then runs on the UI thread, parses
 * each row and updates the shared LadderController state: loadedRange, atEnd and adapter.fetching.
 * The first load after a reset also scrolls the list to the player's own rank.
 */
package app.highscore;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import app.gamestate.GameState2;
import app.network.HttpRequest;
import app.network.NameValue;

public final class HighscoreLoader extends AsyncTask {
  public final LadderController _p;
	public int realNr;
	public int realSt;
	public HighscoreLoader(final LadderController p){
		super();
		_p = p;
	}
	@Override
	public final Object doInBackground(Object[] param){
		  // Callers pass Integer[]{start, count}; both are kept in fields because onPostExecute
		  // needs them to update loadedRange.
		  Integer[] p=(Integer[])param;
		  realSt=p[0];
		  realNr=p[1];
		  int start = realSt, count=realNr;		  
		  String result=null;
		  ArrayList<NameValue> nvp=new ArrayList<NameValue>();
		  result = HttpRequest.post("https://scores.example/highscore.php?out=csv&start="+start+"&count="+count+"&league="+_p.league, nvp);
		  // HttpRequest.post answers a failed request with "httpStatus:<code>" or "httpUnknown error".
		  if (result==null || result.startsWith("http")){
			  Log.w("pw-Highscore", "Could not load highscore.");
			  return null;
		  }else{
			  return result.split("\n");
		  }
	  }
		@Override
		public final void onPostExecute(Object result) {
			final String[] lst = (String[]) result;
			if (lst == null || lst.length == 0) {
				LadderController.showError(_p);
				return;
			}
			int i=0;
			Log.d("highscore", "we got sccores#: "+lst.length);
			String[] spl1 = null;
			int found1 = 0;
			for (i=0;i<lst.length;i++){
				// The -1 limit keeps trailing empty fields, so an empty last column still counts
				// toward the field count.
				spl1 = lst[i].split(";",-1);
				if (spl1.length < 4)
					continue;
				String name;
				float rating;
				int rank;
				boolean intl=false;
				int fb=-2;
				
				try {
					int c = 0;
					// Columns in order are rank, name, two numeric checks, rating, highlight flag
					// and player id.
					rank = Integer.parseInt(spl1[c++]);
					name = spl1[c++].replaceAll("'", "");
					// these two columns are only checked to be numeric
					Integer.parseInt(spl1[c++]);
					Float.parseFloat(spl1[c++]);
					rating= Float.parseFloat(spl1[c++]);
					// An empty flag field gives false without parsing, because && stops before
					// Integer.parseInt.
					intl = spl1[c++].length()>0&&Integer.parseInt(spl1[c-1])>=1;
					fb = Integer.parseInt(spl1[c++]);
					
					found1++;
					if (name.equals(GameState2.settings.player_name)) GameState2.stats.posCurr=rank;
					// Rank r goes to index r-1, so each fetched rank must already have a
					// placeholder row from loadMore.
					LadderEntry entry = (LadderEntry) _p.adapter.getItem(rank-1);
					entry.rank=rank;
					entry.name=name;
					entry.score=rating;
					entry.playerId=fb;
					entry.highlighted=intl;
				} catch (Exception e) {
					// One bad row swaps the list for the error rows and ends this load, as a failed
					// request does.
					LadderController.showError(_p);
					e.printStackTrace();
					return;
				}
			}
			
			_p.adapter.notifyDataSetChanged();
			
			// An upper bound of 0 means this is the first load since setLeague reset the range.
			if (_p.loadedRange[1] == 0){
				int realpos = 0;
				if (_p.league == GameState2.settings.player_league) realpos = GameState2.stats.posCurr-1;
				LadderSelector selector = new LadderSelector();
				selector.position = realpos;
				GameState2.mainHandler.post(selector);
				
				// For example, a first load with start 180 and 100 rows found gives the range
				// [180, 280].
				_p.loadedRange[1] = realSt + found1;
				_p.loadedRange[0] = realSt;
				Log.d("pw_highscore", "first load result: "+_p.loadedRange[0] +"," + _p.loadedRange[1]);
			}else{
				// The row at index realSt is compared to the lower bound to tell a backward load
				// from a forward one. For example, with range [180, 280], a load from start 80
				// finds rank 81 at index 80, and 81 < 180 moves the bound down to 80.
				if (((LadderEntry) _p.adapter.getItem(realSt)).rank < _p.loadedRange[0]){
					_p.loadedRange[0] -= found1;
				}else{
					_p.loadedRange[1] += found1;
				}
			}	
			// Fewer rows than requested means the ladder has ended, so placeholders past the
			// loaded upper bound are dropped.
			if (found1 < realNr){
				Log.d("pw_highscore", "we reached border: got<pos:" +found1+"<"+_p.loadedRange[0] +"," + _p.loadedRange[1]);
				_p.atEnd = true;
				//remove all apparently not updated - should not be like that but check.
				for (int i2=_p.adapter.getCount()-1;i2>=_p.loadedRange[1];i2--){
					_p.adapter.remove(_p.adapter.getItem(i2));
				}
			}
			// Clearing this lets the adapter start its next load.
			_p.adapter.fetching = false;
		}
}
