package su.prineno.games.framework.model;

import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;

/**
 * A world object: centre position, velocity, acceleration and collision bounds.
 */
public class Body {

    public final Vector2 position;
    public final Vector2 velocity = new Vector2();
    public final Vector2 acceleration = new Vector2();
    public final Rect bounds;

    public Body(float x, float y, float width, float height) {
        position = new Vector2(x, y);
        bounds = new Rect(x, y, width, height);
    }

    /**
     * Moves by the velocity and keeps the bounds on the centre.
     */
    public void update(float deltaTime) {
        velocity.add(acceleration.x * deltaTime, acceleration.y * deltaTime);
        position.add(velocity.x * deltaTime, velocity.y * deltaTime);
        bounds.lowerLeft.set(position).subtractXY(bounds.width / 2, bounds.height / 2);
    }
}
