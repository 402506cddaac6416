/*
 * A view of width by height units offset by uv. project fills matrix with an orthographic
 * projection of that window, and convertUv maps a screen touch into the same units.
 */
package su.prineno.games.framework.particles;

import android.opengl.Matrix;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.math.Vector2;

public class Sprite {
    public final float width;
    public final float height;

    public final Vector2 uv;
    public float[] matrix = new float[16];

    public Sprite(float width, float height) {
        this.width = width;
        this.height = height;
        uv = new Vector2(0, 0);
    }

    public Sprite project() {
        Matrix.setIdentityM(matrix, 0);
        Matrix.orthoM(matrix, 0,
                uv.x, uv.x + width,
                uv.y, uv.y + height, 1.0f, -1.0f);
        return this;
    }

    public void convertUv(Vector2 touch) {
        touch.x = touch.x / Screen.screenWidth;
        touch.x *= width;
        // Screen y grows downward, so it is flipped. Example: a touch at (screenWidth/2,
        // screenHeight/4) on a 100x50 sprite becomes (50, 37.5).
        touch.y = 1.0f - touch.y / Screen.screenHeight;
        touch.y *= height;
    }
}
