/*
 * Translates a BlendMode into the matching GLES20 glBlendFunc source and destination factors on
 * the current GL context. It only sets the factors; GL_BLEND must be enabled for them to affect
 * drawing.
 */
package su.prineno.games.framework.particles;

import android.opengl.GLES20;

import static android.opengl.GLES20.*;

public class BlendState {
    /**
     * Must run on the thread that owns the GL context. A null mode throws NullPointerException
     * from the switch.
     */
    public static void apply(BlendMode blendMode) {
        switch (blendMode) {

            case BLEND_NONE:
                GLES20.glBlendFunc(GL_ONE, GL_ZERO);
                break;
            // Additive blending: the result is src + dst, so overlapping sprites brighten.
            case BLEND_ADD:
                GLES20.glBlendFunc(GL_ONE, GL_ONE);
                break;
            case BLEND_MULTIPLY:
                GLES20.glBlendFunc(GL_DST_COLOR, GL_ZERO);
                break;
            // Standard transparency: the result is src * srcAlpha + dst * (1 - srcAlpha).
            case BLEND_ALPHA:
                GLES20.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
                break;
            case BLEND_SRC2DST:
                GLES20.glBlendFunc(GL_SRC_COLOR, GL_ONE);
                break;
            case BLEND_ADDMUL:
                GLES20.glBlendFunc(GL_ONE_MINUS_DST_COLOR, GL_ONE);
                break;
            case BLEND_ADDALPHA:
                GLES20.glBlendFunc(GL_SRC_ALPHA, GL_ONE);
                break;
            case BLEND_MULTIPLYCOLOR:
                GLES20.glBlendFunc(GL_SRC_COLOR, GL_ONE_MINUS_SRC_ALPHA);
                break;
            case BLEND_MULTIPLYALPHA:
                GLES20.glBlendFunc(GL_SRC_ALPHA, GL_DST_COLOR);
                break;
        }
    }
}
