/*
 * Builds a three-sprite batch over a 200x100 texture and reads its vertex array back. It checks
 * where each add call puts its quad and which texture corners it uses. The shader source is read
 * from the app's asset folder on disk.
 */
package su.prineno.games.framework.particles;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import su.prineno.games.framework.math.Rect;

@RunWith(RobolectricTestRunner.class)
public class SpriteBatcherTest {

    @Test
    public void registrationsPlaceEachQuadAndItsRegion() {
        Texture texture = new Texture(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 33071, 33071, false);
        // A 100x50 region at (50, 25) of a 200x100 texture covers u and v from 0.25 to 0.75, and
        // its aspect is 100 / 50 = 2.
        TextureRegion region = new TextureRegion(texture, 50, 25, 100, 50);
        assertEquals(2, region.aspect, 0);
        SpriteBatcher batch = new SpriteBatcher(3, new BasicShaderProgram(
                name -> new FileInputStream("src/main/assets/" + name), "sprite_vs.glsl", "sprite_fs.glsl"));

        // Each add returns the sprite's index in the batch. A 40x20 centred sprite has its
        // lower-left corner at (-20, -10).
        assertEquals(0, batch.addCenteredSprite(40, 20, region));
        assertEquals(1, batch.addRectSprite(new Rect(300, 300, 8, 6), region));
        assertEquals(2, batch.addSprite(10, 20, 30, 40, region));

        // Each vertex is four floats (x, y, u, v), so a quad takes 16 floats and quad n starts at
        // 16n.
        float[] v = batch.vertices;
        // first quad: lower-left vertex at (-20, -10) with the region's lower-left texture corner
        assertEquals(-20, v[0], 0);
        assertEquals(-10, v[1], 0);
        assertEquals(0.25f, v[2], 0);
        assertEquals(0.75f, v[3], 0);
        // second quad is centred, sized by the rect
        assertEquals(4, v[16 + 12], 0);
        assertEquals(3, v[16 + 13], 0);
        // third quad starts at its corner offset
        assertEquals(10, v[32], 0);
        // The third quad's fourth vertex sits at y 20 + 40 with v 0.25, while the first quad's
        // bottom vertex has v 0.75, so v falls as y rises.
        assertEquals(60, v[32 + 13], 0);
        assertEquals(0.75f, v[32 + 14], 0);
        assertEquals(0.25f, v[32 + 15], 0);
    }
}
