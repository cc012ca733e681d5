/*
 * Holds the whole state of one match and drives it from three entry points. update() advances
 * time, planets, fleets and sides by one step, draw(gl) renders the board and then the ship
 * counts, and handleTouch turns a drag between planets into sendFleet. Fleets are TriangleBatch
 * objects whose per-ship offsets and headings fly() moves and draw turns into vertices when dirty.
 * The first step snapshots the planets into layout so that restart() can rebuild them. Positions
 * are in design units; toBoard and the draw transform convert them to screen px, turning the board
 * by 90 degrees in landscape.
 */
package game.conquest;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.pridevex.pwars.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import app.gamestate.GameState;
import app.gamestate.GameState2;
import app.font.DigitFont;
import render.Marker;
import support.ResourceLoader;

/**
 * A level: the sides (players: the neutral planets' owner at 0, the player at 1, the opponent at
 * 2), the planets and the fleets in flight. update() steps the game while the state is GAME,
 * draw(gl) shows it, handleTouch takes the player's orders. The screens (main menu, tutorial,
 * skirmish, challenge) override start() and the hooks that GameState2 calls.
 */
public class Level2 {
    static final int PLAYER_COLOR = Color.rgb(93, 135, 255);
    /** Width of the design space in portrait (640 x 1248). */
    static final float BOARD_WIDTH = 640f;
    /** A ship's triangle reaches this far behind its centre (design units); its tip 4/3 of it ahead. */
    static final float SHIP_SIZE = 5.5f;
    /** Ships start on rings around their planet, this far apart. */
    static final float SHIP_SPACING = 22f;
    /** A touch this close to a planet's rim still takes the planet (design units). */
    static final float TOUCH_SLACK = 30f;
    /** Shortest time between two frames in ms, 0 for none; GameState2.applySettings sets it. */
    public static long frameLimitMs;

    /**
     * A unit quad from -1 to 1, drawn as a triangle strip, so sprite() scales it by half sizes.
     */
    private static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    private static final FloatBuffer QUAD_UV = floats(0, 0, 1, 0, 0, 1, 1, 1);
    /**
     * Shared by every level. draw overwrites its four floats with absolute puts before each target
     * line.
     */
    private static final FloatBuffer LINE = floats(0, 0, 0, 0);

    /**
     * neutral and player keep ids 0 and 1, matching their slots in players.
     */
    public final Player neutral = new Player((short) 0, Color.GRAY);
    public final Player player = new Player((short) 1, PLAYER_COLOR);
    /** Indexed by the sides' ids; start() puts the opponent at its id. */
    public final ArrayList<Entity> players = new ArrayList<>();
    public final ArrayList<Planet> planets = new ArrayList<>();
    public final ArrayList<TriangleBatch> fleets = new ArrayList<>();
    public int seed;
    /** Home planets of each side. */
    public short homes;
    /** Neutral planets. */
    public short neutrals;
    /** A weak bot: the level begins paused. */
    public boolean paused;
    /** Set up by start(); a level that is not has no result yet (the tutorial clears it to set up a stage). */
    public boolean started;
    /** Time played in ms (elapsedTime, and time as the menus show it) and in seconds. */
    public long elapsedTime;
    public long time;
    public float seconds;
    /** Save a picture of the board, previewScale times the screen, as previewName + ".png". */
    public boolean capturePreview;
    public float previewScale;
    public String previewName;

    /** The planets as the level began; a rematch puts them back. */
    private final ArrayList<Planet> layout = new ArrayList<>();
    /**
     * The last touch position in design units; draw uses it as the end of the target line.
     */
    private final float[] finger = new float[2];
    private boolean texturesReady;
    /**
     * The uptimeMillis of the previous frame, used by waitForFrame.
     */
    private long lastFrame;

    public Level2() {
        // The null third slot is the opponent's place; update skips a null side and sendFleet
        // rejects one.
        Collections.addAll(players, neutral, player, null);
    }

    public void start() {
        // Until started is set, resultState keeps returning the current state, and the first
        // update step also sets it.
        started = true;
        resetTouch();
    }

    /** Puts the level back as it began, for a rematch. */
    public void restart() {
        fleets.clear();
        // a level that has not run a step has no layout yet: its planets are still as it began
        if (!layout.isEmpty()) {
            planets.clear();
            for (Planet p : layout) {
                // Copies are added through addPlanet, so ids are renumbered 0..n-1 in layout
                // order, and population starts at 0 until the next line restores it.
                Planet copy = addPlanet(p.owner, p.position, 0, p.strength);
                copy.population = p.population;
                copy.productionRate = p.productionRate;
            }
        }
        // Zeroing elapsedTime makes the next update take a fresh layout snapshot of the rebuilt
        // planets.
        elapsedTime = 0;
        time = 0;
        seconds = 0;
        resetTouch();
    }

    public Planet addPlanet(Entity owner, int[] position, int population, short size) {
        // The id is the list index, which sendFleet and handleTouch rely on when they look planets
        // up by id.
        Planet planet = new Planet(planets.size(), owner, position, population, size);
        planets.add(planet);
        return planet;
    }

    /**
     * WON when no opponent holds a planet or a fleet, LOST when the player holds neither, and
     * otherwise the current state.
     */
    public GameState resultState() {
        if (!started) {
            return GameState2.gameState;
        }
        boolean playerLeft = false;
        boolean opponentLeft = false;
        for (Planet p : planets) {
            // Anything that is neither the player nor neutral counts as an opponent, so with
            // several bots every one must be gone for WON.
            playerLeft |= p.owner == player;
            opponentLeft |= p.owner != player && p.owner != neutral;
        }
        for (TriangleBatch f : fleets) {
            playerLeft |= f.owner == player;
            opponentLeft |= f.owner != player && f.owner != neutral;
        }
        // Losing is checked first, so if both sides vanish together the result is LOST.
        if (!playerLeft) {
            return GameState.LOST;
        }
        return opponentLeft ? GameState2.gameState : GameState.WON;
    }

    /** One step of frameIntervalMs: planets build ships, fleets fly and land, the bots act. */
    public void update() {
        if (GameState2.gameState != GameState.GAME) {
            return;
        }
        // a tutorial stage that was set up again
        started = true;
        // The snapshot is taken on the first step after elapsedTime was reset, before anything
        // moves, so it holds the starting layout.
        if (elapsedTime == 0) {
            layout.clear();
            for (Planet p : planets) {
                // New Planet objects keep population and owner frozen while the live planets
                // change.
                Planet copy = new Planet(p.id, p.owner, p.position, p.population, p.strength);
                copy.productionRate = p.productionRate;
                layout.add(copy);
            }
        }
        // Each step advances by the fixed frameIntervalMs, not by the real time since the last
        // call. Example: at 16 ms per step, seconds reaches 1.6 after 100 steps.
        long step = GameState2.frameIntervalMs;
        elapsedTime += step;
        time = elapsedTime;
        seconds = elapsedTime / 1000f;
        for (Planet p : planets) {
            p.update();
        }
        // The loop runs backwards so that remove(i) does not shift fleets still to be visited.
        for (int i = fleets.size() - 1; i >= 0; i--) {
            if (fly(fleets.get(i), step)) {
                fleets.remove(i);
            }
        }
        // Sides act after movement and landings, so bots see this step's populations.
        for (int i = 0; i < players.size(); i++) {
            Entity side = players.get(i);
            if (side != null) {
                side.update();
            }
        }
    }

    /**
     * Sends amount ships of planet from to planet to. owner, from and to are indexes in players
     * and planets; the order is dropped unless owner holds from and has the ships.
     */
    public void sendFleet(int owner, int from, int to, short amount) {
        // from == to is also rejected, so a fleet never targets its own source.
        if (owner < 0 || owner >= players.size() || from < 0 || from >= planets.size()
                || to < 0 || to >= planets.size() || from == to) {
            return;
        }
        Entity sender = players.get(owner);
        Planet source = planets.get(from);
        // amount must lie in 1..population. Example: a planet with 1 ship sent population / 2 = 0
        // drops the order.
        if (sender == null || source.owner != sender || amount < 1 || amount > source.population) {
            return;
        }
        // Ships leave the source at once and only count again when they land.
        source.population -= amount;
        fleets.add(launch(sender, source, planets.get(to), amount));
        if (sender == player) {
            GameState2.stats.sendFleet(amount);
            if (GameState2.settings.vibrate && GameState2.vibrator != null) {
                GameState2.vibrator.vibrate(30);
            }
        }
    }

    /**
     * The ships start on rings around the source, the first facing the target and the next ones
     * to either side in turn, and fly straight at the target's centre at 0.045 game units a ms
     * (unitScale design units each).
     */
    private TriangleBatch launch(Entity owner, Planet from, Planet to, short amount) {
        TriangleBatch f = new TriangleBatch();
        f.owner = owner;
        f.from = from;
        f.to = to;
        f.count = amount;
        f.maxCount = amount;
        // Example: with unitScale 2 a fleet moves 0.09 units per ms, which is 1.44 per 16 ms step.
        f.speed = 0.045f * GameState2.unitScale;
        f.scale = SHIP_SIZE;
        f.vertexStride = 12;
        f.headings = new float[2 * amount];
        f.offset = new float[2 * amount];
        // Nine floats per ship: one triangle of three vertices with three coordinates each,
        // matching vertexStride 12 bytes and the count * 3 vertices that draw passes.
        f.vertexBuffer = ByteBuffer.allocateDirect(amount * 9 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // aim is the angle in radians from the source centre to the target centre.
        double aim = Math.atan2(to.position[1] - from.position[1], to.position[0] - from.position[0]);
        // The first ring lies on the planet's rim, with strength as its radius.
        float radius = from.strength;
        int slots = slots(radius);
        int slot = 0;
        for (int i = 0; i < amount; i++, slot++) {
            // A full ring moves out by SHIP_SPACING, and the slot count is recomputed for the
            // larger circle.
            if (slot >= slots) {
                radius += SHIP_SPACING;
                slots = slots(radius);
                slot = 0;
            }
            // The integer (slot + 1) / 2 pairs slots around aim: slot 0 sits at aim, slot 1 at aim
            // minus one step, slot 2 at aim plus one step, slot 3 at minus two steps. Example:
            // radius 44 gives 13 slots and a step of about 27.7 degrees.
            double angle = aim + (slot + 1) / 2 * (2 * Math.PI / slots) * (slot % 2 == 0 ? 1 : -1);
            float x = from.position[0] + (float) Math.cos(angle) * radius;
            float y = from.position[1] + (float) Math.sin(angle) * radius;
            float dx = to.position[0] - x;
            float dy = to.position[1] - y;
            // 1e-6 keeps the division finite when a ship starts exactly on the target centre.
            float length = (float) Math.hypot(dx, dy) + 1e-6f;
            f.offset[2 * i] = x;
            f.offset[2 * i + 1] = y;
            // Headings are unit directions scaled to SHIP_SIZE, and fly divides by f.scale to undo
            // that.
            f.headings[2 * i] = dx / length * SHIP_SIZE;
            f.headings[2 * i + 1] = dy / length * SHIP_SIZE;
        }
        f.dirty = true;
        return f;
    }

    private static int slots(float radius) {
        // The number of ships that fit around a ring of this radius, at least 1. Example: radius
        // 22 gives round(6.28) = 6.
        return Math.max(1, Math.round((float) (2 * Math.PI * radius / SHIP_SPACING)));
    }

    /** Moves a fleet's ships; those inside the target's radius land. True once all have landed. */
    private boolean fly(TriangleBatch f, long step) {
        f.progress += step;
        // Each heading has length SHIP_SIZE, so dividing by scale makes a ship move speed * step
        // units. Example: speed 0.09 and step 16 move 1.44 units.
        float distance = (float) (f.speed * step) / f.scale;
        int[] target = f.to.position;
        // A squared radius, compared with the squared distance so no square root is needed.
        float reach = f.to.strength * f.to.strength;
        int landed = 0;
        // i only advances when the ship stays in flight, because a landed slot is refilled by the
        // last ship and must be checked again.
        for (int i = 0; i < f.count; ) {
            int k = 2 * i;
            f.offset[k] += f.headings[k] * distance;
            f.offset[k + 1] += f.headings[k + 1] * distance;
            float dx = f.offset[k] - target[0];
            float dy = f.offset[k + 1] - target[1];
            if (dx * dx + dy * dy <= reach) {
                // the last ship in flight takes this one's place
                f.count--;
                int last = 2 * f.count;
                f.offset[k] = f.offset[last];
                f.offset[k + 1] = f.offset[last + 1];
                f.headings[k] = f.headings[last];
                f.headings[k + 1] = f.headings[last + 1];
                landed++;
            } else {
                i++;
            }
        }
        // dirty is set on every step, so draw rebuilds a moving fleet's vertices after each step.
        f.dirty = true;
        if (landed > 0) {
            // All ships that arrived this step land together in one call.
            land(f.owner, f.to, landed);
        }
        return f.count == 0;
    }

    /** Ships that land reinforce their own planet, or fight, and conquer when they outnumber it. */
    private void land(Entity owner, Planet planet, int ships) {
        if (planet.owner == owner) {
            planet.population += ships;
        } else if (planet.population < ships) {
            planet.population = ships - planet.population;
            planet.owner = owner;
            if (owner == player) {
                GameState2.stats.planetConquered();
            }
        } else {
            planet.population -= ships;
        }
    }

    /** Press on an own planet and release on another: half its ships go there. */
    public void handleTouch(MotionEvent event) {
        // Outside GAME a touch never selects anything, and any selection is dropped.
        if (GameState2.gameState != GameState.GAME) {
            resetTouch();
            return;
        }
        toBoard(event.getX(), event.getY(), finger);
        Marker marker = GameState2.marker;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Planet pressed = planetAt(finger);
                // Only the player's own planets can be selected, and marker mode 1 also makes draw
                // show the ring and the target line.
                if (pressed != null && pressed.owner == player) {
                    marker.target = pressed;
                    marker.mode = 1;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                Planet source = marker.target;
                Planet released = planetAt(finger);
                // Releasing on nothing or on the same planet just cancels; otherwise half the
                // ships, rounded down, are sent.
                if (source != null && released != null && released != source) {
                    sendFleet(player.id, source.id, released.id, (short) (source.population / 2));
                }
                resetTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
            default:
                break;
        }
    }

    /** The nearest planet whose rim, widened by TOUCH_SLACK, holds the point. */
    private Planet planetAt(float[] point) {
        Planet nearest = null;
        double best = Double.MAX_VALUE;
        for (Planet p : planets) {
            double distance = Math.hypot(point[0] - p.position[0], point[1] - p.position[1]);
            // When widened areas overlap, the planet whose centre is closest wins. Example: a
            // planet of strength 40 takes touches up to 70 units from its centre.
            if (distance <= p.strength + TOUCH_SLACK && distance < best) {
                best = distance;
                nearest = p;
            }
        }
        return nearest;
    }

    /** Screen px to design units. In landscape the board is turned: x' = y, y' = 640 - x. */
    private static void toBoard(float x, float y, float[] out) {
        float scale = GameState2.scaleY;
        // The inverse of the landscape draw transform. Example: scale 2, no offsets and a touch at
        // (100, 400) give board (440, 50).
        if (GameState2.isLandscape()) {
            out[0] = BOARD_WIDTH - (y - GameState2.offsetY) / scale;
            out[1] = (x - GameState2.offsetX) / scale;
        } else {
            out[0] = (x - GameState2.offsetX) / scale;
            out[1] = (y - GameState2.offsetY) / scale;
        }
    }

    public void resetTouch() {
        GameState2.marker.target = null;
        GameState2.marker.mode = 0;
    }

    public void draw(GL10 gl) {
        // Throttling comes first, so the wait is not counted in this frame's drawing.
        waitForFrame();
        // Runs once per surface, because resize() clears texturesReady so that the next frame sets
        // the texture state again.
        if (!texturesReady) {
            loadTextures();
            texturesReady = true;
        }
        ResourceLoader textures = GameState2.resourceLoader;
        float width = GameState2.screenWidth;
        float height = GameState2.screenHeight;
        float scale = GameState2.scaleY;
        boolean landscape = GameState2.isLandscape();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glColor4f(1, 1, 1, 1);
        textures.bindTexture(R.drawable.stars_bg_3);
        // The background fills the screen, since its centre and half sizes are both half the
        // screen.
        sprite(gl, width / 2, height / 2, width / 2, height / 2);

        // from here on in design units
        gl.glPushMatrix();
        if (landscape) {
            // Translate, scale, then rotate -90: a board point (bx, by) reaches screen (offsetX +
            // scale * by, offsetY + scale * (640 - bx)), the mapping that toBoard inverts.
            gl.glTranslatef(GameState2.offsetX, GameState2.offsetY + BOARD_WIDTH * scale, 0);
            gl.glScalef(scale, scale, 1);
            gl.glRotatef(-90, 0, 0, 1);
        } else {
            gl.glTranslatef(GameState2.offsetX, GameState2.offsetY, 0);
            gl.glScalef(scale, scale, 1);
        }
        Marker marker = GameState2.marker;
        // The ring is drawn before the planets, so the planet sprite covers its centre.
        Planet selected = marker.mode != 0 ? marker.target : null;
        if (selected != null) {
            color(gl, marker.color, marker.alpha);
            textures.bindTexture(R.drawable.planet_select7);
            float ring = selected.strength * 1.3f;
            sprite(gl, selected.position[0], selected.position[1], ring, ring);
        }
        textures.bindTexture(R.drawable.planet6);
        for (Planet p : planets) {
            // GL_MODULATE from loadTextures tints the planet texture with the owner's colour.
            color(gl, p.owner.color, 1);
            sprite(gl, p.position[0], p.position[1], p.strength, p.strength);
        }
        // Fleets are plain triangles, so texturing and the texture coordinate array are switched
        // off first.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        for (TriangleBatch f : fleets) {
            if (f.dirty) {
                f.updateVertices();
                f.dirty = false;
            }
            color(gl, f.owner.color, 1);
            f.vertexBuffer.position(0);
            gl.glVertexPointer(3, GL10.GL_FLOAT, f.vertexStride, f.vertexBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, f.count * 3);
        }
        // The line starts at the selected planet's centre and ends at the last touch point.
        if (selected != null && GameState2.settings.gfx_targetLines) {
            LINE.put(0, selected.position[0]).put(1, selected.position[1]).put(2, finger[0]).put(3, finger[1]);
            color(gl, marker.color, marker.alpha);
            gl.glLineWidth(GameState2.lineWidth);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, LINE);
            gl.glDrawArrays(GL10.GL_LINES, 0, 2);
        }
        gl.glPopMatrix();
        // The capture happens before the ship counts are drawn, so the preview shows the board
        // without numbers.
        if (capturePreview) {
            capturePreview = false;
            savePreview(gl, (int) width, (int) height);
        }

        // ship counts, centred on the planets
        DigitFont font = GameState2.digitFont;
        DigitFont.batch.begin(gl, width, height);
        for (Planet p : planets) {
            String count = font.toText((int) p.population);
            // Uses the same mapping as the board transform, so counts sit over planet centres in
            // landscape too.
            float x = GameState2.offsetX + scale * (landscape ? p.position[1] : p.position[0]);
            float y = GameState2.offsetY + scale * (landscape ? BOARD_WIDTH - p.position[0] : p.position[1]);
            // Centres the text by shifting half its width left and half the line height up,
            // because glyphs are placed by their top left corner.
            x -= font.width(count) / 2f;
            y -= font.height / 2;
            for (int i = 0; i < count.length(); i++) {
                int digit = count.charAt(i) - '0';
                DigitFont.batch.draw(gl, x, y, font.glyphs[digit]);
                x += font.advances[digit];
            }
        }
        // The shadow is offset 1 px right and down. begin pushed both matrices, which the next
        // lines pop.
        DigitFont.batch.end(1, 1);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    /** With limit_frames, a frame waits until frameLimitMs have passed since the last one. */
    private void waitForFrame() {
        // Example: frameLimitMs 33 with 20 ms since the last frame sleeps 13 ms, while
        // frameLimitMs 0 gives a negative wait and no sleep.
        long wait = frameLimitMs - (SystemClock.uptimeMillis() - lastFrame);
        if (wait > 0) {
            SystemClock.sleep(wait);
        }
        // Taken after the sleep, so the next wait counts from this frame's start.
        lastFrame = SystemClock.uptimeMillis();
    }

    /** Saves the screen, scaled by previewScale, where ChallengeLevel.getPreviewFile() looks. */
    private void savePreview(GL10 gl, int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            // GL rows start at the bottom
            int row = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++) {
                int i = row + x * 4;
                // Alpha is dropped, so every preview pixel comes out opaque.
                argb[y * width + x] = Color.rgb(pixels.get(i) & 0xff, pixels.get(i + 1) & 0xff, pixels.get(i + 2) & 0xff);
            }
        }
        Bitmap screen = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // Each side is at least 1 px. Example: 1080 x 1920 with previewScale 0.25 gives 270 x 480.
        Bitmap preview = Bitmap.createScaledBitmap(screen, Math.max(1, Math.round(width * previewScale)),
                Math.max(1, Math.round(height * previewScale)), true);
        File file = new File(GameState2.activity.getExternalFilesDir(null), previewName + ".png");
        // A failed write is only logged, and the game goes on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            preview.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("pwars", "could not save the level preview " + file, e);
        }
    }

    private static void sprite(GL10 gl, float x, float y, float halfWidth, float halfHeight) {
        // Pushing and popping around its own transform leaves the caller's matrix unchanged.
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(halfWidth, halfHeight, 1);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, QUAD);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, QUAD_UV);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    private static void color(GL10 gl, int color, float alpha) {
        // The packed colour's alpha is ignored, and the alpha argument is used instead.
        gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, alpha);
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound to 0 so GL reads the buffer from its first float.
        buffer.put(values).position(0);
        return buffer;
    }

    /** Sets the texture state the level draws with; planets take their owner's colour. */
    public void loadTextures() {
        GameState2.gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    }

    /** A new surface: the textures are set up again before the next frame. */
    public void resize() {
        texturesReady = false;
    }

    /** The board moved on the screen: a touch in progress is dropped. */
    public void relayout() {
        resetTouch();
    }

    public boolean onKey(int keyCode) {
        return false;
    }

    /** The activity pauses: a touch in progress is dropped. */
    public void onPause() {
        resetTouch();
    }

    /** Exit from the level's menu. */
    public void onExit() {
        GameState2.showMainMenu();
    }

    /** The level's menu is shown. */
    public void onMenuShown() {
    }

    /** The game resumes from pause. */
    public void onResume() {
    }

    /** Rematch was chosen. */
    public void onRematch() {
    }
}
