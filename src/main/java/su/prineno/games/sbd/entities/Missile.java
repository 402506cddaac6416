/*
 * Drops a missile from above the top edge in a straight line to a random ground point, spinning
 * its sprite and trailing a particle. When y falls below 50 it goes idle (state 0), releases the
 * trail and spawns one impact particle; reset gives the same idle state without the impact.
 */
package su.prineno.games.sbd.entities;

import java.util.Random;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.model.Body;
import su.prineno.games.main.Level;

public class Missile extends Body {

	static final String TAG = Missile.class.getSimpleName();
	static final Random random = new Random();
	
	public float rotation;
	
	public byte state = 0;
	
	public float timer, angle, elapsed;
	
	float speed, spin;
	
	Particle effect;
	
	public Missile() {
		super(0, 0, 70, 70);
		timer = 0;
	}
	
	public void reset() {
		if( effect != null ) {
			effect.active = false;
			effect = null;
		}
		state = 0;
		timer = 0;
	}

	@Override
	public void update(float deltaT) {
		
		switch( state ) {
		case 1:
			elapsed += deltaT;
			rotation += spin * deltaT;
			if( rotation > 360 ) rotation -= 360;
			position.add(velocity.x * deltaT, velocity.y * deltaT);
			bounds.lowerLeft.set(position).subtractXY(35, 35);
			if( position.y < 50 ) {
				state = 0;
				if( effect != null ) {
					effect.active = false;
					effect = null;
				}
				Particle.obtain(position, velocity, null, 1f, (byte)1, 0);
			}
			break;
		}
	}

	public void launch(float factor) {
		// Speed scales with screen height; for example factor 1 and scaleY 500 give about 300
		// units per second.
		speed = Screen.scaleY/1.666666f * factor;
		
		// start above the top edge and fly down towards a random point on the ground
		position.x = random.nextFloat() * (512f - 70) + 35;
		position.y = Level.scale + 35;
		// Like the start x, the target lies in [35, 477), keeping the 70-unit-wide body inside a
		// 512-unit field.
		float endX = random.nextFloat() * (512f - 70) + 35;
		
		// Aims at (endX, 0); normalizing first makes speed alone set the vector's length.
		velocity.x = endX - position.x;
		velocity.y = -position.y;
		velocity.normalize();
		
		// Radians from straight down: a vertical drop (0, -1) gives atan2(0, 1) = 0; passed to the
		// trail particle.
		angle = (float) Math.atan2(-velocity.x, -velocity.y);
		
		velocity.scale(speed);
		
		timer = 0;
		rotation = random.nextFloat() * 360f;
		state = 1;
		// Spin in degrees per second, uniform in [-15, 15).
		spin = (random.nextFloat()-0.5f)*30f;
		
		bounds.lowerLeft.set(position).subtractXY(35, 35);
		
		elapsed = 0;
		
		effect = Particle.obtain(position, velocity, acceleration, 1f, (byte)11, angle);
	}

}
