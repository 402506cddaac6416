package su.prineno.games.framework;

/**
 * One pointer's touch: type 0 down, 1 released, 2 drag.
 */
public class TouchEvent2 {

    public int type;
    public int pointerId;
    public float x, y;

    public TouchEvent2(int type, int pointerId, float x, float y) {
        this.type = type;
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
    }
}
