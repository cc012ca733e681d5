/*
 * Runs a four-stage tutorial as a Level2 game screen. setupStage lays out the planets for the
 * static tutorialStage. update rebuilds the level on each state change, moves to the next stage on
 * a win, and hands over to SkirmishMenu once stage 3 is won. draw overlays a textured marker that
 * update animates per stage. Tutorial text and panels change only through UiAction runnables
 * posted to the main handler, so the views are touched on the main thread.
 */
package app.gamestate;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.ai.TargetSeeker;
import app.highscore.SkirmishMenu;

import com.pridevex.pwars.R;

import game.conquest.Level2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class TutorialLevel extends Level2 {
    /**
     * postTutorialUi posts these: 9 hides both tutorial panels, 8 shows the panel for the current
     * orientation, and 7 fills in the text for the stage.
     */
    public static final UiAction tutorialHideUpdate = new UiAction(9);
    public static final UiAction tutorialLayoutUpdate = new UiAction(8);
    public static final UiAction tutorialTextUpdate = new UiAction(7);
    /**
     * Static, and read by UiAction to pick the text. It is -1 until start first runs, then 0 to 3
     * during play, and 4 once finished.
     */
    public static int tutorialStage;
    /**
     * Marker position in level units; draw maps it to screen pixels.
     */
    public final float[] ballPos = new float[2];
    public TargetSeeker opponent;
    /**
     * Counts marker arrivals in stage 2 and is reset to 0 after the second one.
     */
    public int stepCounter;
    public final float[] targetPos = new float[2];
    /**
     * In stage 1 it cycles to drive the marker's radius and fade. Other stages keep it at 30.
     */
    public float timer = 0.0f;

    public static void postTutorialUi(boolean show) {
        boolean uiShown;
        // Panels show only outside the in-game menu and the main menu. A request to show them
        // there hides them instead.
        if (GameState2.gameState == GameState.IGMENU || GameState2.gameState == GameState.MAINMENU) {
            uiShown = false;
        } else {
            uiShown = true;
        }
        if (show && uiShown) {
            GameState2.mainHandler.post(tutorialTextUpdate);
            GameState2.mainHandler.post(tutorialLayoutUpdate);
            return;
        }
        GameState2.mainHandler.post(tutorialHideUpdate);
    }

    public TutorialLevel() {
        this.paused = true;
        // A stage of -1 makes the first start build stage 0. Later start calls only repost the
        // panels.
        tutorialStage = -1;
        GameState2.trackScreen("lvlTutorial");
    }

    @Override
    public final void start() {
        super.start();
        GameState2.currentScreen.getClass();
        GameState2.currentScreen.getClass();
        if (tutorialStage < 0) {
            tutorialStage = 0;
            this.opponent = new TargetSeeker();
            this.opponent.elapsed = 0.0f;
            // Player and stage opponent are stored in players under their own ids.
            this.players.set(this.player.id, this.player);
            this.players.set(this.opponent.id, this.opponent);
            setupStage();
            GameState2.postMenuRefresh(true);
        }
        postTutorialUi(true);
    }

    @Override
    public final void update() {
        // Any state change reported by resultState rebuilds the level. A WON advances the stage
        // first, and any other change, such as LOST, rebuilds the same stage.
        GameState newState = resultState();
        if (newState != GameState2.gameState) {
            GameState2.gameState = newState;
            postTutorialUi(false);
            if (GameState.WON == newState) {
                tutorialStage++;
            }
            // Winning stage 3 raises the count to 4, which ends the tutorial by swapping in
            // SkirmishMenu through the main handler.
            if (tutorialStage >= 4) {
                GameState2.sendTrackerHit();
                postTutorialUi(false);
                GameState2.currentScreen = new SkirmishMenu();
                GameState2.mainHandler.post(GameState2.screenUpdateTask);
                GameState2.mainHandler.post(GameState2.noopTask);
            } else {
                setupStage();
            }
        }
        super.update();
        // The marker animation advances only during GAME.
        if (GameState2.gameState != GameState.GAME) {
        } else if (tutorialStage == 0) {
            // In stage 0 the marker moves 6.3 units per update toward the opponent. From (168,294)
            // to (525,210) the distance is about 366.8. About 59 updates pass before it comes
            // within 4.2 and snaps back to the start.
            float[] target = this.targetPos;
            float targetX = target[0];
            float[] ball = this.ballPos;
            float dx = targetX - ball[0];
            float dy = target[1] - ball[1];
            float dst = (float) Math.sqrt((dx * dx) + (dy * dy));
            ball[0] = (6.2999997f * (dx / dst)) + ball[0];
            ball[1] = (6.2999997f * (dy / dst)) + ball[1];
            if (dst < 4.2f) {
                ball[0] = 168.0f;
                ball[1] = 294.0f;
            }
        } else if (tutorialStage == 1) {
            // In stage 1 the timer starts at 30 and cycles through 0 to 59, one step per update.
            this.timer = (this.timer + 1.0f) % 60.0f;
        } else if (tutorialStage == 2) {
            // Stage 2 uses the same movement over two legs. The marker goes from the planet at
            // (168,294) to the one at (210,420), then on to the opponent, and then the path
            // restarts.
            float[] target = this.targetPos;
            float targetX = target[0];
            float[] ball = this.ballPos;
            float dx = targetX - ball[0];
            float dy = target[1] - ball[1];
            float dst = (float) Math.sqrt((dx * dx) + (dy * dy));
            ball[0] = (6.2999997f * (dx / dst)) + ball[0];
            ball[1] = (6.2999997f * (dy / dst)) + ball[1];
            if (dst < 4.2f) {
                this.stepCounter++;
                if (this.stepCounter == 1) {
                    this.targetPos[0] = 525.0f;
                    this.targetPos[1] = 209.99998f;
                    // Returning skips the reset below, so the marker continues from the middle
                    // planet toward the opponent.
                    return;
                }
                this.ballPos[0] = 168.0f;
                this.ballPos[1] = 294.0f;
                this.targetPos[0] = 209.99998f;
                this.targetPos[1] = 419.99997f;
                this.stepCounter = 0;
            }
        }
    }

    @Override
    public final void onResume() {
        postTutorialUi(true);
    }

    @Override
    public final void onMenuShown() {
        GameState2.activity.findViewById(R.id.btnSkirmishRematch).setVisibility(View.GONE);
        postTutorialUi(false);
    }

    @Override
    public final void onExit() {
        postTutorialUi(false);
        // Leaving through the menu marks the tutorial as skipped before the main menu is shown.
        GameState2.stats.skipTutorial();
        GameState2.instance.getClass();
        GameState2.showMainMenu();
    }

    @Override
    public final void loadTextures() {
        super.loadTextures();
        // The crop rectangle 0,0 to 512,512 set on this texture is the region glDrawTexfOES in
        // draw copies from.
        GameState2.resourceLoader.bindTexture(R.drawable.planet_select7);
        ((GL11) GameState2.gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, new int[]{0, 0, 512, 512}, 0);
    }

    @Override
    public final boolean onKey(int keyCode) {
        // Back and menu both toggle the in-game menu; other keys fall through.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        // An open purchase menu closes back to the skirmish menu first.
        if (GameState2.activity.findViewById(R.id.iapMenu).getVisibility() == View.VISIBLE) {
            GameState2.setIapMenuVisible(false);
            GameState2.setViewVisible(R.id.skirmishMenu, true);
            return true;
        }
        // Outside WON and LOST, the key turns IGMENU into PAUSE and any other state into IGMENU.
        // After a win or loss the key is consumed with no change.
        if (!(GameState2.gameState == GameState.WON || GameState2.gameState == GameState.LOST)) {
            GameState2.gameState = GameState2.gameState == GameState.IGMENU ? GameState.PAUSE : GameState.IGMENU;
            postTutorialUi(false);
            GameState2.updateSkirmishMenu();
            GameState2.postMenuRefresh(true);
        }
        return true;
    }

    @Override
    public final void draw(GL10 gl) {
        super.draw(gl);
        // No marker is drawn from stage 3 on, only the level.
        if (tutorialStage > 2) {
            return;
        }
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        GameState2.resourceLoader.bindTexture(R.drawable.planet_select7);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        float obj_x;
        float obj_y;

        // In landscape the axes swap: screen x comes from level y, and screen y from 640 minus
        // level x. Both are scaled by scaleY and shifted by the offsets.
        if (GameState2.isLandscape()) {
            obj_x = (GameState2.scaleY * this.ballPos[1]) + GameState2.offsetX;
            obj_y = (GameState2.scaleY * (640.0f - this.ballPos[0])) + GameState2.offsetY;
        } else {
            obj_x = (GameState2.scaleY * this.ballPos[0]) + GameState2.offsetX;
            obj_y = (GameState2.scaleY * this.ballPos[1]) + GameState2.offsetY;
        }

        // The radius in pixels is timer times scaleX, rounded. For example, timer 30 with scaleX 2
        // gives 60. glDrawTexfOES then draws a 120-pixel square centered on the marker, with y
        // measured up from the bottom as screenHeight minus obj_y.
        int objR = (int) ((GameState2.scaleX * this.timer) + 0.5d);
        // In stage 1 alpha falls from 72/60 at timer 0 to 13/60 at 59, so the pulse fades as it
        // grows. Other stages are opaque.
        gl.glColor4f(0.36470588f, 0.5294118f, 1.0f, tutorialStage == 1 ? (72.0f - this.timer) / 60.0f : 1.0f);
        ((GL11Ext) gl).glDrawTexfOES(obj_x - ((float) objR), (GameState2.screenHeight - obj_y) - ((float) objR), 0.0f, (float) (objR * 2), (float) (objR * 2));
    }

    /**
     * Clears the level, places the planets for tutorialStage, sets the marker path, then shows the
     * panels and forces GAME. A stage outside 0 to 3 is logged and left with no planets.
     */
    public final void setupStage() {
        Log.d("pwars", "clearing level");
        this.started = false;
        this.fleets.clear();
        this.planets.clear();
        resetTouch();
        Log.d("LvlTutorial", "Scale: 2.1");
        if (tutorialStage == 0) {
            GameState2.sendTrackerHit();
            // Casting truncates, so 209.99998 becomes 209 and 419.99997 becomes 419.
            addPlanet(this.player, new int[]{(int) 168.0f, (int) 294.0f}, 80, (short) 70);
            addPlanet(this.opponent, new int[]{(int) 525.0f, (int) 209.99998f}, 10, (short) 40);
            this.ballPos[0] = 168.0f;
            this.ballPos[1] = 294.0f;
            this.targetPos[0] = 525.0f;
            this.targetPos[1] = 209.99998f;
            this.timer = 30.0f;
        } else if (tutorialStage == 1) {
            // Stage 1 adds a neutral planet. The marker sits on it and pulses without moving.
            addPlanet(this.neutral, new int[]{(int) 419.99997f, (int) 419.99997f}, 5, (short) 80);
            this.ballPos[0] = 419.99997f;
            this.ballPos[1] = 419.99997f;
            this.timer = 30.0f;
            // productionRate is set on the planet that addPlanet returns, giving both sides the
            // value 6.
            addPlanet(this.player, new int[]{(int) 168.0f, (int) 294.0f}, 10, (short) 40).productionRate = 6;
            addPlanet(this.opponent, new int[]{(int) 525.0f, (int) 209.99998f}, 10, (short) 40).productionRate = 6;
        } else if (tutorialStage == 2) {
            addPlanet(this.player, new int[]{(int) 209.99998f, (int) 419.99997f}, 30, (short) 50);
            addPlanet(this.player, new int[]{(int) 168.0f, (int) 294.0f}, 30, (short) 50);
            addPlanet(this.opponent, new int[]{(int) 525.0f, (int) 209.99998f}, 10, (short) 70);
            this.timer = 30.0f;
            this.ballPos[0] = 168.0f;
            this.ballPos[1] = 294.0f;
            this.targetPos[0] = 209.99998f;
            this.targetPos[1] = 419.99997f;
            this.stepCounter = 0;
        } else if (tutorialStage == 3) {
            // Stage 3 places five player planets against one opponent planet.
            addPlanet(this.player, new int[]{(int) 525.0f, (int) 546.0f}, 10, (short) 50);
            addPlanet(this.player, new int[]{(int) 209.99998f, (int) 419.99997f}, 10, (short) 50);
            addPlanet(this.player, new int[]{(int) 403.19998f, (int) 398.99997f}, 10, (short) 50);
            addPlanet(this.player, new int[]{(int) 273.0f, (int) 147.0f}, 10, (short) 50);
            addPlanet(this.player, new int[]{(int) 125.99999f, (int) 178.49998f}, 10, (short) 50);
            addPlanet(this.opponent, new int[]{(int) 525.0f, (int) 209.99998f}, 40, (short) 70);
        } else {
            Log.e("space-conquer", "Tutorial: Unknown stage of tutorial: " + tutorialStage);
        }
        postTutorialUi(true);
        GameState2.gameState = GameState.GAME;
    }
}
