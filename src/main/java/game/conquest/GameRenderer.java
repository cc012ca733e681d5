/*
 * An OpenGL ES 1.x renderer that drives the game through static GameState2 fields.
 * onSurfaceCreated sets the clear color and blending and loads the drawables. onSurfaceChanged
 * rebuilds the orthographic projection, computes the scale and offsets that fit a fixed logical
 * area, rebuilds the atlas and digit font, and relays out the current screen. Except during
 * loading and the main menu, onDrawFrame advances timing, runs the game loop, draws the screen
 * under stateLock, and counts frames per second, optionally drawing that count as digits.
 */
package game.conquest;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import app.font.DigitFont;
import app.gamestate.GameState;
import app.gamestate.GameState2;
import graphics.Atlas;
import support.ResourceLoader;

import com.pridevex.pwars.R;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer
{

    @Override
	public final void onDrawFrame(GL10 gl){
		GameState gameState = GameState2.gameState;
		if(gameState != GameState.LOADING && gameState != GameState.MAINMENU) {
			long updatedTime = SystemClock.uptimeMillis();
			long updatedMs = updatedTime - GameState2.lastUpdateTime;
			// A frame delta is capped at 100 ms, so a 400 ms gap adds only 100 ms to both the
			// frame interval and the FPS clock.
			if (updatedMs > 100L) {
				updatedMs = 100L;
			}
			// frameIntervalMs keeps adding deltas until it reaches one target frame period, then
			// restarts from the latest delta. At 60 fps the period is about 16.67 ms, so deltas of
			// 10 ms produce 10, 20, then 10 again.
			if (GameState2.frameIntervalMs >= (1000.0 / GameState2.targetFps)) {
				GameState2.frameIntervalMs = updatedMs;
			} else {
				GameState2.frameIntervalMs += updatedMs;
			}
			GameState2.lastUpdateTime = updatedTime;
			GameState2.gameLoop();
			gl.glEnable(GL10.GL_BLEND);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glLoadIdentity();
			synchronized (GameState2.stateLock) {
				GameState2.currentScreen.draw(gl);
			}
			// lastFrameTime counts frames while startTime collects milliseconds. Once a full
			// second has passed, the count becomes fpsThreshold and restarts. A backlog above 2000
			// ms is cut so that at most one second carries over: 2500 becomes 0, and 1300 becomes
			// 300.
			GameState2.lastFrameTime += 1;
			GameState2.startTime += updatedMs;
			if (GameState2.startTime >= 1000) {
				GameState2.fpsThreshold = GameState2.lastFrameTime;
				GameState2.lastFrameTime = 0;
				if (GameState2.startTime > 2000) {
					GameState2.startTime = 1000;
				}
				GameState2.startTime -= 1000;
				if (GameState2.settings.show_fps) {
					DigitFont fpsFont = GameState2.digitFont;
					int fps = (int) GameState2.fpsThreshold;
					String[] numberStrings = fpsFont.numberStrings;
					// The cached string from numberStrings is used when the count indexes into it;
					// otherwise the count is formatted.
					fpsFont.text = fps < numberStrings.length ? numberStrings[fps] : Integer.toString(fps);
				}
			}
			if (GameState2.settings.show_fps) {
				DigitFont fpsFont = GameState2.digitFont;
				float width = GameState2.screenWidth;
				float height = GameState2.screenHeight;
				int length = fpsFont.text.length();
				DigitFont.batch.begin(gl, width, height);
				float x = 10.0F;
				// Each character becomes a digit index. Drawing starts at x 10 and y 30, and x
				// moves right by that digit's advance after each glyph.
				for (int i = 0; i < length; i++) {
					int digit = fpsFont.text.charAt(i) - '0';
					DigitFont.batch.draw(gl, x, 30.0F, fpsFont.glyphs[digit]);
					x += fpsFont.advances[digit];
				}
				DigitFont.batch.end(3, 1);
				gl.glDisable(GL10.GL_BLEND);
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glPopMatrix();
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glPopMatrix();
			}
		}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.d("space-conquer", "onSurfaceChanged w:"+w+" h:"+h);
    	GameState2.gl = gl;
    	GameState2.screenWidth = w;
		GameState2.screenHeight = h;

		gl.glViewport(0, 0, w, h);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The top edge is y 0 and the bottom is the screen height, so y grows downward in pixels.
		gl.glOrthof(0, GameState2.screenWidth, GameState2.screenHeight, 0, 0, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0.375f, 0.375f, 0);

		boolean landscape = w > h;
		
		// The logical area is 1248 by 640 in landscape and 640 by 1248 in portrait. For a 1920 by
		// 1080 surface, scale is min(1.538, 1.6875) = 1.538, the width fills, and offsetY is (1080
		// - 984.6) / 2, about 48.
		final float landWidth = 1248f, portHeight = 1248f, defaultWidth = 640;
		
		float minWidth = landscape ? landWidth : defaultWidth;
		float minHeight = landscape ? defaultWidth : portHeight;
		// move/zoom to make centered and not distorted, with margins
		GameState2.scaleX = GameState2.scaleY = Math.min( w / minWidth, h / minHeight );
		GameState2.offsetX = (w - minWidth * GameState2.scaleX) / 2;
		GameState2.offsetY = (h - minHeight * GameState2.scaleY) / 2;

		try {
			GameState2.resourceLoader.reload();
		}catch(Exception e) {
			e.printStackTrace();
		}

		// The frame counters restart, so the first FPS reading after a resize counts from zero.
		GameState2.startTime = 0L;
		GameState2.lastFrameTime = 0L;
		GameState2.updateOrientation();

		Atlas oldAtlas = GameState2.atlas;
		Atlas atlas;

		// Setting textureRefs to zero after the delete means this check will not delete the same
		// texture id again.
		if (oldAtlas != null && oldAtlas.textureRefs > 0) {
			gl.glDeleteTextures(1, new int[] { oldAtlas.textureId  }, 0);
			oldAtlas.textureRefs = 0;
		}
		GameState2.atlas = new Atlas(256, 64);

		atlas = GameState2.atlas;

		atlas.allocate(gl);
		atlas.layout();
		atlas.upload(gl);

		GameState2.digitFont.load(gl, GameState2.paint);
		GameState2.currentScreen.resize();
		GameState2.currentScreen.relayout();
    }

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GameState2.gl = gl;

        gl.glClearColor(0f, 0f, 0f, 1f);

		gl.glClearDepthf(1.0f);

		gl.glMatrixMode(GL10.GL_PROJECTION);

		// The loader is stored in GameState2 before any texture loads through it, and
		// onSurfaceChanged later reloads through the same instance.
		ResourceLoader resourceLoader = new ResourceLoader();
		resourceLoader.gl = gl;
		resourceLoader.activity = GameState2.activity;
		resourceLoader.textures = new HashMap<>();
		GameState2.resourceLoader = resourceLoader;

		resourceLoader.load(R.drawable.ship2);
		GameState2.resourceLoader.load(R.drawable.planet6);
		GameState2.resourceLoader.load(R.drawable.planet_select7);

		GameState2.resourceLoader.load(R.drawable.stars_bg_3);
		GameState2.resourceLoader.load(R.drawable.planet_nova7);

		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DITHER);

		gl.glDisable(GL10.GL_DEPTH_TEST);
	}
	
}
