package su.prineno.games.framework.math;

public class Collision {

    /**
     * Touch test against a rectangle's centre and size.
     */
    public static boolean containsPoint(Rect r, Vector2 p) {
        return Math.abs(p.x - r.position.x) <= r.width / 2
                && Math.abs(p.y - r.position.y) <= r.height / 2;
    }

    /**
     * Overlap of two world bounds, placed by their lower-left corners.
     */
    public static boolean overlaps(Rect a, Rect b) {
        return a.lowerLeft.x < b.lowerLeft.x + b.width
                && a.lowerLeft.x + a.width > b.lowerLeft.x
                && a.lowerLeft.y < b.lowerLeft.y + b.height
                && a.lowerLeft.y + a.height > b.lowerLeft.y;
    }
}
