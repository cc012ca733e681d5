/*
 * Holds the ladder state shared by the adapter and the loader: the shown league, loadedRange as
 * {first loaded rank offset, end}, atEnd and the running loader. It also handles the league
 * spinner. Picking a league resets the range, cancels any running load, clears the list and starts
 * a fresh load.
 */
package app.highscore;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pridevex.pwars.R;

import app.challenge.MultiRowAdapter;
import app.gamestate.GameState2;
import util.HashUtil;

public final class LadderController implements AdapterView.OnItemSelectedListener {
	
	public LadderAdapter adapter;
	public MultiRowAdapter leagueAdapter;
	public boolean atEnd;
	public HighscoreLoader loader;
	public Spinner leagueSpinner;
	public int league;
	public boolean forceReload;
	public int[] loadedRange;
	
	public final void setLeague(final int _league){
		final int oLeague = league;
		final LadderAdapter la = adapter;
		// A reload happens only when the league changes or forceReload is set, and forceReload is
		// consumed here.
		if (forceReload || oLeague != _league){
			if (forceReload) Log.d("pw_highscore", "will reload as it was forced");
			Log.d("highscore", "get new data for it");
			atEnd = false;
			loadedRange[0] = 0;
			loadedRange[1] = 0;
			if (loader != null){
				// A cancelled AsyncTask skips onPostExecute, so the old league's rows are not
				// written. Nulling loader lets loadMore start even while fetching is still true.
				loader.cancel(true);
				loader = null;
			}
			league = _league;
			la.clear();
			
			la.loadMore();
			
			forceReload = false;
		}
	}
	
	@Override
	public final void onItemSelected(final AdapterView parent, final View v, final int _pos, final long id) {
		// Spinner position 0 maps to league 1.
		int nextPos=_pos+1;//only cater for league start with 1.
		Log.d("highscore", "we selected: "+nextPos);
		if (_pos == leagueAdapter.getCount() - 1){
			//the last entry is no league: show the info and return to the player's league.
			HashUtil.showInfo();
			leagueSpinner.setSelection(GameState2.settings.player_league - 1);
		}else{
			GameState2.sendTrackerHit();
			setLeague(nextPos);
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView arg0) {	
	}

	/**
	 * Replaces the whole list with two error rows ranked 1 and 2.
	 */
	public static final void showError(final LadderController _p) {
		final ArrayAdapter _a = _p.adapter;
		_a.clear();
		_a.add((new LadderEntry(1, GameState2.activity
				.getString(R.string.highscore_error1))));
		_a.add((new LadderEntry(2, GameState2.activity
				.getString(R.string.highscore_error2))));
	}

	/**
	 * Leagues below 1 count as 1, and leagues 1 to 8 use the table, for example league 2 gives
	 * 2*20+10 = 50. Higher leagues give 1000*(league-7), so league 9 gives 2000.
	 */
	public static final int getLeagueCap(final int _league) {
		int league = _league>=1?_league:1;
		final int defCap = 20;
		final int[] arr;
		arr = new int[] { defCap, 2 * defCap + 10, 100, 170, 300, 500, 800,
				1200 };
		if (league <= arr.length) {
			return arr[league - 1];
		} else {
			return 1000 * (league - 7);
		}
	}
}
