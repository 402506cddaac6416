package su.prineno.games.framework.math;

/**
 * Axis-aligned rectangle built from its centre and size. Screens move {@code position} (the
 * centre); world bodies move {@code lowerLeft}.
 */
public class Rect {

    public final Vector2 position;
    public final Vector2 lowerLeft;
    public float width, height;

    public Rect(float x, float y, float width, float height) {
        this.width = width;
        this.height = height;
        position = new Vector2(x, y);
        lowerLeft = new Vector2(x - width / 2, y - height / 2);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        lowerLeft.set(x - width / 2, y - height / 2);
    }
}
