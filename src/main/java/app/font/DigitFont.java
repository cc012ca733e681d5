/*
 * Renders each digit once into its own atlas cell at load time, then draws numbers as textured
 * quads cut from those cells. load must run on the GL thread before any Batch.draw, because draw
 * reads scale and the atlas sizes through GameState2. width() measures with advances taken from
 * the full-size paint, and quads are stretched by scale so they match that size on screen.
 */
package app.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.gamestate.GameState2;
import graphics.Atlas;

/**
 * The digits 0-9 drawn with the game's paint into the atlas (GameState2.atlas), for the
 * ship counts and the FPS counter. glyphs[d] is the atlas cell of digit d and advances[d] its
 * width in screen px; numberStrings holds "0".."999" so that counts drawn every frame make no
 * new strings. text is the FPS counter's text.
 */
public final class DigitFont {
    /**
     * One batch is shared by every caller, so one user's begin, draw and end must not interleave
     * with another's.
     */
    public static final Batch batch = new Batch();

    public final String[] numberStrings = new String[1000];
    public String text = "0";
    public final int[] glyphs = new int[10];
    public final int[] advances = new int[10];
    /** Screen px per atlas px: glyphs too big for a cell are drawn smaller and shown scaled. */
    public float scale = 1;
    /** Height of a line of digits in screen px. */
    public float height;

    public DigitFont() {
        for (int i = 0; i < numberStrings.length; i++) {
            numberStrings[i] = Integer.toString(i);
        }
    }

    public String toText(int number) {
        // Example: 42 returns the cached "42", while 1500 or -3 fall outside 0..999 and build a
        // new string.
        return number >= 0 && number < numberStrings.length ? numberStrings[number] : Integer.toString(number);
    }

    /** Width in screen px of a string of digits. */
    public int width(String digits) {
        int width = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Every character must be '0'..'9'. Example: with advances of 18 for '1' and 20 for
            // '0', "10" gives 38.
            width += advances[digits.charAt(i) - '0'];
        }
        return width;
    }

    public void load(GL10 gl, Paint paint) {
        Atlas atlas = GameState2.atlas;
        // Starting at 1 keeps the divisions below from dividing by zero when the paint measures
        // nothing.
        float widest = 1;
        for (int d = 0; d < 10; d++) {
            widest = Math.max(widest, paint.measureText(Integer.toString(d)));
        }
        float lineHeight = Math.max(1, paint.descent() - paint.ascent());
        // fit shrinks the text until the widest digit fits the cell width and a line fits the
        // atlas height, and it never enlarges. Example: a 32 px cell, a 40 px widest digit and a
        // 30 px line in a 64 px atlas give fit = min(1, 0.8, 2.13) = 0.8.
        float fit = Math.min(1, Math.min(atlas.cellWidth / widest, atlas.height / lineHeight));
        Paint cellPaint = new Paint(paint);
        // White glyphs take whatever colour glColor4f sets in Batch.end, under the GL_MODULATE
        // mode that Level2.loadTextures sets.
        cellPaint.setColor(Color.WHITE);
        cellPaint.setTextSize(paint.getTextSize() * fit);

        Bitmap cell = Bitmap.createBitmap(atlas.cellWidth, atlas.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cell);
        // Four bytes per ARGB_8888 pixel. The buffer is reused for every digit, so clear() and
        // position(0) rewind it around each copy.
        ByteBuffer pixels = ByteBuffer.allocateDirect(atlas.cellWidth * atlas.height * 4).order(ByteOrder.nativeOrder());
        gl.glBindTexture(GL10.GL_TEXTURE_2D, atlas.textureId);
        for (int d = 0; d < 10; d++) {
            String digit = Integer.toString(d);
            cell.eraseColor(Color.TRANSPARENT);
            // The baseline sits at -ascent, so the tallest glyph starts at the cell's top row.
            canvas.drawText(digit, 0, -cellPaint.ascent(), cellPaint);
            pixels.clear();
            cell.copyPixelsToBuffer(pixels);
            pixels.position(0);
            // Digit d goes to the cell at x = d * cellWidth, so the atlas must be at least ten
            // cells wide.
            gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, d * atlas.cellWidth, 0, atlas.cellWidth, atlas.height,
                    GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
            glyphs[d] = d;
            // Advances come from the unscaled paint, so they are in screen px even when the glyph
            // image was shrunk.
            advances[d] = Math.round(paint.measureText(digit));
        }
        cell.recycle();
        // Example: fit 0.8 gives scale 1.25, so a 32 px cell is drawn 40 px wide.
        scale = 1 / fit;
        height = lineHeight;
    }

    /**
     * Queues glyph quads between begin and end. begin pushes both matrices and sets a projection
     * in screen px (y grows downward); the caller pops them after end.
     */
    public static final class Batch {
        private GL10 gl;
        // x, y, u, v for the six corners of each glyph's two triangles
        private float[] quads = new float[24 * 16];
        private int floats;
        private FloatBuffer buffer;

        /**
         * Resetting floats discards anything left over from a batch that never reached end.
         */
        public void begin(GL10 gl, float width, float height) {
            this.gl = gl;
            floats = 0;
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            // With top 0 and bottom height, y runs downward, so screen px map directly and (0,0)
            // is the top left.
            gl.glOrthof(0, width, height, 0, -1, 1);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glPushMatrix();
            gl.glLoadIdentity();
        }

        /** Queues a glyph with its top left corner at (x, y). */
        public void draw(GL10 gl, float x, float y, int glyph) {
            Atlas atlas = GameState2.atlas;
            float scale = GameState2.digitFont.scale;
            float right = x + atlas.cellWidth * scale;
            float bottom = y + atlas.height * scale;
            // u spans one cell of the atlas width, while v always covers the full atlas height
            // from 0 to 1.
            float u0 = glyph * atlas.cellWidth / (float) atlas.width;
            float u1 = (glyph + 1) * atlas.cellWidth / (float) atlas.width;
            // The array doubles when one more glyph (24 floats) would overflow it. The first 16
            // glyphs fit without growth.
            if (floats + 24 > quads.length) {
                float[] larger = new float[quads.length * 2];
                System.arraycopy(quads, 0, larger, 0, floats);
                quads = larger;
            }
            float[] corners = {x, y, u0, 0, right, y, u1, 0, x, bottom, u0, 1,
                    right, y, u1, 0, right, bottom, u1, 1, x, bottom, u0, 1};
            System.arraycopy(corners, 0, quads, floats, 24);
            floats += 24;
        }

        /** Draws the queued glyphs in white over a black copy moved by (shadowX, shadowY) px. */
        public void end(int shadowX, int shadowY) {
            // The buffer is sized for the whole quads array, not just floats, so it is only
            // replaced after quads has grown.
            if (buffer == null || buffer.capacity() < floats) {
                buffer = ByteBuffer.allocateDirect(quads.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }
            buffer.clear();
            buffer.put(quads, 0, floats);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, GameState2.atlas.textureId);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            buffer.position(0);
            // Each vertex is four floats (16 bytes): x, y at float offset 0 and u, v at float
            // offset 2.
            gl.glVertexPointer(2, GL10.GL_FLOAT, 16, buffer);
            buffer.position(2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, buffer);
            // The shadow pass is drawn first in black, then the translation is undone and the
            // white pass draws over it. floats / 4 is the vertex count, six per glyph.
            gl.glTranslatef(shadowX, shadowY, 0);
            gl.glColor4f(0, 0, 0, 1);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, floats / 4);
            gl.glTranslatef(-shadowX, -shadowY, 0);
            gl.glColor4f(1, 1, 1, 1);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, floats / 4);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            floats = 0;
        }
    }
}
