/*
 * Holds an x, y pair that callers share by reference, so a change through one holder is seen by
 * all of them. length and distance are Euclidean, and normalize divides by the length.
 */
package su.prineno.games.framework.math;

/**
 * Mutable 2-D vector; every mutator works in place and returns this for chaining.
 */
public class Vector2 {

    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the fields, so later changes to other do not reach this vector.
     */
    public Vector2(Vector2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 other) {
        return set(other.x, other.y);
    }

    public Vector2 add(float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public Vector2 subtractXY(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }

    public Vector2 scale(float factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * A zero vector stays zero.
     */
    public Vector2 normalize() {
        // For example, (3, 4) has length 5 and becomes (0.6, 0.8).
        float length = length();
        if (length != 0) {
            x /= length;
            y /= length;
        }
        return this;
    }

    /**
     * Between (0, 0) and (3, 4) this gives 5.
     */
    public float distance(Vector2 other) {
        float dx = x - other.x;
        float dy = y - other.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
