/*
 * Keeps the player's saved game statistics and turns each finished game into counters, history
 * strings, a difficulty value and background submissions. The constructor checks the activity
 * through HashUtil, creates the ladder position loader and loads saved values through
 * SettingsStore; save writes them back. addGame is the main entry: it updates counters and history
 * and adjusts delta, which together with the win ratio gives getBotStrength. It also starts a
 * ResultSubmitter and, for wins, reports achievements and a signed leaderboard score. readPos
 * takes in the ladder result, clears posLoading and runs a one-shot postSubmit callback under this
 * object's lock.
 */
package com.pridevex.pwars;

import ads.manager.AchievementUnlockRequest;

import android.app.Application;
import android.util.Log;

import app.challenge.Challenge;
import app.challenge.ChallengeLevel;
import app.challenge.SubmitTimeTask;

import app.gamestate.GameGlobals;
import app.gamestate.GameState;
import app.gamestate.GameState2;

import app.highscore.HighscoreRanks;
import app.highscore.LadderPositionLoader;
import app.highscore.ResultSubmitter;

import storage.SettingsStore;

import util.HashUtil;

import preconditions.Checks;

import games.sdk.AchievementIncrementRequest;
import games.sdk.GamesClientFactory;
import games.sdk.GamesSdkInitializer;
import games.sdk.ScoreSubmitRequest;

import games.signin.GameHelper;

import games.tasks.GamesTaskClient;

import java.util.Arrays;

public class Stats {

	public int canceled = 0;
	public int lastSeedAnticheat = 0;
	public long timePlayed = 0;
	/**
	 * Part of bot strength. A win raises it by 0.05, set to 1 once at or above 1. A cancel lowers
	 * it by 0.10, or to 0 when at or below 0.2. A loss resets it to 0 after copying it to
	 * lasDelta.
	 */
	public float delta = 0;
	/**
	 * A value of -1 makes getCurrPos start a background load of the ladder position.
	 */
	public int posCurr = 0;
	public long shipsSend = 0;
	public long planetsConquered = 0;
	public long fleetsSend = 0;
	public long fleetLargest = 0;
	/**
	 * Seed of the last won game. addGame counts only play time for a repeat of it, and getSeed
	 * moves past it.
	 */
	public int lasPositiveSubmit = -1;
	public int lost, won, winsInRow=0, winsInRowMax=0;
	/**
	 * Semicolon-separated histories of ten games, oldest first: rounded bot strength times ten,
	 * and result as 1 won, -1 lost or 0 canceled.
	 */
	public String lastGamesStr = "1;1;1;1;1;1;1;1;1;1", lastGamesState = "0;0;0;0;0;0;0;0;0;0";
	public int ladderDiff = 0;

	/**
	 * Drops everything up to and including the first ';' and appends val, so the list keeps its
	 * length: pushHistory(1, "0;0;-1") gives "0;-1;1". With no ';' present, indexOf is -1, so the
	 * whole string is kept and grows by one entry.
	 */
	public static String pushHistory(int val, String history){
		int start = history.indexOf(";");
		return history.substring(start+1) + ";" + val;
	}
	/**
	 * Field initializers have already run here, so anything SettingsStore.load sets on this object
	 * replaces the defaults above.
	 */
	public Stats(){
		HashUtil.verify(GameState2.activity, GameState2.activity.getClass());
		posLoader = new LadderPositionLoader(this);

		SettingsStore.load(GameState2.activity,this);

	}

	/**
	 * delta at the last loss. addGame restores it when the same seed is replayed with a lower
	 * delta.
	 */
	public float lasDelta;
	/**
	 * One-shot callback run by readPos; it is set and cleared only under this object's lock.
	 */
	public Runnable postSubmit;



	/**
	 * Records a finished game. posLoading is set first so getCurrPos shows the loading text while
	 * the result is submitted; readPos is what clears it.
	 */
	public void addGame(GameState result, int currentSeed) {
		posLoading = true;
		timePlayed += (int) GameState2.currentScreen.seconds;
		// A seed already won is not counted again: only play time is added and saved, and
		// posLoading is reset because nothing is submitted.
		if (currentSeed == lasPositiveSubmit) {
			posLoading = false;
			save();
			return;
		}
		// Replaying the seed of the last loss or cancel cannot lower difficulty: delta goes back
		// to lasDelta if that is higher.
		if (currentSeed == lasLostSeed && delta < lasDelta) {
			delta = lasDelta;
		}
		// Bot strength is below about 1, so this gives roughly 0 to 10: a strength of 0.62 becomes
		// 6.
		int strength = Math.round( getBotStrength()*10 );
		lastGamesStr = pushHistory(strength, lastGamesStr);
		// MAINMENU is not recorded, and any other state counts as canceled.
		switch (result) {
			case LOST:
				lost++;
				winsInRow = 0;
				lasDelta = delta;
				delta = 0;
				lastGamesState = pushHistory(-1, lastGamesState);
				lasLostSeed = currentSeed;
				new ResultSubmitter(-1, strength, (int) GameState2.currentScreen.seconds, currentSeed, this);
				
				break;
			case WON:
				won++;
				winsInRow++;
				// Achievements are reported only when signed in. Streak achievements fire exactly
				// at 5, 10 and 50 wins in a row.
				if (GameState2.playGamesHelper.authenticated) {
					if (winsInRow == 5) {
						unlockAchievement(R.string.achievement_unbeatable_i);
					} else if (winsInRow == 10) {
						unlockAchievement(R.string.achievement_unbeatable_ii);
					} else if (winsInRow == 50) {
						unlockAchievement(R.string.achievement_unbeatable_iii);

					}
					// A strength of 10 counts toward expert, 6 to 9 toward professional, and 0 to
					// 5 toward amateur.
					if (strength > 9) {
						incAchievement(R.string.achievement_expert, 1);
					} else if (strength > 5) {
						incAchievement(R.string.achievement_professional, 1);
					} else {
						incAchievement(R.string.achievement_amateur, 1);
					}
				}
				winsInRowMax = Math.max(winsInRow, winsInRowMax);
				// The score sent is winsInRow. It carries a tag of player name, total wins, best
				// streak and the GameGlobals flag, such as "name-12-5-1", followed by the tag's
				// HashUtil hash.
				if (HashUtil.gameHelper.authenticated) {
					String scoreTag = GameState2.settings.player_name + "-" + GameState2.stats.won + "-"
							+ GameState2.stats.winsInRowMax + "-" + (GameGlobals.enabled ? "1" : "0");
					// the tag is sent together with its hash
					String signedTag = scoreTag + "-" + HashUtil.hash(scoreTag);
					String leaderboard = GameState2.activity.getString(R.string.leaderboard_wins_in_a_row);
					Log.d("GStats", "Submitting score " + winsInRow + " to leaderboard " + leaderboard);
					GameHelper helper = HashUtil.gameHelper;
					if (helper.authenticated) {
						// Fails if the games SDK is not initialized; the same guard comes before
						// every submit in this class.
						Checks.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.",
								GamesSdkInitializer.initialized);
						Application application = GamesSdkInitializer.getApplication();
						new GamesTaskClient(9, GamesClientFactory.create(application))
								.submit(new ScoreSubmitRequest(leaderboard, winsInRow, signedTag));
					}
				}
				

				lastGamesState = pushHistory(1, lastGamesState);
				// Marking the seed as won makes getSeed advance and makes addGame skip a replay of
				// it.
				lasPositiveSubmit = currentSeed;
				delta = delta >= 1 ? 1 : delta + 0.05f;
				new ResultSubmitter(1, strength, (int) GameState2.currentScreen.seconds, currentSeed, this);
				
				break;
			case MAINMENU:
				return;
			default:
				canceled++;
				lastGamesState = pushHistory(0, lastGamesState);
				// 0.25 becomes 0.15, while 0.2 becomes 0.
				delta = (delta <= 0.2f ? 0 : delta - 0.10f);
				// A cancel also sets lasLostSeed, so replaying this seed lets addGame restore
				// lasDelta.
				lasLostSeed = currentSeed;
				new ResultSubmitter(0, strength, (int) GameState2.currentScreen.seconds, currentSeed, this);
				break;

		}
		save();
	}




	/**
	 * Adds amount steps to the achievement named by the string resource id. It does nothing when
	 * not signed in.
	 */
	public static void incAchievement(int achievement_def, int amount) {
		GameHelper helper = GameState2.playGamesHelper;
		if (helper.authenticated) {
			String achievement = GameState2.activity.getString(achievement_def);
			if (helper.authenticated) {
				Checks.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.",
						GamesSdkInitializer.initialized);
				Application application = GamesSdkInitializer.getApplication();
				new GamesTaskClient(9, GamesClientFactory.create(application))
						.submit(new AchievementIncrementRequest(amount, 1, achievement));
			}
		}
	}

	/**
	 * Returns the ladder label with the loading text while posLoading is set, otherwise with "# "
	 * and posCurr. When posCurr is -1, it first starts posLoader on a new thread.
	 */
	public String getCurrPos() {
		if (-1 == posCurr) {
			posLoading = true;
			new Thread(posLoader).start();
		}
		String position = GameState2.activity.getString(R.string.skirm_ladder);
		if (posLoading) {
			return position + ": " + GameState2.activity.getString(R.string.highscore_loading);
		} else {
			return position + "# " + posCurr;
		}
	}

	public int lasLostSeed;
	/**
	 * Gives each of the three contestant achievements one step per completed challenge.
	 */
	public void challengeCompleted() {
		incAchievement(R.string.achievement_contestant_i, 1);
		incAchievement(R.string.achievement_contestant_ii, 1);
		incAchievement(R.string.achievement_contestant_iii, 1);

	}
	public final LadderPositionLoader posLoader;
	public boolean posLoading = false;
	
	public static long lastUnlockTime = 0;
	/**
	 * True for 10 seconds after unlockAchievement last sent an unlock.
	 */
	public static boolean recentAchievement() {
		return System.currentTimeMillis() - lastUnlockTime < 10000;
	}
	public static void unlockAchievement(int achievement_def) {
		if (GameState2.playGamesHelper.authenticated) {
			lastUnlockTime = System.currentTimeMillis();
			GameHelper helper = GameState2.playGamesHelper;
			String achievement = GameState2.activity.getString(achievement_def);
			if (helper.authenticated) {
				Checks.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.",
						GamesSdkInitializer.initialized);
				Application application = GamesSdkInitializer.getApplication();
				new GamesTaskClient(9, GamesClientFactory.create(application))
						.submit(new AchievementUnlockRequest(1, achievement));
			}
		}
	}

	/**
	 * On a seed match, clears the marker to -1 and passes the game to addGame as LOST with seed
	 * -1.
	 */
	public void checkCheater(int seed) {
		if (seed == lastSeedAnticheat) {
			lastSeedAnticheat = -1;
			addGame(GameState.LOST,-1);
			save();
		}
	}

	/**
	 * Example: 4 wins, 5 losses and 2 cancels give a game count of 10, so bonus = sqrt(5/20) =
	 * 0.5. With delta 0.3, the result is 0.25 + 0.15 = 0.4.
	 */
	public float getBotStrength() {
		float bonus = (float) Math.sqrt( (won+1 ) / (10 + getGamecount()) );
		return 0.5f * bonus + 0.5f * delta;
	}

	/**
	 * Cancels count half: 4 wins, 5 losses and 2 cancels give 10.
	 */
	public float getGamecount() {
		return (float) (won + lost + 0.5 * canceled);
	}

	public int getLadderDiff() {
		return ladderDiff;
	}

	public int getLost() {
		return lost;
	}

	/**
	 * If the current classic seed was just won, it steps forward and skips any value in
	 * HighscoreRanks.seeds. The new seed is stored in settings. Arrays.binarySearch needs that
	 * array sorted in ascending order.
	 */
	public int getSeed() {
		if (GameState2.stats.lasPositiveSubmit == GameState2.settings.lvlClassic_seed) {
			do {
				GameState2.settings.lvlClassic_seed++;
			} while (Arrays.binarySearch(HighscoreRanks.seeds, GameState2.settings.lvlClassic_seed) >= 0);
		}
		return GameState2.settings.lvlClassic_seed;
	}

	public int getWinsInRow() {
		return winsInRow;
	}

	public int getWon() {
		return won;
	}


	public final void planetConquered() {
		planetsConquered++;

	}


	/**
	 * Parses "position,total": total becomes settings.player_league with the change kept in
	 * ladderDiff, and position becomes posCurr. A bad string is logged, values parsed before the
	 * failure stay set, and the callback runs either way.
	 */
	public void readPos(String pos) {

		posLoading = false;
		try {
			String[] posSplit = pos.split(",");
			int playerTotal = Integer.parseInt(posSplit[1]);
			ladderDiff = playerTotal
					- GameState2.settings.player_league;


			// Adding the difference sets player_league to playerTotal.
			GameState2.settings.player_league += ladderDiff;

			int playerPos = Integer.parseInt(posSplit[0]);
			// Same as posCurr = playerPos.
			posCurr -= (posCurr - playerPos);

		} catch (Exception e) {
			Log.e("pw_stats", "could not get players position:" + pos);
		}
		// The callback is run and cleared in one locked step, so it runs at most once and
		// remPostSubmit waits until it finishes.
		synchronized (this) {
			if (postSubmit != null) {

				postSubmit.run();
				postSubmit = null;

			}
		}
	}

	/**
	 * Clears postSubmit only if it is still this callback, so a callback set by another caller
	 * stays.
	 */
	public void remPostSubmit(Runnable callback) {
		synchronized (this) {
			if (callback == postSubmit) {
				postSubmit = null;
			}
		}
	}
	public void save() {
		SettingsStore.save(GameState2.activity, this);
	}

	/**
	 * Tracks the largest single fleet, the total ships sent and the number of fleets.
	 */
	public final void sendFleet(short ships) {
		if (fleetLargest<ships) fleetLargest = ships;
			shipsSend += ships;
		fleetsSend++;
	}

	/**
	 * Returns false and keeps the existing callback if one is still pending.
	 */
	public boolean setPostSubmit(Runnable callback) {

		synchronized (this) {
			if (postSubmit != null) {
				Log.e("pw_stats", "tried to override postSubmit delegate");
				return false;
			}
			postSubmit = callback;
		}
		return true;
	}


	/**
	 * The same seed advance as getSeed, but it always runs.
	 */
	public void skipLevel() {
		GameState2.sendTrackerHit();
		Log.d("Stats.java", "skipping level");
		do {
			GameState2.settings.lvlClassic_seed++;
		} while (Arrays.binarySearch(HighscoreRanks.seeds, GameState2.settings.lvlClassic_seed) >= 0);
	}

	/**
	 * Only a player with no wins, losses or cancels gets one cancel, which makes getGamecount 0.5.
	 */
	public void skipTutorial(){
		if ( getGamecount() == 0 ) canceled++;
	}



	/**
	 * Accepts a time only as a first completion (completedTime -1) or a strictly lower one; an
	 * equal time returns false. It then stores the time and submits it in a background
	 * SubmitTimeTask.
	 */
	public boolean updateChallenge(Challenge activePuzzle,	final ChallengeLevel activeLevel, long time) {
		if ( activeLevel.completedTime != -1 && time >= activeLevel.completedTime   ) return false;
		activeLevel.completedTime = time;

		SubmitTimeTask task = new SubmitTimeTask();
		task.challenge = activePuzzle;
		task.map = activeLevel;
		task.time = time;
		new Thread(task).start();

		return true;
	}

}
