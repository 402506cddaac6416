/*
 * Animates a ball that, once launched, speeds upward with a trailing particle until it passes 200
 * units above Level.scale, then idles in state 2. State 1 instead drops the trail and raises
 * riseHeight toward a cap before idling.
 */
package su.prineno.games.sbd.entities;

import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.model.Body;
import su.prineno.games.main.Level;

public class Ball extends Body {
	
	static final String TAG = Ball.class.getSimpleName();
	
	public float timer, riseHeight;
	
	Particle effect;
	
	/**
	 * States: 0 flying, 1 rising, 2 idle; a new ball starts idle, so update does nothing until
	 * launch or state 1 is set.
	 */
	public byte state = 2;
	
	public Ball() {
		super(0, 0, 30, 30);
	}

	@Override
	public void update(float deltaT) {
		
		switch( state ) {
		case 0:
			velocity.y += acceleration.y * deltaT;
			position.add(0, velocity.y * deltaT);
			bounds.lowerLeft.set(position).subtractXY(15, 15);
			timer += 3 * deltaT;
			
			if( position.y > Level.scale + 200 ) {
				state = 2;
				if( effect != null ) {
					effect.active = false;
					effect = null;
				}
			}
			break;
		case 1:
			if( effect != null ) {
				effect.active = false;
				effect = null;
			}
			// At 350 units per second the 220 cap is reached in about 0.63 s.
			riseHeight += 350 * deltaT;
			if( riseHeight > 220 ) {
				riseHeight = 220;
				state = 2;
			}
			break;
			
		}
	}
	
	public void launch(Vector2 position) {
		this.position.set(position);
		bounds.lowerLeft.set(this.position).subtractXY(15, 15);
		velocity.set(0,  0);
		acceleration.set(0, 300);
		timer = 0;
		riseHeight = 0;
		state = 0;
		effect = Particle.obtain(this.position, velocity, acceleration, 3f, (byte)8, 0);
	}

}
