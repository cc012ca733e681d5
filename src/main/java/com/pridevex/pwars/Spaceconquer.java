/*
 * Runs the game's single Android activity. onCreate builds a GameState2 and publishes it and this
 * activity through GameState2's static fields, then loads and migrates saved settings, wires the
 * GL surface and fonts, and sets up ads, billing and Play Games sign-in. The lifecycle methods
 * below read those static fields, so they depend on onCreate having finished. onPause saves the
 * current screen and persists stats and settings, onResume restores that screen and reposts the
 * Choreographer frame callback, and onStart signs in through the games SDK that onCreate
 * initialized. Billing lives in GameGlobals.billing and is released in onDestroy.
 */
package com.pridevex.pwars;

import adclient.AdsManager;

import adconfig.AdRequestConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import auth.AuthService;

import availability.Availability;
import availability.AvailabilityCodes;

import billing.BillingConnection;
import billing.BillingException;
import billing.BillingHelper;

import com.google.android.gms.ads.MobileAds;

import display.DisplayUtil;

import games.sdk.GameResponse;
import gamessdk.GamesClients;
import games.sdk.GamesSdkInitializer;
import gamessdk.SdkClient;

import app.gamestate.GameGlobals;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.gamestate.GameTouchListener;
import app.gamestate.InitListener;
import app.gamestate.MenuInputHandler;
import app.gamestate.RenderFrameCallback;
import gamestate.UserIdTask;
import app.gamestate.VersionCheckTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import preconditions.Checks;

import game.conquest.GameRenderer;
import render.Marker;

import games.signin.GameHelper;
import games.signin.SignInCallback;

import storage.SettingsStore;

import billing.BillingUtil;
import support.ExceptionReporter;

import util.HashUtil;

import window.WindowUtil;

public class Spaceconquer extends Activity {

    /**
     * Assigned only as the last step of onCreate; onClick, onPause and onResume read it and so
     * rely on onCreate having completed.
     */
    public GameState2 game;

    /**
     * On API 30 and above this hides status and navigation bars through WindowInsetsController,
     * and below that it uses the legacy system-UI flags. It runs in onCreate, in onResume and
     * whenever the window regains focus, because the bars can come back in between.
     */
    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 30) {
            WindowUtil.prepareWindow(getWindow());

            WindowInsetsController controller = decorView.getWindowInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                WindowUtil.applyControllerFlags(controller);
            }
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public final void onActivityResult(int request, int response, Intent data) {
        BillingHelper billing = GameGlobals.billing;
        // Request code 0 with a live billing helper goes to the billing checks; any other code, or
        // any result while billing is null, gets the default handling.
        if (billing != null && request == 0) {
            billing.checkNotDisposed();
            billing.checkSetupDone("handleActivityResult");
            throw null;
        }

        super.onActivityResult(request, response, data);
    }

    /**
     * Forwards clicks to the GameState2 built in onCreate.
     */
    public void onClick(View v){
        game.onClick(v);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        // Cutout settings exist only from API 28; the attributes are edited and written back so
        // the window picks them up.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayUtil.allowCutout(layoutParams);
            window.setAttributes(layoutParams);
        }
        hideSystemUi();

        String fallbackId = "000000";
        GameState2 state = new GameState2();
        // The main menu is shown only after showMainMenu; until then the screen stays LOADING.
        GameState menuScreen = state.lastState = GameState.MAINMENU;
        state.dirty = false;
        // A second instance still replaces the published singleton; the clash is only logged.
        if (GameState2.instance != null) {
            Log.e("pw", "CRITICAL singleton is not alone");
        }
        GameState2.instance = state;
        GameState2.activity = this;
        GameState2.gameState = GameState.LOADING;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Settings start from constructor defaults, SettingsStore.load fills them from storage,
        // and only then does applySettings run.
        SpaceconSettings settings = GameState2.settings = new SpaceconSettings();
        SettingsStore.load(GameState2.activity, settings);
        GameState2.applySettings();

        // The reporter keeps the previous default handler in defaultHandler before it takes over
        // as the process-wide handler.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        ExceptionReporter reporter = new ExceptionReporter();
        reporter.defaultHandler = defaultHandler;
        Log.d("ExceptionReporter", "ExceptionReporter created (analytics disabled - stub)");
        Thread.setDefaultUncaughtExceptionHandler(reporter);

        // Line width is 2.5 dp in pixels, rounded to nearest and clamped to 2..25. For example,
        // density 3.0 gives 7.5 + 0.5 = 8, and density 0.5 gives 1.75, which truncates to 1 and is
        // raised to 2.
        int lineWidth = (int) (GameState2.activity.getResources().getDisplayMetrics().density * 2.5 + 0.5);
        if (lineWidth > 25) {
            lineWidth = 25;
        } else if (lineWidth < 2) {
            lineWidth = 2;
        }
        GameState2.lineWidth = lineWidth;
        GameState2.stats = new Stats();

        Spaceconquer activity = GameState2.activity;
        String version = HashUtil.versionName(activity, activity.getClass());
        // The upgrade path runs only when isNewer reports the installed version name ahead of the
        // saved lastVersion. The saved value is overwritten at the end of this block, so each
        // upgrade runs once.
        if (VersionCheckTask.isNewer(version, GameState2.settings.lastVersion)) {
            SpaceconSettings oldSettings = GameState2.settings;
            Stats oldStats = GameState2.stats;
            Context oldContext = GameState2.activity;
            // Migrate values stored by versions up to 1.02
            if (VersionCheckTask.isNewer("1.02", oldSettings.lastVersion)) {
                // Legacy preference files use single-letter keys. Each read falls back to the
                // value already loaded, so a missing key leaves the field unchanged.
                SharedPreferences settingsPrefs = oldContext.getSharedPreferences("com.example.pwars.v", Context.MODE_PRIVATE);
                oldSettings.player_name = settingsPrefs.getString("g", oldSettings.player_name);
                oldSettings.lvlClassic_seed = settingsPrefs.getInt("h", oldSettings.lvlClassic_seed);
                oldSettings.ID = settingsPrefs.getString("j", oldSettings.ID);
                SharedPreferences statsPrefs = oldContext.getSharedPreferences("com.example.pwars.at", Context.MODE_PRIVATE);
                oldStats.won = statsPrefs.getInt("a", oldStats.won);
                oldStats.lost = statsPrefs.getInt("b", oldStats.lost);
                oldStats.canceled = statsPrefs.getInt("c", oldStats.canceled);
                oldStats.delta = statsPrefs.getFloat("d", oldStats.delta);
                oldStats.posCurr = statsPrefs.getInt("e", oldStats.posCurr);
            }

            SpaceconSettings idSettings = GameState2.settings;
            Stats idStats = GameState2.stats;
            Context idContext = GameState2.activity;
            // deviceHash is the MD5 of the Android ID, with a fixed 32-character fallback when md5
            // returns null.
            String deviceHash = HashUtil.md5(Settings.Secure.getString(idContext.getContentResolver(), "android_id"));
            if (deviceHash == null) {
                deviceHash = "00000000000000000000000000000000";
            }
            // An empty ID is filled in. A fresh profile (default name and no games won or lost)
            // gets a hash of the Android ID plus uptime, so it differs from deviceHash; an
            // existing profile gets the stable deviceHash.
            if (idSettings.ID.equals("")) {
                if (idSettings.player_name.equals("Nemo") && idStats.lost + idStats.won < 1) {
                    String androidId = Settings.Secure.getString(idContext.getContentResolver(), "android_id");
                    idSettings.ID = HashUtil.md5((androidId == null ? "000000" : androidId).concat(String.valueOf(SystemClock.uptimeMillis())));
                } else {
                    idSettings.ID = deviceHash;
                }
            }
            // A blocked ID gets replaced and the profile reset
            if ("4eab4677648750d07d79f6970f8779c9".equalsIgnoreCase(HashUtil.md5(idSettings.ID))) {
                String androidId = Settings.Secure.getString(idContext.getContentResolver(), "android_id");
                idSettings.ID = HashUtil.md5((androidId != null ? androidId : fallbackId).concat(String.valueOf(SystemClock.uptimeMillis())));
                idSettings.player_name = "Nemo";
                idStats.won = 0;
                idStats.canceled = 0;
                idStats.lost = 0;
                idStats.delta = 0.0F;
                idStats.posCurr = 0;
                Log.d("pw_gs", "urgh");
            }
            // If the regenerated ID hashes to the same value again, the hash of a random int is
            // used instead.
            if ("4eab4677648750d07d79f6970f8779c9".equalsIgnoreCase(HashUtil.md5(idSettings.ID))) {
                idSettings.ID = HashUtil.md5(String.valueOf(new Random().nextInt()));
            }

            SpaceconSettings linesSettings = GameState2.settings;
            // Upgrades from a version not newer than 1.17 get target lines switched on.
            if (!VersionCheckTask.isNewer(linesSettings.lastVersion, "1.17")) {
                linesSettings.gfx_targetLines = true;
            }
            SpaceconSettings signInSettings = GameState2.settings;
            // Upgrades from 1.600 or earlier request the sign-in prompt. This must be checked
            // before lastVersion is overwritten below, and the flag is consumed later in onCreate
            // once the games helper exists.
            if (!VersionCheckTask.isNewer(signInSettings.lastVersion, "1.600") || signInSettings.lastVersion.equals("1.600")) {
                Log.d("Updates.java", "update asking for g+ signin");
                GameState2.askForSignIn = true;
            }
            // Storing the installed version closes the upgrade path for later launches.
            GameState2.settings.lastVersion = new String(version);
        }

        (GameState2.paint = new Paint()).setTypeface(Typeface.MONOSPACE);
        float density = GameState2.activity.getResources().getDisplayMetrics().density;
        // Text size is 15 dp in pixels, rounded; for example, density 2.0 gives 30.5, which is
        // cast to 30.
        GameState2.paint.setTextSize((int) (density * 15.0F + 0.5F));
        GameState2.paint.setFakeBoldText(true);
        GameState2.paint.setSubpixelText(true);
        GameState2.paint.setColor(Color.WHITE);
        GameState2.paint.setAntiAlias(true);

        Marker marker = new Marker((short) 1);
        marker.target = null;
        marker.mode = 0;
        marker.color = Color.GREEN;
        marker.alpha = 0.5F;
        GameState2.marker = marker;
        // The menu input handler and layout are set before showMainMenu and before every
        // findViewById below, which returns null until the content view exists.
        GameState2.currentScreen = new MenuInputHandler();
        GameState2.activity.setContentView(R.layout.mainmenu);
        GameState2.showMainMenu();
        GameState2.gameState = menuScreen;
        GameState2.postMenuRefresh(true);

        GameRenderer renderer = new GameRenderer();
        (GameState2.glView = (GLSurfaceView) GameState2.activity.findViewById(R.id.glsurfaceview)).setRenderer(renderer);
        // Frames are driven by the Choreographer callback that onResume posts.
        GameState2.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // The callback is created here but posted only in onResume, guarded by
        // frameCallbackPosted.
        GameState2.frameCallback = new RenderFrameCallback();
        GameTouchListener touchListener = new GameTouchListener();
        GameState2.glView.setOnTouchListener(touchListener);
        // The pause button's clicks go to the GameState2 instance itself.
        GameState2.activity.findViewById(R.id.skirm_Pause).setOnClickListener(state);

        GameState2.typeface = Typeface.createFromAsset(GameState2.activity.getAssets(), "essay_caps.ttf");
        // Applies the custom font to every text view whose id field starts with a known prefix
        try {
            // Static int fields of R.id are read as view IDs. Any exception ends the whole
            // loop, so later views keep the default typeface.
            for (Field field : R.id.class.getDeclaredFields()) {
                // Names starting with txt, edt, btn or chk are treated as text views. Views that
                // are not in the current layout come back null and are skipped.
                if (field.getName().substring(0, 3).equals("txt") || field.getName().substring(0, 3).equals("edt")
                        || field.getName().substring(0, 3).equals("btn")
                        || field.getName().substring(0, 3).equals("chk")) {
                    TextView view = (TextView) GameState2.activity.findViewById(field.getInt(null));
                    if (view != null) {
                        view.setTypeface(GameState2.typeface);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 is the constructor default, so the id fetch thread starts only while no use id has
        // been stored.
        if (GameState2.settings.useId == -1L) {
            new UserIdTask(1).start();
        }
        // The version check thread receives the installed version name as its fallbackVersion.
        VersionCheckTask versionTask = new VersionCheckTask(1);
        Spaceconquer current = GameState2.activity;
        versionTask.fallbackVersion = HashUtil.versionName(current, current.getClass());
        versionTask.start();

        try {
            // The test-device list is copied into a new AdRequestConfig, and the manager's config
            // is swapped under its lock before MobileAds is initialized. Any exception is only
            // logged, so startup continues without ads.
            ArrayList list = new ArrayList<>();
            List testDevices = Collections.singletonList("3C0246139318BBCBF4784C5FFB80DCAD");
            list.clear();
            if (testDevices != null) {
                list.addAll(testDevices);
            }
            AdRequestConfig config = new AdRequestConfig(list);
            AdsManager manager = AdsManager.getInstance();
            synchronized (manager.lock) {
                AdRequestConfig previous = manager.requestConfig;
                manager.requestConfig = config;
                if (manager.client != null) {
                    previous.getClass();
                }
            }
            MobileAds.initialize(GameState2.activity, new InitListener());
        } catch (Exception e) {
            Log.e("Gamestate.java", "Error initializing ads: " + e.toString());
        }

        Spaceconquer billingActivity = GameState2.activity;
        BillingHelper billing = new BillingHelper(billingActivity);
        GameGlobals.billing = billing;
        BillingUtil billingListener = new BillingUtil(23);
        billing.checkNotDisposed();
        billing.serviceConnection = new BillingConnection(billing, billingListener);
        // Binding happens only when some service resolves the store's billing intent. Otherwise
        // BillingUtil.handleResult gets response 3 with an unavailable message and billing stays
        // unbound.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services = billing.context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            billing.bound = billing.context.bindService(intent, billing.serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            BillingUtil.handleResult(new GameResponse(3, "Billing service unavailable on device."));
        }

        Spaceconquer helperActivity = GameState2.activity;
        GameHelper helper = new GameHelper();
        helper.signInInProgress = false;
        helper.authenticated = false;
        helper.autoSignIn = false;
        helper.activity = helperActivity;
        // GameHelper.initialized is static, so the games SDK is initialized once per process even
        // when the activity is recreated; onStart checks that this initialization happened.
        if (!GameHelper.initialized) {
            GamesSdkInitializer.initialize(helperActivity.getApplicationContext());
            GameHelper.initialized = true;
            Log.d("GameHelper", "Play Games SDK initialized");
        }
        Log.d("GameHelper", "GameHelper created with Play Games v2 SDK");
        GameState2.playGamesHelper = helper;
        // Automatic sign-in follows the saved signinGplus preference.
        helper.autoSignIn = GameState2.settings.signinGplus;
        helper.listener = new BillingUtil(22);
        Log.d("GameHelper", "GameHelper setup called");
        // The upgrade path above sets askForSignIn. Clearing it before showing the dialog means
        // the dialog appears once per request.
        if (GameState2.askForSignIn) {
            GameState2.askForSignIn = false;
            GameState2.showSignInDialog();
        }
        HashUtil.gameHelper = GameState2.playGamesHelper;
        GameState2.tempList = new ArrayList<>();
        GameState2.prepare();
        GameState2.vibrator = (Vibrator) GameState2.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Because this assignment comes last, game stays null unless every step above has
        // completed.
        game = state;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Billing is disposed and the global is cleared even when dispose throws, so
        // onActivityResult no longer routes results to it.
        BillingHelper billing = GameGlobals.billing;
        if (billing != null) {
            try {
                billing.dispose();
            } catch (BillingException e) {
                e.printStackTrace();
            }
        }
        GameGlobals.billing = null;
    }

    @Override
    public final boolean onKeyDown(int code, KeyEvent event) {
        // The current screen handler sees each key first; returning true consumes the key, and
        // otherwise the default activity handling applies.
        if (GameState2.currentScreen.onKey(code)) {
            return true;
        }

        return super.onKeyDown(code, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d("pwars", "onPause");
        GameState2 state = game;
        pause: {
            // The dirty flag makes repeated calls no-ops. The current screen is saved and
            // replaced with LOADING, then stats and settings are persisted.
            synchronized (GameState2.stateLock) {
                if (state.dirty) {
                    break pause;
                }
                state.dirty = true;
                state.lastState = GameState2.gameState;
                GameState2.gameState = GameState.LOADING;
                GameState2.currentScreen.onPause();
                GameState2.stats.save();
                SettingsStore.save(GameState2.activity, GameState2.settings);
            }
            // Clearing the posted flag lets onResume post the frame callback again. A failing
            // glView.onPause is only logged.
            GameState2.frameCallbackPosted = false;
            try {
                GameState2.glView.onPause();
            } catch (Exception e) {
                Log.e("pw.onPause", "couldnt pause glsurfaceView");
                e.printStackTrace();
            }
        }
        Log.d("pwars", "onPause ready");
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUi();
        GameState2 state = game;
        // Play services availability is checked again on every resume.
        GameState2.playServicesAvailable = Availability.instance.check(GameState2.activity, AvailabilityCodes.requiredVersion) == AvailabilityCodes.SUCCESS;
        // The screen that onPause saved is restored; outside the menu the game comes back paused
        // rather than running.
        GameState2.gameState = state.lastState;
        if (!GameState2.isInMenu()) {
            GameState2.gameState = GameState.PAUSE;
        }
        try {
            GameState2.glView.onResume();
        } catch (Exception e) {
            Log.e("pw", "could not resume surfaceview!");
        }
        synchronized (GameState2.stateLock) {
            GameState2.postMenuRefresh(true);
        }
        // Clearing dirty re-arms onPause, so the next pause saves again.
        state.dirty = false;
        // The flag keeps repeated resumes from posting a duplicate frame callback.
        if (!GameState2.frameCallbackPosted && GameState2.frameCallback != null) {
            GameState2.frameCallbackPosted = true;
            Choreographer.getInstance().postFrameCallback(GameState2.frameCallback);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        GameHelper helper = GameState2.playGamesHelper;
        // The helper is pointed at the current activity before sign-in starts.
        helper.activity = GameState2.activity;
        Log.d("GameHelper", "GameHelper onStart");
        // checkState fails with this message unless onCreate has already initialized the SDK.
        Checks.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.",
                GamesSdkInitializer.initialized);
        SdkClient client = GamesClients.getClient(GamesSdkInitializer.getApplication());
        GamesClients.getClient(GamesSdkInitializer.getApplication());
        AuthService authService = client.authProvider.get();
        // Sign-in runs on every start, and its outcome goes to a SignInCallback holding the
        // helper.
        SdkClient.authenticate(client.api, authService).addOnCompleteListener(new SignInCallback(helper, 1));
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d("Spaceon", "onStop");
        // onPause has already saved the screen, so setting PAUSE here leaves lastState intact.
        GameState2.gameState = GameState.PAUSE;
        Log.d("GameHelper", "GameHelper onStop");
        Log.d("pwars", "onStop ready");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // The bars are hidden again each time the window regains focus.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
