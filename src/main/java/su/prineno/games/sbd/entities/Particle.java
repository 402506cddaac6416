/*
 * Describes a pooled particle that integrates its own motion while active and counts idle time
 * while inactive. obtain reuses the first inactive particle in the shared static pool and resets
 * it through init.
 */
package su.prineno.games.sbd.entities;

import java.util.List;
import su.prineno.games.framework.math.Vector2;

public class Particle {

    static final String TAG = Particle.class.getSimpleName();
    public float age, lifetime;
    float ageRate;
    public boolean active = false;
    public final Vector2 velocity = new Vector2();
    public final Vector2 position = new Vector2();
    public final Vector2 acceleration = new Vector2();
    public byte type = 13;
    public float inactiveTime = 0;
    /**
     * Starts null, so a list must be assigned before obtain is called; with an empty list, obtain
     * returns null and adds nothing.
     */
    public static List pool = null;

    public static Particle obtain(Vector2 startPosition, Vector2 startVelocity, Vector2 startAcceleration, float ageRate, byte type, float lifetime){
        Particle p = null;
        for (int i=0;i < pool.size(); i++){
            // Reaching the last index appends a new particle, so the scan always ends on an
            // inactive one and leaves a spare behind. For example, a pool holding one active
            // particle grows to three, and the second particle is returned.
            if (pool.size() == i+1) pool.add(new Particle());
            p = (Particle)pool.get(i);
            if (!p.active){
                p.init(startPosition, startVelocity, startAcceleration, ageRate, type, lifetime);
                break;
            }
        }
        return p;
    }

    public void update(float deltaTime) {
        if (active) {
            // Velocity is updated before position, so this frame's acceleration already affects
            // this frame's move.
            velocity.add(acceleration.x * deltaTime, acceleration.y * deltaTime);
            position.add(velocity.x * deltaTime, velocity.y * deltaTime);
            age += deltaTime * ageRate;
        } else {
            inactiveTime += deltaTime;
        }
    }

    public void init(Vector2 startPosition, Vector2 startVelocity, Vector2 startAcceleration, float ageRate, byte type, float lifetime){
        if (startPosition != null){
            position.set(startPosition);
        } else {
            position.set(0, 0);
        }
        if (startVelocity != null){
            velocity.set(startVelocity);
        } else {
            velocity.set(0, 0);
        }
        if (startAcceleration != null){
            acceleration.set(startAcceleration);
        } else {
            acceleration.set(0, 0);
        }
        age = 0;
        this.ageRate = ageRate;
        this.type = type;
        this.lifetime = lifetime;
        this.active = true;
        inactiveTime = 0;
    }
}
