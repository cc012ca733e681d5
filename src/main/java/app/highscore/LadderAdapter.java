/*
 * Feeds the ladder list and drives its paging. loadMore adds "loading" placeholder rows up to the
 * next 100 ranks and starts a HighscoreLoader for them. getView starts a backward load when the
 * user scrolls within ten rows of the loaded lower bound, and calls loadMore when it reaches ten
 * rows from the end. It then binds each LadderEntry into a recycled row view. The fetching flag
 * together with a non-null p.loader keeps a second load from starting while one runs; the loader
 * clears fetching when it finishes.
 */
package app.highscore;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridevex.pwars.R;
import com.pridevex.pwars.Spaceconquer;

import app.gamestate.GameState2;

public final class LadderAdapter extends ArrayAdapter{

	public final LadderController p;
	public boolean fetching = false;
	
	public LadderAdapter(final LadderController _p, final Spaceconquer context) {
		super(context, R.layout.ladder_row);
		p = _p;
	}
	
	/**
	 * Synchronized on the adapter, the same lock as the backward-load block in getView.
	 */
	public final synchronized void loadMore(){
		if (p.atEnd){
			//nothing more to load
		}else if (p.loader != null && fetching){
			//loading already, must wait..
		}else{
			fetching = true;
			p.loader = new HighscoreLoader(p);
			int lowb=0;
			int lowc=100;
			int i=0;
			
			lowb = p.loadedRange[i+1];
			// On a first load in the player's own league with a known position, fetching starts 50
			// ranks above the player. For example, posCurr 230 gives lowb 180.
			if (p.league == GameState2.settings.player_league){
				if (p.loadedRange[i] == 0 && p.loadedRange[i+1] == 0 && GameState2.stats.posCurr > 0){
					lowb = GameState2.stats.posCurr - 50;
					if (lowb < 0) lowb = 0;
				}
			}
			String loadText = GameState2.activity.getString(R.string.highscore_loading);
			int stP = 1;
			// Adds ranks loadedRange[1]+1 through lowb+lowc. In the example above that is ranks 1
			// to 280, so every row the loader writes by rank-1 exists.
			for (int i1=stP;i1<=lowb+lowc-p.loadedRange[i+1];i1+=stP){
				LadderEntry le1=new LadderEntry(p.loadedRange[i+1]+i1, loadText);
				p.adapter.add(le1);
			}
				
			p.loader.execute(new Integer[]{lowb, lowc});
			
		}
		Log.d("highscore", "atEnd:"+p.atEnd +" ladderLoad==null:"+(p.loader==null)+" fetching:"+fetching);
	}
	
	@Override
	public final  View getView(final int pos,
			View convertView, final ViewGroup parent) {
		// Backward load of up to 100 ranks before the lower bound. A bound of 180 requests start
		// 80 with count 100, a bound of 30 requests start 0 with count 30, and a bound of 0 gives
		// count 0 and fetches nothing.
		if (pos < p.loadedRange[0]+10){
			synchronized(this){
				if (p.loader != null && fetching){
					//loading already, must wait..
				}else{
					int lowb=0;
					int lowc=100;
					int i=0;
					lowb = p.loadedRange[i]-lowc;
					if (lowb < 0) lowb = 0;
					lowc = p.loadedRange[i] - lowb;
					if (lowc > 0){
						fetching = true;
						
						p.loader = new HighscoreLoader(p);
		    
						p.loader.execute(new Integer[]{lowb, lowc});
					}
				}
				Log.d("highscore", "ladderLoad==null:"+(p.loader==null)+" fetching:"+fetching);
			}
		}
		// This matches only the exact row ten from the end, not every row after it.
		if (pos==getCount()-10){
			loadMore();
		}
		LadderViewHolder holder;
		// Inflates a row once and caches its text views in the tag for reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) GameState2.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ladder_row, parent, false);
			holder=new LadderViewHolder();
			holder.nameView= (TextView)convertView.findViewById(R.id.txtLadder_itemName);
			holder.rankView=(TextView)convertView.findViewById(R.id.txtLadder_itemPos);
			holder.scoreView=(TextView)convertView.findViewById(R.id.txtLadder_itemScore);
			
			holder.nameView.setTypeface(GameState2.typeface);
			holder.rankView.setTypeface(GameState2.typeface);
			holder.scoreView.setTypeface(GameState2.typeface);
			
			convertView.setTag(holder);
		} else {
			holder=(LadderViewHolder)convertView.getTag();
		}
		LadderEntry current = (LadderEntry) getItem(pos);
		int colorHighlight = GameState2.colorHighlight;
		int colorNormal = GameState2.colorNormal;
		if (current != null) {
			holder.rankView.setText(String.valueOf(current.rank));
			holder.nameView.setText(current.name);
			
			// Rounds to one decimal: 12.34 becomes 123, then 12.3.
			float getten = Math.round(current.score*10);
			getten/=10;
			holder.scoreView.setText(Float.toString(getten));
			if (current.highlighted){
				holder.nameView.setShadowLayer(GameState2.frameCount, 0, 0, colorHighlight);
			}else{
				holder.nameView.getPaint().clearShadowLayer();
			}
			holder.scoreView.setTextColor(current.highlighted?colorHighlight:colorNormal);
			holder.rankView.setTextColor(current.highlighted?colorHighlight:colorNormal);
			holder.nameView.setTextColor(current.highlighted?colorHighlight:colorNormal);
			// The player's own row is matched by id; other rows alternate between a faint and a
			// clear background.
			if (current.playerId==GameState2.settings.useId){
				convertView.setBackgroundColor(Color.argb(150,93,135,255));
			}else if (pos%2==0){
				convertView.setBackgroundColor(Color.argb(20,255,255,255));
			}else{
				convertView.setBackgroundColor(Color.argb(0,255,255,255));
			}
		}
		return convertView;
	}
	
}
