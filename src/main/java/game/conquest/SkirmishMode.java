/*
 * A level that sets the player against one Planner bot, whose rate comes from the stored bot
 * strength. start returns early once started is set. Otherwise it places the player and bot into
 * the players list at their ids and has a GameResponse place items from the level seed, after two
 * fixed platforms. update copies resultState into the global state whenever they differ, calling
 * onResultChanged first. recordResult adds a game to the stats while none is won or lost yet.
 */
package game.conquest;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.ai.Planner;
import app.gamestate.GameState;
import app.gamestate.GameState2;

import com.pridevex.pwars.R;
import com.pridevex.pwars.Spaceconquer;

import games.sdk.GameResponse;

import java.util.ArrayList;
import java.util.List;

/**
* Skirmish mode against a bot.
*/
public abstract  class SkirmishMode extends Level2 {
public Planner bot;
public float botStrength;

public SkirmishMode() {
	super();
	
	this.homes = 1;
	this.neutrals = 18;
	
	// A bot strength under 0.4 starts the level paused, so 0.3 pauses and 0.4 does not.
	this.paused = GameState2.stats.getBotStrength() < 0.4;
	this.botStrength = GameState2.stats.getBotStrength();
}
	
 @Override
public void start() {
	 if(this.started){
		 return;
	 }
	 super.start();
	 
	// Spawn a bot
	final float difficulty =  botStrength;
	Planner bot = new Planner();
	bot.threat = -1;
	bot.elapsedMs = 0;
	bot.rate = difficulty;
	Log.d("bot6", "starting bot with difficulty: "+difficulty);
	this.bot = bot;
	
	List players = this.players;
	// List.set requires the list to already reach past both ids, otherwise it throws.
	players.set(player.id, player);
	players.set(bot.id, bot);
	
	GameResponse request = new GameResponse();
	// With neutral, player and bot and homes 1, code is 2, and data reserves 2 + 18 + 3 = 23 slots.
	request.code = (players.size() - 1)*homes;
	ArrayList data = new ArrayList(request.code+neutrals+3);
	request.payload = data;
	data.add(new Platform(0,1248, (short) 50));
	data.add(new Platform(640,1248, (short) 50));

	// Any placement exception is logged and not rethrown.
	try {
		request.placeItems(this, this.seed);
	} catch (Exception e) {
		Log.e("spaceCon", "Level could not be generated, too many players?");
		e.printStackTrace();
	}
}

	@Override
	public final boolean onKey(int keyCode) {
		final Spaceconquer activity = GameState2.activity;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK: {
			// Back or Menu first closes a visible IAP menu and shows the skirmish menu. After a
			// win or loss, the key is consumed with no change. Otherwise IGMENU moves to PAUSE and
			// any other state moves to IGMENU. All other keys return false.
			if (activity.findViewById(R.id.iapMenu).getVisibility() == View.VISIBLE) {
				GameState2.setIapMenuVisible(false);
				GameState2.setViewVisible(R.id.skirmishMenu, true);
				return true;
			}
			final GameState gameState = GameState2.gameState;
			if(gameState == GameState.WON || gameState == GameState.LOST) {
				return true;
			}

			GameState2.gameState = gameState == GameState.IGMENU ? GameState.PAUSE : GameState.IGMENU;
			GameState2.updateSkirmishMenu();
			GameState2.postMenuRefresh(true);
			
			
			return true;
		}
		}
		return false;
    }

	public abstract void onResultChanged();

	@Override
	public void update() {
				// onResultChanged runs only when the result state changes, and always before
				// super.update.
				if(resultState() != GameState2.gameState) {
					GameState2.gameState = resultState();
					onResultChanged();
				}
		  super.update();
	}
	
	public final void recordResult() {
		final GameState gs = GameState2.gameState;
		// Only an unfinished game is recorded. If elapsed time exceeds saveIntervalMs, it counts
		// as LOST; otherwise it counts under the current state. For example, a long game left
		// while in PAUSE adds a LOST.
		if(!(gs == GameState.LOST || gs == GameState.WON)) {
			if (this.elapsedTime > GameState2.saveIntervalMs) {
				GameState2.stats.addGame(GameState.LOST, seed);
			} else {
				GameState2.stats.addGame(GameState2.gameState, seed);
			}
		}
	}
}
