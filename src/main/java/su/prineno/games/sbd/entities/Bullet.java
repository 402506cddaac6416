/*
 * Moves a bullet in a straight line: launch aims and scales its velocity and sets state 1, and
 * update advances it until it leaves the range 0 to Level.scale. deactivate stops only bullets
 * that were launched without homing.
 */
package su.prineno.games.sbd.entities;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.model.Body;
import su.prineno.games.main.Level;

public class Bullet extends Body {

    static final String TAG = Bullet.class.getSimpleName();

    public boolean homing;
    public float lifetime=0;
    float gravity=0.001f;
    float scale=1;
    Vector2 velocity2;
    public byte state;
    public float angle;
    float speed=1;

    public Bullet() {
        super(0,0,10,10);
        velocity.set(0,350);
        state=0;
        velocity2 = new Vector2();
    }
    public void deactivate() {
        if(!homing) {
            state=0;
        }
    }

    public void update(float deltaTime) {
        switch(state) {
            case 1:
                // The range test uses the position from before this frame's move, and the move
                // below still runs in the frame that sets state 0.
                if(position.y>Level.scale) {
                    state=0;
                }
                if(position.y<0) {
                    state=0;
                }

                position.add(velocity.x * deltaTime, velocity.y * deltaTime);
                bounds.lowerLeft.set(position).subtractXY(5, 5);

                break;
        }
    }

    public void launch(float x, float y, Vector2 direction, float speed, boolean homing) {
        // When Screen.scaleY is 1.666666 the factor is 1, so speed is used as given.
        float speedFactor = (Screen.scaleY/1.666666f);
        position.x = x;
        position.y = y;
        this.homing = homing;
        velocity.set(direction.x, direction.y);
        // Normalizing first makes the final speed speed*speedFactor, whatever the length of
        // direction.
        velocity.normalize();
        // Passing x first measures the angle from the +y axis toward +x, so straight up gives 0
        // and straight right about 1.571 radians.
        angle = (float)Math.atan2(velocity.x, velocity.y);
        velocity.scale(speedFactor*speed);
        bounds.lowerLeft.set(position).subtractXY(5, 5);
        state = 1;
    }


}
