/*
 * Runs skirmish games tied to the player's ladder statistics. A game takes its seed from the stats
 * and passes it to checkCheater, and the seed is kept as the anticheat seed once the game runs
 * long enough. The menu shows ladder position and win streak, one-time tutorial dialogs and an
 * interstitial ad at milestones. Leaving records the result. A rematch records the result and sets
 * abandoned, so the next result hook skips counting that game as a loss and then clears the flag.
 */
package app.highscore;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pridevex.pwars.R;
import com.pridevex.pwars.Stats;

import app.gamestate.DialogClickListener;
import app.gamestate.GameGlobals;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import support.InterstitialAd;
import game.conquest.Planet;
import game.conquest.SkirmishMode;

public final class SkirmishMenu extends SkirmishMode{

	public boolean abandoned;
	@Override
	public void start(){
		// Repeated calls on a started game do nothing.
		if (started) return;
		seed = GameState2.stats.getSeed();
		GameState2.stats.checkCheater(seed);
		abandoned=false;
		super.start();
		GameState2.trackScreen("lvlRandom");
	}
	@Override
	public void onExit(){
		recordResult();
		GameState2.instance.getClass();
		GameState2.showMainMenu();
	}
	
	@Override
	public void onMenuShown() {
		// Registers the task to run after a result submit.
		GameState2.stats.setPostSubmit(GameState2.skirmishUpdateTask);
		((TextView)GameState2.activity.findViewById(R.id.txtSkirm_menuLadder)).setText(GameState2.stats.getCurrPos());
		GameState2.activity.findViewById(R.id.txtSkirm_menuLadder).setVisibility(View.VISIBLE);
		GameState2.activity.findViewById(R.id.txtSkirm_menuWinsRow).setVisibility(View.VISIBLE);
		((TextView)GameState2.activity.findViewById(R.id.txtSkirm_menuWinsRow)).setText(GameState2.activity.getString(R.string.skirm_winsInRow)+" "+GameState2.stats.getWinsInRow()+" ["+GameState2.stats.winsInRowMax+"]");
		// adInterval is set once from the win count while it is still 0. After that it sets the
		// milestone step. For example, with a step of 4, wins 8, 12 and so on qualify, since the
		// count must exceed 5.
		if (GameState2.adInterval==0) GameState2.adInterval = GameState2.stats.won+1;
		boolean postAdvance=false;
		boolean showAd=false;
		// When isEnabled is set, milestones count only wins and only after a won game; otherwise
		// they count all games after any result.
		if (GameState2.isEnabled){
			if (GameState2.gameState == GameState.WON){
				int wins = GameState2.stats.won;
				if (wins>5&&wins%GameState2.adInterval==0){
					showAd = true;
				}
			}
		}else{
			float gamec=GameState2.stats.getGamecount();
			if (gamec>5&&((int)gamec)%GameState2.adInterval==0){
				showAd=true;
			}
		}
		if (GameState2.gameState == GameState.WON || GameState2.gameState == GameState.LOST){
			// The bot-strength tutorial shows only when its setting is on and strength is at least
			// 0.4. The setting is cleared so it shows once.
			if (GameState2.settings.tutBotStrShow && !(GameState2.stats.getBotStrength()<0.4)){
				postAdvance=true;
				final AlertDialog.Builder builder = new AlertDialog.Builder(GameState2.activity);
				builder.setMessage(Html.fromHtml(GameState2.activity.getString(R.string.tut_botStrength)))
				.setCancelable(true)
				.setPositiveButton(R.string.highscore_advanceOK, new DialogClickListener(5));
				final AlertDialog bladvanceDialog=builder.create();
				GameState2.settings.tutBotStrShow=false;
				bladvanceDialog.show();
			}
			// First-win and first-loss tutorials show once each, based on the counts being 1.
			if (GameState2.stats.getWon()==1&&GameState2.gameState == GameState.WON){
				postAdvance=true;
				final AlertDialog.Builder builder = new AlertDialog.Builder(GameState2.activity);
				builder.setMessage(Html.fromHtml(GameState2.activity.getString(R.string.tut_highscoreWon)))
				.setCancelable(true)
				.setPositiveButton(R.string.highscore_advanceOK, new DialogClickListener(6));
				final AlertDialog bladvanceDialog=builder.create();
				bladvanceDialog.show();
			}else if (GameState2.stats.getLost()==1&&GameState2.gameState == GameState.LOST){
				postAdvance=true;
				final AlertDialog.Builder builder = new AlertDialog.Builder(GameState2.activity);
				builder.setMessage(Html.fromHtml(GameState2.activity.getString(R.string.tut_highscoreLost)))
				.setCancelable(true)
				.setPositiveButton(R.string.highscore_advanceOK, new DialogClickListener(7));
				final AlertDialog bladvanceDialog=builder.create();
				bladvanceDialog.show();
			}
			// An ad shows only if no tutorial dialog opened this time, there is no recent
			// achievement and debug is off.
			if (!postAdvance && !Stats.recentAchievement()){
				if (showAd && !GameGlobals.debugEnabled){
					InterstitialAd ad = GameState2.interstitialAd;
							if (ad != null) ad.show(GameState2.activity);
				}
			}
		}
	}
	
	@Override
	public void onRematch(){
		GameState2.sendTrackerHit();
		recordResult();
		// Set after recording so that onResultChanged does not count this loss.
		abandoned = true;
	}
	
	@Override
	public void update(){
		super.update();
		// Once elapsed time passes the save interval in a game that is not abandoned, each update
		// stores the seed as the anticheat seed.
		if (elapsedTime> GameState2.saveIntervalMs &&!abandoned){
			GameState2.stats.lastSeedAnticheat = seed;
		}
	}
	@Override
	public void onResultChanged(){
		// A loss after a rematch is not counted, and abandoned is reset so the next result counts.
		if (!(GameState2.gameState==GameState.LOST&&abandoned)) GameState2.stats.addGame(GameState2.gameState, seed);
		GameState2.mainHandler.post(GameState2.pauseTask);
		abandoned=false;
		// all planets owned by the player
		boolean allOwned=true;
		// The game counts as conquered only if every planet's owner is the player.
		for (Planet pl:planets){
			allOwned &= (pl.owner == player);
		}
		if (allOwned){
			Stats.unlockAchievement(R.string.achievement_conqueror);
		}
	}
}
