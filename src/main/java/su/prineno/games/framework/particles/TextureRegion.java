package su.prineno.games.framework.particles;

/**
 * A pixel rectangle of a texture, with its texture coordinates (v grows downwards in the image).
 */
public class TextureRegion {

    public final Texture texture;
    public final float width, height;
    /**
     * width / height.
     */
    public final float aspect;
    public final float u1, v1, u2, v2;

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        aspect = width / (float) height;
        u1 = x / (float) texture.width;
        v1 = y / (float) texture.height;
        u2 = (x + width) / (float) texture.width;
        v2 = (y + height) / (float) texture.height;
    }
}
