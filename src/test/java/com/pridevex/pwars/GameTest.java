/*
 * End-to-end play through the activity, with a GL proxy that records every call. The renderer gets
 * fake surface calls, touches go to GameState2.glView in screen coordinates, and gameLoop steps
 * the game. Each GL call is logged as its name and numeric arguments, so tests can assert on
 * counts of draws, colours, rotation and pixel reads. Tests start a skirmish, tutorial or
 * challenge from the menu buttons, play until the state leaves GAME, then check stats and the
 * skirmish menu's texts. An @After resets the frame interval, screen size and orientation, which
 * are statics shared with the next test.
 */
package com.pridevex.pwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import app.challenge.ChallengeLevel;
import app.challenge.ChallengeSkirmishMenu;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.gamestate.TutorialLevel;
import app.highscore.SkirmishMenu;
import game.conquest.Entity;
import game.conquest.GameRenderer;
import game.conquest.Planet;
import storage.SettingsStore;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The game played from the main menu: touches go through the GL view, frames through GameRenderer. */
public class GameTest extends AppTest {
    /** The GL calls drawn, as "name(numbers)". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Counter behind the fake glGenTextures, so texture names start at 1 and never repeat within a
     * test.
     */
    private int textures;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
                // Calls with no arguments are logged as "name()".
                List<Object> values = args == null ? List.of() : Arrays.asList(args);
                // Only numeric arguments are kept; arrays and buffers drop out. So
                // "glDrawArrays(5,0,4)" is mode 5 (GL triangle strip), first 0 and count 4.
                calls.add(method.getName() + values.stream().filter(Number.class::isInstance)
                        .map(String::valueOf).collect(Collectors.joining(",", "(", ")")));
                // Follows glGenTextures(n, array, offset): it writes one new name at the offset
                // and ignores n.
                if (method.getName().equals("glGenTextures")) {
                    ((int[]) args[1])[(int) args[2]] = ++textures;
                }
                Class<?> type = method.getReturnType();
                // Calls returning int get 0, calls returning boolean get false, and every other
                // return type gets null.
                return type == int.class ? 0 : type == boolean.class ? false : null;
            });
    private final GameRenderer renderer = new GameRenderer();

    @After
    public void resetScreen() {
        GameState2.frameIntervalMs = 16;
        // Size and orientation are statics; resetting them keeps a landscape test from turning the
        // next test's board.
        GameState2.screenWidth = GameState2.screenHeight = -1;
        GameState2.orientation = 0;
    }

    /** Starts on a 640 x 1248 screen, where the board is drawn at scale 1 (turned in landscape). */
    private void open() {
        open(640, 1248);
    }

    private void open(int width, int height) {
        launch();
        // Created before changed, in the same order as a real GL surface. The idle afterwards runs
        // what the size change posts.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        idle();
    }

    /** A skirmish for a player with a game played: a weak bot, so the pause screen is tapped. */
    private SkirmishMenu skirmish() {
        GameState2.stats.won = 1;
        click(R.id.btnStartSkirmish);
        // Dismisses the pause screen that a weak bot starts behind.
        click(R.id.skirm_Pause);
        return (SkirmishMenu) GameState2.currentScreen;
    }

    private static SharedPreferences stored() {
        // The same preferences file the settings class reads, so values put here are seen at
        // launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SpaceconSettings.class.getName(), 0);
    }

    /** The first map of the list's second challenge, for a player of its own on the web host. */
    private ChallengeSkirmishMenu challenge() {
        // A fresh ID on each run gives a new player on the shared host, so earlier challenge
        // results do not carry over.
        stored().edit().putString("ID", "GameTest" + System.nanoTime()).commit();
        open();
        click(R.id.btnChallenge);
        ((ListView) activity.findViewById(R.id.challengeList)).performItemClick(null, 1, 0);
        idle();
        ((ListView) activity.findViewById(R.id.levelSelList)).performItemClick(null, 0, 0);
        idle();
        return (ChallengeSkirmishMenu) GameState2.currentScreen;
    }

    private void touch(int action, Planet at) {
        boolean turned = GameState2.isLandscape();
        // In landscape the board is turned: screen x is the board's y, and screen y is 640 minus
        // the board's x. For example, a planet at (100, 300) is touched at (300, 540).
        float x = turned ? at.position[1] : at.position[0];
        float y = turned ? 640 - at.position[0] : at.position[1];
        // Each touch is followed by one loop step, which handles the queued touch.
        GameState2.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        GameState2.gameLoop();
    }

    private void send(Planet from, Planet to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_UP, to);
    }

    /** Steps of 100 ms until done, a minute of play at most. */
    private static void play(BooleanSupplier done) {
        // At most 600 steps of 100 ms: 60 s of game time.
        GameState2.frameIntervalMs = 100;
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            GameState2.gameLoop();
        }
        GameState2.frameIntervalMs = 16;
    }

    private static List<Planet> owned(Entity owner) {
        return GameState2.currentScreen.planets.stream().filter(p -> p.owner == owner).collect(Collectors.toList());
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int drawn(String call) {
        return Collections.frequency(calls, call);
    }

    @Test
    public void skirmishIsWonByFleetsSentByTouch() {
        open();
        GameState2.stats.won = 1;
        click(R.id.btnStartSkirmish);
        SkirmishMenu level = (SkirmishMenu) GameState2.currentScreen;
        assertEquals(GameState2.settings.lvlClassic_seed, level.seed);
        Planet home = owned(level.player).get(0);
        Planet enemy = owned(level.bot).get(0);
        assertEquals(50, home.population, 0);
        assertEquals(50, enemy.population, 0);
        // Two homes plus these 18 neutrals make up the skirmish map.
        assertEquals(18, owned(level.neutral).size());
        // a weak bot: the level waits behind the pause screen
        assertSame(GameState.PAUSE, GameState2.gameState);
        click(R.id.skirm_Pause);
        assertSame(GameState.GAME, GameState2.gameState);

        level.bot.rate = 0; // the bot holds still and its home stands empty
        enemy.population = 0;
        touch(MotionEvent.ACTION_DOWN, enemy); // not the player's to hold
        assertNull(GameState2.marker.target);
        touch(MotionEvent.ACTION_DOWN, home);
        assertSame(home, GameState2.marker.target);
        // Releasing over the enemy sends half the ships: 50 becomes 25 at home and 25 in flight.
        touch(MotionEvent.ACTION_UP, enemy);
        assertEquals(25, home.population, 0);
        assertEquals(25, level.fleets.get(0).count);
        assertEquals(25, GameState2.stats.shipsSend);
        assertEquals(0, shadowOf(GameState2.vibrator).getMilliseconds()); // vibrate is off
        // 25 ships against an empty planet take it; the bot then holds nothing and has no fleet,
        // so the result is WON.
        play(() -> GameState2.gameState != GameState.GAME);
        assertSame(level.player, enemy.owner);
        assertSame(GameState.WON, GameState2.gameState);
        // won goes from the 1 set above to 2.
        assertEquals(2, GameState2.stats.won);
        assertEquals(1, GameState2.stats.planetsConquered);
        idle();
        assertTrue(shown(R.id.skirmishMenu));
        assertEquals(activity.getString(R.string.skirm_titleWon), text(R.id.txtSkirm_menuTitle));
        assertEquals(SettingsStore.formatLevelTime(level.time), text(R.id.txtSkirm_menuSub));
        assertTrue(shown(R.id.txtSkirm_menuLadder));
        assertTrue(text(R.id.txtSkirm_menuWinsRow).endsWith(" 1 [1]"));
        assertEquals(activity.getString(R.string.skirm_newLevel), text(R.id.btnSkirmishContinue));

        click(R.id.btnSkirmishContinue); // a new level with the next seed
        SkirmishMenu next = (SkirmishMenu) GameState2.currentScreen;
        assertEquals(level.seed + 1, next.seed);
        assertSame(GameState.PAUSE, GameState2.gameState);
        // Back switches between PAUSE and the in-game menu; a third back reopens the menu so Exit
        // can be clicked.
        back();
        assertSame(GameState.IGMENU, GameState2.gameState);
        assertEquals(activity.getString(R.string.skirm_titlePause), text(R.id.txtSkirm_menuTitle));
        assertEquals(activity.getString(R.string.skirm_continue), text(R.id.btnSkirmishContinue));
        back();
        assertSame(GameState.PAUSE, GameState2.gameState);
        assertFalse(shown(R.id.skirmishMenu));
        back();
        click(R.id.btnSkirmishExit);
        // Leaving a level unfinished counts as canceled.
        assertEquals(1, GameState2.stats.canceled);
        assertTrue(shown(R.id.mainMenu));
        assertFalse(shown(R.id.skirmishMenu));
    }

    @Test
    public void tutorialStagesLeadToASkirmish() {
        open();
        // With won still 0, the same button opens the tutorial.
        click(R.id.btnStartSkirmish); // no game played yet
        TutorialLevel tutorial = (TutorialLevel) GameState2.currentScreen;
        click(R.id.skirm_Pause);
        assertTrue(shown(R.id.linTut));
        renderer.onDrawFrame(gl); // the stage's pulse: radius 30 px
        // glDrawTexfOES ends with z, width and height: a pulse of radius 30 is drawn 60 by 60 at z
        // 0.
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("glDrawTexfOES(") && c.endsWith(",0.0,60.0,60.0)")));
        play(() -> !tutorial.fleets.isEmpty()); // the stage's opponent attacks on its own
        assertSame(tutorial.opponent, tutorial.fleets.get(0).owner);
        assertTrue(tutorial.fleets.get(0).from.population >= tutorial.fleets.get(0).count); // it keeps the other half
        // Four stages, each won by a 200-ship attack on the opponent's planet; play waits until
        // the stage number moves on.
        for (int stage = 0; stage < 4; stage++) {
            final int current = stage;
            assertEquals(stage, TutorialLevel.tutorialStage);
            Planet mine = owned(tutorial.player).get(0);
            mine.population = 200;
            send(mine, owned(tutorial.opponent).get(0));
            play(() -> TutorialLevel.tutorialStage != current);
        }
        idle();
        assertTrue(GameState2.currentScreen instanceof SkirmishMenu);
        assertEquals(2 + 18, GameState2.currentScreen.planets.size()); // two homes, 18 neutrals
        assertFalse(shown(R.id.linTut));
    }

    @Test
    public void exitSkipsTheTutorial() {
        open();
        click(R.id.btnTutorial);
        click(R.id.skirm_Pause);
        back();
        assertTrue(shown(R.id.skirmishMenu));
        // The tutorial's menu offers no rematch.
        assertFalse(shown(R.id.btnSkirmishRematch));
        click(R.id.btnSkirmishExit);
        assertTrue(shown(R.id.mainMenu));
        click(R.id.btnStartSkirmish);
        // After exiting, the start button no longer opens the tutorial, even though won is still
        // 0.
        assertTrue(GameState2.currentScreen instanceof SkirmishMenu);
    }

    @Test
    public void challengeLevelIsWonAndHandsOnItsTime() {
        ChallengeSkirmishMenu level = challenge();
        ChallengeLevel map = level.challenge;
        assertEquals(map.seed, level.seed);
        assertEquals(map.homes, owned(level.player).size());
        assertEquals(map.homes, owned(level.bot).size());
        assertEquals(map.neutrals, owned(level.neutral).size());
        // The bot's rate is the map's difficulty over ten: difficulty 30 gives rate 3.
        assertEquals(map.difficulty / 10, level.bot.rate, 0);
        // A challenge starts running at once, with no pause screen.
        assertSame(GameState.GAME, GameState2.gameState);

        level.bot.rate = 0;
        List<Planet> mine = owned(level.player);
        List<Planet> theirs = owned(level.bot);
        // Pairs each own home with a bot home; every bot home is emptied first, so each send
        // conquers it.
        for (int i = 0; i < theirs.size(); i++) {
            theirs.get(i).population = 0;
            send(mine.get(i), theirs.get(i));
        }
        play(() -> GameState2.gameState != GameState.GAME);
        assertSame(GameState.WON, GameState2.gameState);
        // The win stores the level's elapsed time on the challenge.
        assertEquals(level.elapsedTime, map.completedTime);
        idle();
        assertEquals(activity.getString(R.string.skirm_titleRecord), text(R.id.txtSkirm_menuTitle));
        // A challenge has no continue button, and exit leads back to the challenges.
        assertFalse(shown(R.id.btnSkirmishContinue));
        assertEquals(activity.getString(R.string.skirm_returnChallenge), text(R.id.btnSkirmishExit));
    }

    @Test
    public void rendererDrawsPlanetsFleetsMarkerAndCounts() {
        open();
        SkirmishMenu level = skirmish();
        Planet home = owned(level.player).get(0);
        send(home, owned(level.bot).get(0));
        touch(MotionEvent.ACTION_DOWN, home); // held: ring and line
        calls.clear();
        renderer.onDrawFrame(gl);
        // background, marker ring, planets
        assertEquals(level.planets.size() + 2, drawn("glDrawArrays(5,0,4)"));
        // One fleet of 25 ships, each drawn as a triangle of three vertices: 75.
        assertEquals(1, drawn("glDrawArrays(4,0,75)")); // 25 ships as triangles
        // Mode 1 is GL lines: one line of two points from the held planet.
        assertEquals(1, drawn("glDrawArrays(1,0,2)"));
        assertTrue(calls.contains("glColor4f(1.0,0.0,0.0,1.0)")); // the bot's planets in red
        // Each digit takes two triangles, which is six vertices, and all planet counts go out in
        // one draw.
        int digits = level.planets.stream().mapToInt(p -> Integer.toString((int) p.population).length()).sum();
        assertEquals(2, drawn("glDrawArrays(4,0," + digits * 6 + ")")); // the counts and their shadow
        assertFalse(calls.contains("glTranslatef(3.0,1.0,0.0)")); // no FPS counter

        long before = SystemClock.uptimeMillis();
        renderer.onDrawFrame(gl); // limit_frames: 20 ms between frames
        // The clock moving by at least 20 ms shows the renderer waited rather than skipped the
        // frame.
        assertTrue(SystemClock.uptimeMillis() - before >= 20);
        long played = level.elapsedTime;
        renderer.onDrawFrame(gl);
        assertEquals(played + 20, level.elapsedTime); // and the game goes on at that pace
    }

    @Test
    public void landscapeTurnsTheBoard() {
        // Wider than tall, so the board is turned.
        open(1248, 640);
        SkirmishMenu level = skirmish();
        Planet enemy = owned(level.bot).get(0);
        send(owned(level.player).get(0), enemy);
        // The turned touch coordinates still reach the enemy planet.
        assertSame(enemy, level.fleets.get(0).to);
        calls.clear();
        renderer.onDrawFrame(gl);
        // The board is rotated by -90 degrees around the z axis.
        assertTrue(calls.contains("glRotatef(-90.0,0.0,0.0,1.0)"));
    }

    @Test
    public void challengeLevelSavesItsPreview() {
        ChallengeSkirmishMenu level = challenge();
        File preview = level.challenge.getPreviewFile();
        // No preview file exists before the first frame.
        assertFalse(preview.exists());
        renderer.onDrawFrame(gl);
        // Reads the whole 640 x 1248 surface as RGBA bytes; 6408 and 5121 are GL_RGBA and
        // GL_UNSIGNED_BYTE.
        assertTrue(calls.contains("glReadPixels(0,0,640,1248,6408,5121)"));
        assertTrue(preview.length() > 0);
        // The flag is cleared after one capture, so later frames do not read the pixels again.
        assertFalse(level.capturePreview);
    }

    @Test
    public void settingsTakeEffectInTheGame() {
        // Written before launch, because the settings are read when the app starts.
        stored().edit().putBoolean("limit_frames", false).commit();
        open();
        click(R.id.btnSettings);
        // Each click flips a default: vibrate on, the line off, the FPS counter on.
        click(R.id.chkVibrate);
        click(R.id.chkLine);
        click(R.id.chkFps);
        back();
        SkirmishMenu level = skirmish();
        Planet home = owned(level.player).get(0);
        send(home, owned(level.bot).get(0));
        // With vibrate on, a send vibrates for 30 ms.
        assertEquals(30, shadowOf(GameState2.vibrator).getMilliseconds());
        touch(MotionEvent.ACTION_DOWN, home);
        calls.clear();
        long before = SystemClock.uptimeMillis();
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        // Without the frame limit, two frames take no clock time.
        assertEquals(before, SystemClock.uptimeMillis());
        // With the line setting off, no line is drawn from the held planet.
        assertEquals(0, drawn("glDrawArrays(1,0,2)"));
        assertTrue(calls.contains("glTranslatef(3.0,1.0,0.0)"));
    }
}
