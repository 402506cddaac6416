/*
 * Moves a body straight down at a speed tied to Screen.scaleY, while an angle turns at 3 radians
 * per second to give a bob offset between -0.5 and 0.5. Below y 50 it returns to state 0 and
 * obtains a particle at its position, so Particle.pool must already be set.
 */
package su.prineno.games.sbd.entities;

import java.util.Random;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.model.Body;

public class Spinner extends Body {
    static final String TAG = Spinner.class.getSimpleName();

    static final Random random = new Random();

    public float bobOffset, angle;
    float twoPi = (float)Math.PI*2;
    public byte state=0;

    public float elapsedTime=0;

    public Spinner() {
        super(0,0,50,50);
    }

    public void deactivate() {
        state=0;
        elapsedTime = 0;
    }

    public void update(float deltaTime) {

        switch(state) {
            case 1:
                angle += 3*deltaTime;
                bobOffset = (float)Math.cos(angle)*0.5f;
                // Cosine repeats every 2π, so wrapping after bobOffset is computed does not change
                // the bob.
                if(angle>twoPi) {
                    angle -= twoPi;
                }

                position.add(velocity.x * deltaTime, velocity.y * deltaTime);
                bounds.lowerLeft.set(position).subtractXY(25, 25);

                if(position.y<50) {
                    state=0;
                    Particle.obtain(position, null, null, 1, (byte)0, 0);
                }

                elapsedTime+=deltaTime;
                break;
        }
    }

    public void launch(float x, float y) {
        float speedFactor = (Screen.scaleY/1.666666f);

        position.set(x,y);
        // With a Screen.scaleY of 1.666666, the downward speed is 60 units per second.
        velocity.set(0,-60*speedFactor);
        elapsedTime = 0;
        state = 1;
        angle=0;
        bobOffset=0;

        bounds.lowerLeft.set(position).subtractXY(25, 25);
    }
}
