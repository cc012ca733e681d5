/*
 * Static hub that ties the Android activity's menus to the OpenGL game loop. Shared static state
 * (the current Level2 screen, gameState guarded by stateLock, screen size, settings and stats) is
 * read by both the UI click handler and the per-frame gameLoop. Button clicks pick a screen, then
 * startGame hides the menus, shows the GL surface, posts the frame callback once and hands loading
 * to a LoaderThread. gameLoop steps the screen, applies queued fleet orders and feeds it queued
 * touches. The skirmish, settings, ladder and challenge panels are shown or hidden by view id, and
 * activity, settings, stats and playGamesHelper must be assigned before any of these static
 * methods run, since they dereference them without checks.
 */
package app.gamestate;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridevex.pwars.R;
import com.pridevex.pwars.SpaceconSettings;
import com.pridevex.pwars.Spaceconquer;
import com.pridevex.pwars.Stats;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.PriorityBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

import ads.InterstitialLoader;
import ads.lifecycle.AdSettings;
import app.challenge.Challenge;
import app.challenge.ChallengeClickListener;
import app.challenge.ChallengeLevel;
import app.challenge.ChallengeListController;
import app.challenge.LoadTask;
import app.challenge.MultiRowAdapter;
import app.highscore.LadderAdapter;
import app.highscore.LadderController;
import app.highscore.SkirmishMenu;
import tasks.Task;
import app.tasks.FailureListener;
import app.tasks.TaskExecutors;
import app.tasks.TaskListenerDispatcher;
import games.signin.GameHelper;
import games.sdk.GamesSdkComponents;
import games.sdk.GamesSdkInitializer;
import game.conquest.Level2;
import game.conquest.Player;
import game.conquest.TriangleBatch;
import app.font.DigitFont;
import billing.BillingUtil;
import support.InterstitialAd;
import support.ResourceLoader;
import transport.Transport;
import helpers.LoaderThread;
import storage.SettingsStore;
import util.HashUtil;
import graphics.Atlas;
import gamesapi.GamesApiClient;
import preconditions.Checks;
import orders.FleetOrder;
import render.Marker;

/**
 * Single click listener for every menu button; its two instance fields are built lazily on first
 * use and kept for later clicks.
 */
public final class GameState2 implements OnClickListener {
	/**
	 * Created on the first highscore click and reused afterwards; later clicks only force a
	 * reload.
	 */
	public LadderController ladderMenu;
	/**
	 * Created by showLevelSelect on its first call.
	 */
	public ChallengeClickListener levelSelect;
	public boolean dirty;
	public GameState lastState;

	public static long lastFrameTime;
	public static long startTime;
	/**
	 * @see {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}
	 * @see {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
	 **/
	public static int orientation;
	/**
	 * A Handler made without a Looper argument binds to the Looper of the thread that loads this
	 * class; postMenuRefresh(true) and updateOrientation post UI work to it.
	 */
	public static final Handler mainHandler = new Handler();
	public static Player renderer;
	/** real time updated game screen **/
	public static Level2 currentScreen;
	public static GameHelper playGamesHelper;
	public static ResourceLoader resourceLoader;
	public static Atlas atlas;
	public static final Random random = new Random();
	public static float scaleX, scaleY;
	public static float offsetX, offsetY;
	public static InterstitialAd interstitialAd;
	public static BillingUtil tracker;
	public static boolean pendingReload;
	public static int frameCount;
	public static Vibrator vibrator;

	/**
	 * Raw list of MotionEvents waiting for the next gameLoop, which removes them from the front
	 * and recycles each once handled.
	 */
	public static final ArrayList touchEvents = new ArrayList();
	/**
	 * -1 marks the size as not yet known; updateOrientation then reads the display's size instead.
	 */
	public static int screenHeight = -1;
	public static int screenWidth = -1;
	public static final DigitFont digitFont = new DigitFont();
	public static GameState2 instance;
	public static SpaceconSettings settings;
	public static Spaceconquer activity;
	public static GL10 gl;
	public static Paint paint;
	public static Typeface typeface;
	public static GLSurfaceView glView;
	/**
	 * Guards startGame so the Choreographer callback is posted at most once; showMainMenu clears
	 * it so the next game posts it again.
	 */
	public static boolean frameCallbackPosted = false;
	public static RenderFrameCallback frameCallback;
	public static Stats stats;
	public static ChallengeListController challengeMenu;
	/**
	 * gameLoop drains this queue of FleetOrders; being a PriorityBlockingQueue, orders can be
	 * offered from other threads and come out by their own ordering, not by arrival.
	 */
	public static final Transport eventQueue;
	static {
		Transport transport = new Transport(10);
		transport.queue = new PriorityBlockingQueue<>();
		eventQueue = transport;
	}
	public static final double targetFps = 50.0D;
	public static float fpsThreshold = 30.0F;
	/**
	 * gameLoop steps the simulation only when this is at least 1000 / targetFps, which is 20 ms at
	 * 50 fps, so the starting 16 alone does not meet that test.
	 */
	public static long frameIntervalMs = 16L;
	public static long lastUpdateTime = SystemClock.uptimeMillis();
	public static int adInterval = 2;
	public static final boolean isEnabled = true;
	/** The player's selection marker, made in onCreate. */
	public static Marker marker;
	/** Width of the target line in px, from the screen density. */
	public static int lineWidth;
	/**
	 * Design units per game unit: fleets fly 0.045 game units a ms, and the tutorial's planets
	 * stand at multiples of 2.1.
	 */
	public static float unitScale = 2.1F;

	/** limit_frames keeps frames at least 1000 / targetFps ms apart. */
	public static void applySettings() {
		// With targetFps 50 this stores 20 ms; when limit_frames is off it stores 0.
		Level2.frameLimitMs = settings.limit_frames ? (long) (1000.0D / targetFps) : 0L;
	}

	/**
	 * A ship's triangle, as multipliers of its heading (TriangleBatch.updateVertices): the tip 4/3
	 * ahead, the two base corners one behind and one to either side.
	 */
	public static void prepare() {
		TriangleBatch.vertexA = new float[] { 4F / 3F, 0F };
		TriangleBatch.vertexB = new float[] { -1F, 1F };
		TriangleBatch.vertexC = new float[] { -1F, -1F };
	}

	/**
	 * Held while the current screen or state is swapped and for the whole of gameLoop, so a frame
	 * never sees a half-made switch.
	 */
	public static final Object stateLock = new Object();
	/**
	 * Starts as LOADING, during which onClick ignores every click.
	 */
	public static GameState gameState = GameState.LOADING;
	/**
	 * Of the states used in this class, only GAME gives false.
	 */
	public static boolean isInMenu() {
		return gameState == GameState.PAUSE || gameState == GameState.WON ||
			gameState == GameState.LOST || gameState == GameState.IGMENU ||
			gameState == GameState.MAINMENU || gameState == GameState.LOADING;
	}
	/**
	 * Raised whenever achievements are asked for but cannot be shown; nothing in this class clears
	 * it.
	 */
	public static boolean achievementsRequested = false;
	public static boolean needsSignIn = false;
	/** Set by onCreate's version steps; the sign-in dialog is then offered once. */
	public static boolean askForSignIn = false;
	public static boolean playServicesAvailable = false;

	/**
	 * Does nothing in debug builds; otherwise asks the interstitial loader for an ad with a
	 * Transport-based request config and a load callback.
	 */
	public static void loadAd() {
		if (GameGlobals.debugEnabled)
			return;

		Transport adRequestConfig = new Transport(11);
		InterstitialLoader.load(activity, "ca-app-pub-0000000000000000/0000000000", new AdSettings(adRequestConfig), new InterstitialLoadCallback());
	}

	public static boolean isRecordSkirmish = false;
	public static boolean isChallengeLevel = false;
	public static final UiAction skirmishUpdateTask = new UiAction(3);
	public static final UiAction screenUpdateTask = new UiAction(6);

	/**
	 * The first call builds the list controller with its load task and row adapter; both branches
	 * then call loadChallenges, so the list is reloaded every time the menu opens.
	 */
	public static void showChallengeMenu() {
		if(null == challengeMenu){
			challengeMenu = new ChallengeListController();
			challengeMenu.loadTask = new LoadTask(challengeMenu, 0);
			challengeMenu.adapter = new MultiRowAdapter(activity, R.layout.challange_row, 0);

			challengeMenu.loadChallenges();
		}else{
			challengeMenu.loadChallenges();
		}

		// The main menu is hidden before the challenge panel, title and planet image are shown.
		setMainMenuVisible(false);
		setViewVisible(R.id.txtMainTitle, true);
		setViewVisible(R.id.challengeMenu, true);
		setViewVisible(R.id.imgPlanet, true);
	}
	public static final long saveIntervalMs = 5000L;
	/**
	 * Colour of the nickname field in debug builds; colorNormal is used otherwise.
	 */
	public static final int colorHighlight = Color.argb(255, 255, 174, 0);
	public static final int colorNormal = Color.argb(255, 255, 255, 255);
	public static final UiAction noopTask = new UiAction(0);
	public static final UiAction resumeTask = new UiAction(1);
	public static ArrayList tempList;
	public static final UiAction pauseTask = new UiAction(4);

	/**
	 * LOADING is set first so clicks are ignored while the menu is swapped in, and
	 * frameCallbackPosted is cleared so the next startGame posts the frame callback again.
	 */
	public static void showMainMenu() {
		gameState = GameState.LOADING;
		frameCallbackPosted = false;
		activity.findViewById(R.id.imgStars).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.glsurfaceview).setVisibility(View.GONE);
		// With false the refresh task runs at once on the calling thread instead of being posted.
		postMenuRefresh(false);
		// The menu screen is created and started before gameState becomes MAINMENU, both under the
		// lock that gameLoop holds, so the loop sees the new screen and the new state together.
		synchronized(stateLock){
			updateSkirmishMenu();
			setMainMenuVisible(true);
			currentScreen = new MenuInputHandler();
			currentScreen.start();
			gameState = GameState.MAINMENU;
			postMenuRefresh(false);
	    }
	}

	/**
	 * Achievements open only when the helper exists and is authenticated; otherwise, or when no
	 * task comes back, the request is flagged and the sign-in dialog is offered instead.
	 */
	public static void showAchievements() {
		Task task;
		if ((null != playGamesHelper) && (playGamesHelper.authenticated)){
			Checks.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.",
				GamesSdkInitializer.initialized);
			Application application = GamesSdkInitializer.getApplication();
			// Builds the achievements request through the games API client bound to the SDK
			// components of the application.
			task = new GamesApiClient(9, GamesSdkComponents.get(application)).call(new BillingUtil(26));
		}else {
			Log.e("Gamestate.java", "Cannot show achievements - not signed in");
			achievementsRequested = true;
			showSignInDialog();
			return;
		}
		if(task == null){
			Log.e("Gamestate.java", "getAchievementsIntent returned null");
			achievementsRequested = true;
			showSignInDialog();
			return;
		}

		// A completion listener and a failure dispatcher, both on the direct executor, are
		// attached to the task.
		LeaderboardCallback leaderboardCallback = new LeaderboardCallback(2);
		task.addOnCompleteListener(TaskExecutors.DIRECT_EXECUTOR, leaderboardCallback);
		LeaderboardCallback dispatchCallback = new LeaderboardCallback(3);
		TaskListenerDispatcher taskListenerDispatcher = new TaskListenerDispatcher(
			TaskExecutors.DIRECT_EXECUTOR, (FailureListener) dispatchCallback);
		// The failure dispatcher goes straight onto the task's listener queue, and flushIfComplete
		// is called only after both listeners are attached.
		task.listenerQueue.add(taskListenerDispatcher);
		task.flushIfComplete();
	}

	public static boolean isLandscape() {
		return GameState2.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Returns without a dialog when the helper is missing, already signed in or mid sign-in, so
	 * the dialog never stacks on a running sign-in.
	 */
	public static void showSignInDialog() {
		if(GameState2.playGamesHelper == null){
			Log.e("Gamestate.java", "failed to display signin dlg, mhleper is null");
			return;
		}
		if((playGamesHelper.authenticated || playGamesHelper.signInInProgress))
			return;

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
		dlgBuilder.setTitle(R.string.gplus_title);

		View views = ((LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null);
		((TextView)views.findViewById(R.id.text)).setText(Html.fromHtml(activity.getString(R.string.gplus_features)));

		dlgBuilder.setView(views);

		dlgBuilder.setPositiveButton(R.string.gplus_signin,
			new DialogClickListener(8));
		dlgBuilder.setNegativeButton(R.string.gplus_later,
			new DialogClickListener(9));

		AlertDialog dlg = dlgBuilder.create();
		dlg.show();
	}

	public static boolean needsReload = false;

	/**
	 * Callers set currentScreen first; this only switches the views to the GL surface and starts
	 * loading on a LoaderThread.
	 */
	public static void startGame() {
		gameState = GameState.LOADING;
		setChallengeMenuVisible(false);
		postMenuRefresh(false);
		setMainMenuVisible(false);
		activity.findViewById(R.id.glsurfaceview).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.imgStars).setVisibility(View.GONE);
		// The callback is posted only when it exists and is not already posted, so repeated starts
		// do not queue a second frame callback.
		if(!frameCallbackPosted && null != frameCallback){
			frameCallbackPosted = true;
			Choreographer.getInstance().postFrameCallback(frameCallback);
		}
		postMenuRefresh(false);
		new LoaderThread(2).start();
	}
	/**
	 * The shared BillingUtil.instance is made once under the class lock with a second null check
	 * inside it; after the first call the same tracker object is returned.
	 */
	public static BillingUtil getTracker() {
		if (null == tracker) {
			synchronized (BillingUtil.class) {
				if (BillingUtil.instance == null) {
					BillingUtil.instance = new BillingUtil(0);
					Log.d("GoogleAnalytics", "GoogleAnalytics instance created (analytics disabled - stub)");
				}
			}
			tracker = new BillingUtil(11);
		}
		return tracker;
	}

	/**
	 * Any Exception is logged and swallowed, so callers never see a tracking failure.
	 */
	public static void sendTrackerHit() {
		try{
			getTracker();
			// the tracker is a stub, hits are only logged
			Log.d("Tracker", "send called (analytics disabled - stub)");
		}catch(Exception t){
			Log.e("Gamestate.java", t.toString());
		}
	}

	/**
	 * Logs the screen name; failures are logged and swallowed as in sendTrackerHit.
	 */
	public static void trackScreen(final String name) {

		try{
			Log.d("Gamestate.java", "on screen: " + name);

			getTracker();
			Log.d("Tracker", "setScreenName: " + name + " (analytics disabled - stub)");

			// The device's required GL ES version is stored only while HashUtil.glEsVersion is not
			// -1; a value of -1 is left as it is.
			if(HashUtil.glEsVersion != -1)
				HashUtil.glEsVersion =
					((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).
						getDeviceConfigurationInfo().reqGlEsVersion;
			getTracker();
			Log.d("Tracker", "send called (analytics disabled - stub)");
		}catch(Exception t){
			Log.e("Gamestate.java", t.toString());
		}
	}

	/**
	 * Ids are compared in turn; every branch up to the settings button returns, the rest form one
	 * else-if chain.
	 */
	@Override
	public void onClick(final View view) {
		// no ui action as long as the gameloop isnt allocated
		if (GameState.LOADING == gameState) {
			return;
		}

		// fetch the id of the clicked view
		int clicked = view.getId();
		if (clicked == R.id.btnTutorial) {
			// if tutorial is clicked, start tutorial dialogs
			currentScreen = new TutorialLevel();
			startGame();
			return;
		}

		// The very first game (game count 0) opens the tutorial instead of the skirmish menu; the
		// screen is chosen under the lock so gameLoop never sees it half-set.
		if (clicked == R.id.btnStartSkirmish) {
			synchronized (stateLock) {
				if (stats.getGamecount() == 0) {
					sendTrackerHit();
					currentScreen = new TutorialLevel();
				} else{
					sendTrackerHit();
					currentScreen = new SkirmishMenu();
				}
			}
			startGame();
			return;
		}

		// The first click builds the ladder controller with an empty loaded range, league 0, the
		// list adapter and a league spinner, then starts loading; later clicks reload the league
		// stored in settings.
		if (clicked == R.id.btnHighscore) {
			// highscore button clicked from main menu -> ladder menu
			if(null == ladderMenu){
				ladderMenu = new LadderController();
				ladderMenu.loadedRange = new int[2];
				ladderMenu.atEnd = false;
				ladderMenu.league = 0;
				ladderMenu.loader = null;
				ladderMenu.forceReload = false;
				ladderMenu.adapter = new LadderAdapter(ladderMenu, activity);
				ListView ladderList = (ListView) activity.findViewById(R.id.ladderList);


				Spinner ladderSelect =
					(Spinner) activity.findViewById(R.id.ladderLeagueSelect);
				ladderMenu.leagueSpinner = ladderSelect;
				ladderMenu.leagueAdapter = new MultiRowAdapter(
					activity,
					R.layout.lague,
					2
				);

				ladderMenu.leagueAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item
				);
				ladderSelect.setAdapter(ladderMenu.leagueAdapter);
				ladderSelect.setOnItemSelectedListener(ladderMenu);
				new LoadTask(ladderMenu).execute(new Void[]{null});

				ladderList.setAdapter(ladderMenu.adapter);
			}else{
				Log.d("pw_highscore", "reloading");
				ladderMenu.forceReload = true;
				ladderMenu.league = settings.player_league;
				AdapterView ladderSelect = ladderMenu.leagueSpinner;
				// Spinner positions start at 0 and leagues at 1: league 3 is position 2. If that
				// position is already selected, setSelection would not fire the selection
				// listener, so setLeague is called directly.
				if ((1 + ladderSelect.getSelectedItemPosition()) == ladderMenu.league) {
					ladderMenu.setLeague(ladderMenu.league);
				}else{
					ladderSelect.setSelection(ladderMenu.league - 1);
				}
			}
			setMainMenuVisible(false);
			trackScreen("Highscore");
			setViewVisible(R.id.txtMainTitle, true);
			setViewVisible(R.id.ladderMenu, true);
			setViewVisible(R.id.imgPlanet, true);


			return;
		}

		if (clicked == R.id.btnChallenge) {
			showChallengeMenu();
			return;
		}

		if (clicked == R.id.skirm_Pause) {
			resumeOrContinue();
			return;
		}

		// From the in-game menu this only moves to the pause screen; from any other state it
		// resumes or starts the next level.
		if (clicked == R.id.btnSkirmishContinue) {
			if (gameState == GameState.IGMENU) {

				gameState = GameState.PAUSE;
				postMenuRefresh(true);
				updateSkirmishMenu();
				return;
			}
			resumeOrContinue();
			return;
		}

		// The screen is told first, then LOADING hides the skirmish menu before LoaderThread
		// rebuilds the last level.
		if (clicked == R.id.btnSkirmishRematch) {
			currentScreen.onRematch();
			gameState = GameState.LOADING;
			updateSkirmishMenu();
			postMenuRefresh(true);
			// reinitialize the last level
			new LoaderThread(3).start();
			return;
		}

		if (clicked == R.id.btnSkirmishExit) {
			currentScreen.onExit();
			return;
		}

		// Each settings branch returns here, so the next if is reached only for other buttons.
		if (clicked == R.id.btnSettings) {
			setMainMenuVisible(false);
			setSettingsMenuVisible(true);
			return;
		}	if(clicked == R.id.btnSupportSettings){
			setSettingsMenuVisible(false);
			setIapMenuVisible(true);
		}	else if (clicked == R.id.btnIap_contact){
			// Opens a chooser for a mail app with the feedback address and subject filled in and
			// an empty body.
			activity.startActivity(
				Intent.createChooser(
					new Intent(
						"android.intent.action.SENDTO",
						Uri.fromParts(
							"mailto",
							"feedback@mail.example",
							null
						)
					).putExtra("android.intent.extra.SUBJECT", "Planetary Wars feedback")
						.putExtra("android.intent.extra.TEXT", ""),
					"Send email:"
				)
			);
		}else if (clicked == R.id.btnIap_rateApp)
			HashUtil.openStorePage(activity);
		else if (clicked == R.id.btnSettingsGplus) {
			// The sign-in dialog is offered only when not signed in; the button is refreshed
			// either way to show progress or hide it.
			if (!playGamesHelper.authenticated) {
				showSignInDialog();
			}
			updateGplusButton();
		}	else if (clicked == R.id.btnSettingsAchievements) {
			if (!playGamesHelper.authenticated) {
				achievementsRequested = true;
				showSignInDialog();
			}else
				showAchievements();
		}	else if (clicked == R.id.chkLine)
			settings.gfx_targetLines = ((CompoundButton)view).isChecked();
		else if (clicked == R.id.chkFps)
			settings.show_fps = ((CompoundButton)view).isChecked();
		else if (clicked == R.id.chkVibrate)
			settings.vibrate = ((CompoundButton)view).isChecked();
		else {
			// A click from an unhandled view hides that view; its text is logged only for Buttons,
			// and the ClassCastException from any other view is ignored.
			view.setVisibility(View.GONE);
			try{
				Log.d("Gamestate.java", "no handle for button: " + ((Button)view).getText());
			}catch(ClassCastException t){}
		}
	}

	/**
	 * false maps to GONE, so the view also gives up its layout space.
	 */
	public static void setViewVisible(final int id, final boolean visibility) {
		activity.findViewById(id).setVisibility(
			visibility ? View.VISIBLE : View.GONE
		);
	}

	/**
	 * The planet image is shown only when the IAP menu opens from the main menu state.
	 */
	public static void setIapMenuVisible(final boolean visible) {
		if(visible)
			trackScreen("IapMenu");
		setViewVisible(
			R.id.imgPlanet,
			gameState == GameState.MAINMENU && visible
		);
		setViewVisible(R.id.iapMenu, visible);
	}



	/**
	 * Sets the visibility of the challenge menu
	 * 
	 */

	public static void setChallengeMenuVisible(final boolean visible) {
		if(visible)
			trackScreen("ChallengeMenu");
		setViewVisible(R.id.txtMainTitle, visible);
		setViewVisible(R.id.levelSelMenu, visible);
		setViewVisible(R.id.imgPlanet, visible);
		return;

	}



	public static void setMainMenuVisible(final boolean visible) {
		if (visible)
			trackScreen("MainMenu");
		setViewVisible(R.id.txtMainTitle, visible);
		setViewVisible(R.id.mainMenu, visible);
		setViewVisible(R.id.imgPlanet, visible);
		return;
	}

	/**
	 * open/close the settings menu. also autosave if its closing
	 * 
	 */
	
	public static void setSettingsMenuVisible(final boolean visible) {
		final EditText edtNickname =
			(EditText)activity.findViewById(R.id.edtSettings_nickName);
		if(visible){
			// menu opening -> update values
			trackScreen("Settings");
			edtNickname.setText(settings.player_name);
			edtNickname.setTextColor((!GameGlobals.debugEnabled) ? colorNormal :  colorHighlight);

			((TextView)activity.findViewById(R.id.txtSettings_planets)).
				setText(""+ stats.planetsConquered);

			((TextView)activity.findViewById(R.id.txtSettings_fleets)).
				setText(""+ stats.fleetsSend);

			((TextView)activity.findViewById(R.id.txtSettings_ships)).
				setText(""+ stats.shipsSend);

			((TextView)activity.findViewById(R.id.txtSettings_winsRow)).
				setText(""+ stats.winsInRowMax);

			((TextView)activity.findViewById(R.id.txtSettings_timePlayed)).
				setText(SettingsStore.formatTimePlayed(stats.timePlayed));

			((CompoundButton)activity.findViewById(R.id.chkLine)).
				setChecked(settings.gfx_targetLines);

			((CompoundButton)activity.findViewById(R.id.chkFps)).
				setChecked(settings.show_fps);

			((CompoundButton)activity.findViewById(R.id.chkVibrate)).
				setChecked(settings.vibrate);
		}else{
			// menu closing -> autosave
			final InputMethodManager imm =
				(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
				activity.findViewById(R.id.edtSettings_nickName).getWindowToken(),
				0
			);
			if (
				View.GONE == activity.findViewById(R.id.settingsMenu).getVisibility()
				)
			{
				return;
			}
			// save the new nickname (shows a progress dialog)
			final String newName = edtNickname.getText().toString();
			// The name change runs on its own task with a progress dialog that the task receives,
			// starting from an empty server response.
			NameChangeTask t = new NameChangeTask(1);
			t.serverResponse = "";
			t.progressDialog = ProgressDialog.show(
				activity,
				"",
				activity.getString(R.string.settings_savingProgress),
				false
			);
			t.pendingName = newName;
			t.start();
		}

		setViewVisible(R.id.txtMainTitle, visible);
		setViewVisible(R.id.settingsMenu, visible);
		setViewVisible(R.id.imgPlanet, visible);
	}

	/**
	 * updates, hides or displays the skirmish ("continue") menu
	 * depending on the current state
	 */

	public static void updateSkirmishMenu() {
		// Only the in-game menu, won and lost states show the panel; every other state hides it.
		if (
			gameState == GameState.IGMENU ||
			gameState == GameState.WON ||
			gameState == GameState.LOST
		) {
			// check the state and then just update the correct menu
			switch (gameState) {
			case IGMENU:
				((TextView)activity.findViewById(R.id.txtSkirm_menuTitle)).
					setText(R.string.skirm_titlePause);
				break;
			case WON:
				// A finished challenge takes the challenge title and clears both the challenge and
				// record flags, so the next win shows a plain title.
				if(isChallengeLevel){
					((TextView)activity.findViewById(R.id.txtSkirm_menuTitle)).
						setText(R.string.challenge_complete);
					isRecordSkirmish = isChallengeLevel = false;
					sendTrackerHit();
					break;
				}
				// The record title is shown once; clearing the flag makes the next win use the
				// plain won title.
				if (isRecordSkirmish) {
					((TextView)activity.findViewById(R.id.txtSkirm_menuTitle)).
						setText(R.string.skirm_titleRecord);
					isRecordSkirmish = false;
				} else
					((TextView)activity.findViewById(R.id.txtSkirm_menuTitle)).
						setText(R.string.skirm_titleWon);
				break;
			case LOST:
				((TextView)activity.findViewById(R.id.txtSkirm_menuTitle)).
					setText(R.string.skirm_titleLost);
				break;
			default:
				Log.e("space-conquer", "Gamestate unexpected. expected won/lost/pause.");
			}
			activity.findViewById(R.id.btnSkirmishRematch).setVisibility(
				(
					gameState == GameState.WON ||
					gameState == GameState.LOST ||
					gameState == GameState.IGMENU
					) ?
				View.VISIBLE :
				View.GONE
			);
			// The in-game menu offers continue; won or lost offers a new level.
			int buttonRes =
				(
					gameState != GameState.WON &&
					gameState != GameState.LOST
					) ?
				R.string.skirm_continue :
				R.string.skirm_newLevel;
			((Button)activity.findViewById(R.id.btnSkirmishContinue)).
				setText(buttonRes);
			activity.findViewById(R.id.btnSkirmishContinue).setVisibility(View.VISIBLE);
			((Button)activity.findViewById(R.id.btnSkirmishExit)).
				setText(R.string.skirm_returnMain);
			activity.findViewById(R.id.txtSkirm_menuLadder).setVisibility(View.GONE);
			// Only a won level shows its play time as the subtitle.
			if (gameState == GameState.WON) {
				((TextView)activity.findViewById(R.id.txtSkirm_menuSub)).
					setText(SettingsStore.formatLevelTime(
					currentScreen.time
					));
				activity.findViewById(R.id.txtSkirm_menuSub).setVisibility(View.VISIBLE);
			} else
				activity.findViewById(R.id.txtSkirm_menuSub).setVisibility(View.GONE);
			activity.findViewById(R.id.btnSkirmishRematch).setVisibility(View.VISIBLE);
			currentScreen.onMenuShown();
			// The skirmish panel is kept hidden while the IAP menu is open.
			if(View.VISIBLE != activity.findViewById(R.id.iapMenu).getVisibility()){
				activity.findViewById(R.id.skirmishMenu).setVisibility(View.VISIBLE);
			}
		} else {
			// Outside the three menu states, skirmishUpdateTask is handed to stats.remPostSubmit
			// and the panel is hidden.
			stats.remPostSubmit(skirmishUpdateTask);
			activity.findViewById(R.id.skirmishMenu).setVisibility(View.GONE);
		}
	}

	/**
	 * will send an action to the ui-handler an request an pause->menu update
	 * @param immideate	use post() (otherwise run() on current thread)
	 */

	public static void postMenuRefresh(final boolean immideate) {
		// true posts the refresh to mainHandler; false runs it now on the calling thread.
		if (immideate)
			mainHandler.post(menuRefreshTask);
		else
			menuRefreshTask.run();
	}
	public static final UiAction menuRefreshTask = new UiAction(5);

	/**
	 * Pause goes back to GAME; won or lost starts a new level, a lost one being skipped first; any
	 * other state does nothing.
	 */
	public static void resumeOrContinue() {
		if (gameState == GameState.PAUSE) {
			// just resume the game
			gameState = GameState.GAME;
			updateSkirmishMenu();
			activity.findViewById(R.id.skirm_Pause).setVisibility(View.GONE);
			currentScreen.onResume();
		} else if (gameState == GameState.WON || gameState == GameState.LOST) {
			// generate new level
			if (gameState == GameState.LOST) {
				// a lost level is skipped
				stats.skipLevel();
			}
			gameState = GameState.LOADING;
			postMenuRefresh(true);
			updateSkirmishMenu();
			new LoaderThread(1).start();
		}
	}

	/**
	 * The list, its adapter and its click listener are made once; every call cancels the previous
	 * load task and starts a new one for the given challenge, then refills the rows from
	 * challenge.maps.
	 */
	public final void showLevelSelect(final Challenge challenge) {
		Log.d("pw_gamestate", "showing lvlSelect");
		if (null == this.levelSelect) {
			this.levelSelect = new ChallengeClickListener();
			levelSelect.loadTask = new LoadTask(levelSelect, 1);
			levelSelect.adapter = new MultiRowAdapter(
				activity,
				R.layout.level_row,
				1
			);

			((ListView)activity.findViewById(R.id.levelSelList)).setAdapter(levelSelect.adapter);
			((ListView)activity.findViewById(R.id.levelSelList)).setOnItemClickListener(levelSelect);
		}

		levelSelect.challengeSet = challenge;
		levelSelect.loadTask.cancel(true);
		levelSelect.loadTask = new LoadTask(levelSelect, 1);
		levelSelect.loadTask.execute(new Challenge[]{challenge});
		levelSelect.adapter.clear();
		for (ChallengeLevel it : challenge.maps) {
			levelSelect.adapter.add(it);
		}
		levelSelect.adapter.notifyDataSetChanged();
		((TextView)activity.findViewById(R.id.txtLevelSel_menuTitle)).setText(challenge.name);
		setMainMenuVisible(false);
		setChallengeMenuVisible(true);
	}

	/**
	 * The whole frame runs under stateLock, so menu clicks that swap screens wait for it to
	 * finish.
	 */
	public static void gameLoop() {
		synchronized (stateLock) {
			// check if simulation should run in this frame
			if (frameIntervalMs >= 1000.0D / targetFps) {
				currentScreen.update();
				// apply all pending fleets
				FleetOrder ef;

				while( null != (ef = (FleetOrder)((PriorityBlockingQueue)eventQueue.queue).poll()) ){
					// The bot took these ships off its planet as it queued the order, and sendFleet
					// takes them off, so they are put back first.
					currentScreen.planets.get(ef.from).population += ef.amount;
					currentScreen.sendFleet(ef.owner, ef.from, ef.to, ef.amount);
				}
			}
			// The count is fixed at the start, so touches added during this loop wait for the next
			// frame; each is taken oldest first, and an exception on one is logged without
			// stopping the rest.
			for (int k = touchEvents.size() - 1; k >= 0; k--) {
				try {
					MotionEvent lastEvent =
						(MotionEvent)touchEvents.remove(0);
					currentScreen.handleTouch(lastEvent);
					lastEvent.recycle();
				}
				catch (Exception e) {
					Log.e(
						"pw-gamestate",
						"error while computing touch queue"
					);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * if signed in -> remove the sign-in button
	 */

	public static void updateGplusButton() {
		// Three button states: disabled with progress text during sign-in, hidden once signed in,
		// enabled with sign-in text otherwise.
		View gplusButton = activity.findViewById(R.id.btnSettingsGplus);
		if(playGamesHelper.signInInProgress){
			gplusButton.setVisibility(View.VISIBLE);
			gplusButton.setEnabled(false);
			((Button)gplusButton).setText( R.string.
				settings_GplusProgress);
		}else if(playGamesHelper.authenticated){
			gplusButton.setVisibility(View.GONE);
		}else{
			gplusButton.setVisibility(View.VISIBLE);
			gplusButton.setEnabled(true);
			((Button)gplusButton).setText(R.string.settings_GplusIn);
		}
	}

	/**
	 * The orientation is worked out twice: the first block compares the new one with the stored
	 * value and, on a change, pauses a running or loading game; the second stores it.
	 */
	public static void updateOrientation() {
		{
			int previousOrientation = GameState2.orientation;
			int base_x = GameState2.screenWidth;
			int base_y = GameState2.screenHeight;
			// without a known size, both sides are taken from the display
			if (base_x < 0) {
				Display display = activity.getWindowManager().getDefaultDisplay();
				base_x = display.getWidth();
				base_y = display.getHeight();
			}

			// base_x is reused to hold the orientation: 1080 by 1920 gives portrait, and equal
			// sides give landscape.
			base_x = (base_x < base_y) ? Configuration.ORIENTATION_PORTRAIT :
				Configuration.ORIENTATION_LANDSCAPE;

			if (previousOrientation != base_x) {
				if (gameState == GameState.GAME || gameState == GameState.LOADING)
					gameState = GameState.PAUSE;
				// pauseTask and the menu refresh are posted for every orientation change, even
				// when the state was already a menu state.
				mainHandler.post(pauseTask);
				postMenuRefresh(true);
			}
		}
		int base_x = GameState2.screenWidth;
		int base_y = GameState2.screenHeight;
		if (base_x < 0) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			base_x = display.getWidth();
			base_y = display.getHeight();
		}
		// Stored after the check above, so the next call compares against this value.
		orientation = (base_x < base_y) ? Configuration.ORIENTATION_PORTRAIT :
			Configuration.ORIENTATION_LANDSCAPE;
	}

}
