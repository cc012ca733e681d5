/*
 * Prepares one GL texture to hold the digit glyphs. upload binds the id that allocate stored, so
 * allocate must come first, and both need a current GL context.
 */
package graphics;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture sheet split into one row of equal cells, one for each digit of the digit font.
 * allocate makes the texture, layout sizes the cells, upload gives the texture its (empty)
 * storage; DigitFont.load then draws the glyphs into the cells.
 */
public final class Atlas {
    /**
     * One cell for each digit, 0 to 9.
     */
    public static final int CELLS = 10;

    public final int width;
    public final int height;
    public int textureId;
    /** 1 while the texture exists; GameRenderer deletes it once and sets 0. */
    public int textureRefs;
    public int cellWidth;

    public Atlas(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void allocate(GL10 gl) {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        textureRefs = 1;
    }

    public void layout() {
        // Integer division drops the remainder: a sheet 256 pixels wide gives cells of 25 pixels
        // and leaves 6 pixels unused at the right.
        cellWidth = width / CELLS;
    }

    public void upload(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Clamping stops linear filtering at the sheet's edges from pulling in texels from the
        // opposite side.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // allocateDirect gives a zero-filled buffer of width * height * 4 bytes (one byte each for
        // R, G, B and A), so the texture starts fully transparent.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, ByteBuffer.allocateDirect(width * height * 4));
    }
}
