/*
 * Turns a decoded bitmap into a GL texture with the given wrap modes and filters, optionally
 * generating mipmaps. The constructor, bind and dispose all call GL, so they need a current GL
 * context on the calling thread. All of them go through the static bind cache, which skips
 * glBindTexture when the requested id is already bound on texture unit 0.
 */
package su.prineno.games.framework.particles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import su.prineno.games.framework.AssetOpener;

/**
 * A GL texture made from a bitmap. current holds the texture id bound last, so binding the same
 * texture again costs nothing.
 */
public class Texture {

    /**
     * Shared by every texture and starting at 0. The cache stays accurate only while all binding
     * goes through bind.
     */
    public static int current;

    public final int textureId;
    public final int width;
    public final int height;

    public Texture(Bitmap bitmap, int wrapS, int wrapT, boolean mipmaps) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        // The parameters and the upload below act on the bound texture, so the new id must be
        // bound first.
        bind(textureId);
        // Linear mipmap minification needs the mip levels that glGenerateMipmap creates further
        // down.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmaps)
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }

    /**
     * Decodes an asset in the given config; a missing asset is an error of the build.
     */
    public static Bitmap loadBitmap(AssetOpener files, String fileName, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        // Turning off density scaling keeps the bitmap at the asset's pixel size.
        options.inScaled = false;
        try (InputStream in = files.open(fileName)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException("Cannot load bitmap " + fileName, e);
        }
    }

    public static void bind(Texture texture) {
        bind(texture.textureId);
    }

    public static void bind(int textureId) {
        if (current == textureId)
            return;
        // Binding always happens on unit 0, so current describes unit 0 only.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        current = textureId;
    }

    public void dispose() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        // GL may give a deleted name to a new texture, so clearing the cache stops a later bind of
        // that id from being skipped.
        if (current == textureId)
            current = 0;
    }
}
