/*
 * Checks the framework's geometry helpers. Point tests measure from a Rect's position as its
 * centre and follow setPosition. A Body's bounds follow its position as update adds velocity.
 * Vector2 normalize leaves a zero vector as it is.
 */
package su.prineno.games.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.model.Body;

public class GeometryTest {

    @Test
    public void containsPointMeasuresFromTheCentre() {
        Rect button = new Rect(100, 200, 40, 20);
        // A 40x20 rect centred on (100, 200) spans x 80..120 and y 190..210, so x 121 is past the
        // right edge and y 211 is past the top.
        assertTrue(Collision.containsPoint(button, new Vector2(119, 209)));
        assertFalse(Collision.containsPoint(button, new Vector2(121, 200)));
        assertFalse(Collision.containsPoint(button, new Vector2(100, 211)));

        button.setPosition(300, 200);
        // Once moved, the rect is centred on (300, 200), so the old centre no longer counts.
        assertTrue(Collision.containsPoint(button, new Vector2(290, 195)));
        assertFalse(Collision.containsPoint(button, new Vector2(100, 200)));
    }

    @Test
    public void overlapsFollowsTheBodiesAsTheyMove() {
        Body a = new Body(0, 0, 10, 10);
        Body b = new Body(20, 0, 10, 10);
        assertFalse(Collision.overlaps(a.bounds, b.bounds));

        a.velocity.set(11, 0);
        // Each update of one second moves a by 11. Its box ends up 9, then 2, then 13 along from
        // b's, which starts 20 along, so only the first two 10-wide boxes overlap.
        a.update(1);
        assertEquals(11, a.position.x, 0);
        assertTrue(Collision.overlaps(a.bounds, b.bounds));

        a.update(1);
        // The arguments are swapped here to check that overlap does not depend on their order.
        assertTrue(Collision.overlaps(b.bounds, a.bounds));
        a.update(1);
        assertFalse("edges that only touch do not overlap", Collision.overlaps(a.bounds, b.bounds));
    }

    @Test
    public void normalizeKeepsAZeroVector() {
        Vector2 zero = new Vector2().normalize();
        assertEquals(0, zero.x, 0);
        assertEquals(0, zero.y, 0);
        assertEquals(1, new Vector2(3, 4).normalize().length(), 1e-6);
        // (1, 1) to (4, 5) is a 3-4-5 triangle, so the distance is exactly 5.
        assertEquals(5, new Vector2(1, 1).distance(new Vector2(4, 5)), 1e-6);
    }
}
