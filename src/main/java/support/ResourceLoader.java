/*
 * Turns drawable resources into GL textures and keeps the map from drawable id to texture id. The
 * public fields gl, activity and textures must be set before load, and every call needs gl's
 * context to be current.
 */
package support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads drawables into GL textures of the current context and binds them by drawable id.
 */
public final class ResourceLoader {
    public GL10 gl;
    public Activity activity;
    /** Drawable id -> texture id. */
    public HashMap<Integer, Integer> textures;

    public void load(int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Textures keep the image's own size (a power of two), whatever the screen density.
        options.inScaled = false;
        // ARGB_8888 gives 4 bytes a pixel, matching the width * height * 4 buffer and the GL_RGBA,
        // GL_UNSIGNED_BYTE upload below.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId, options);
        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getWidth() * bitmap.getHeight() * 4).order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer leaves the position at the end; rewinding to 0 lets glTexImage2D read
        // from the first pixel.
        pixels.position(0);

        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // No wrap mode is set, so GL's default, repeat, applies at the edges.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        // The pixels now live in the GL texture; recycle frees the bitmap's pixel memory at once
        // instead of waiting for collection.
        bitmap.recycle();
        // bindTexture and reload know only the drawables entered here.
        textures.put(drawableId, ids[0]);
    }

    /** A drawable that was never loaded binds no texture. */
    public void bindTexture(int drawableId) {
        Integer texture = textures.get(drawableId);
        // Binding 0 also unbinds any earlier texture, so the next draw does not reuse the last
        // image.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture == null ? 0 : texture);
    }

    /** Deletes the loaded textures and loads the same drawables again. */
    public void reload() {
        // The keys are copied first because textures is cleared and then refilled by load while
        // the loop runs.
        ArrayList<Integer> drawables = new ArrayList<>(textures.keySet());
        int[] old = new int[drawables.size()];
        for (int i = 0; i < old.length; i++) {
            old[i] = textures.get(drawables.get(i));
        }
        // All old ids are deleted in one call before any new id is generated, so GL may hand the
        // freed ids out again.
        gl.glDeleteTextures(old.length, old, 0);
        textures.clear();
        for (int drawable : drawables) {
            load(drawable);
        }
    }
}
