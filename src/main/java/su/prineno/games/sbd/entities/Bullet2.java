package su.prineno.games.sbd.entities;

import java.util.Random;
import su.prineno.games.framework.model.Body;

/**
 * Enemy shot or debris in a stage's items pool: setMotion, then activate. States: 0 free, 1 live.
 * scale and rotation are the sprite angle and the animation clock, as GameRenderer passes them.
 */
public class Bullet2 extends Body {
	
	static final String TAG = Bullet2.class.getSimpleName();
	static final Random random = new Random();
	
	public byte state = 0, kind;
	public int points;
	public float scale, rotation;
	
	int hitPoints;
	boolean bounces;
	float spin;
	
	public Bullet2() {
		super(0, 0, 35, 35);
	}
	
	/**
	 * Starts at (x, y) moving down at fallSpeed, with a random sideways speed of up to spread.
	 */
	public void setMotion(float x, float y, int spread, float fallSpeed) {
		position.set(x, y);
		velocity.set(spread * (random.nextFloat() * 2 - 1), -fallSpeed);
	}
	
	/**
	 * falls: gravity pulls it down; spins: the sprite tumbles instead of facing its way; bounces:
	 * it bounces off the side walls. hp shots destroy it.
	 */
	public void activate(boolean falls, boolean spins, boolean bounces, int hp, byte kind) {
		acceleration.set(0, falls ? -150 : 0);
		spin = spins ? (random.nextFloat() - 0.5f) * 12f : 0;
		this.bounces = bounces;
		hitPoints = hp;
		points = 10 * hp;
		this.kind = kind;
		rotation = 0;
		scale = 0;
		bounds.lowerLeft.set(position).subtractXY(17.5f, 17.5f);
		state = 1;
	}
	
	public void consume() {
		hitPoints--;
		if( hitPoints <= 0 ) {
			state = 0;
		}
	}
	
	@Override
	public void update(float deltaT) {
		switch( state ) {
		case 1:
			if( bounces && ((position.x < 17.5f && velocity.x < 0) || (position.x > 494.5f && velocity.x > 0)) ) {
				velocity.x = -velocity.x;
			}
			super.update(deltaT);
			rotation += deltaT;
			// Angle 0 points straight down.
			scale = spin != 0 ? scale + spin * deltaT : (float) Math.atan2(velocity.x, -velocity.y);
			// Below the bottom or off the sides it is gone.
			if( position.y < -17.5f || position.x < -100 || position.x > 612 ) {
				state = 0;
			}
			break;
		}
	}
	
}
