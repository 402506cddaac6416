package su.prineno.games.sbd.entities;

import su.prineno.games.framework.model.Body;

/**
 * The player's beam: a 45-wide column rising from the player's right anchor. start() runs it
 * (state 1, damaging) while charge lasts, one unit a second; then it fades (state 2) back to 0.
 */
public class Hammer extends Body {
	
	static final String TAG = Hammer.class.getSimpleName();
	
	public byte state = 0;
	public float charge, glowScale = 1, glowAlpha, angle, age;
	/**
	 * The beam column; its position is the top of the column.
	 */
	public final Particle effect = new Particle();
	
	float tickTimer;
	boolean ready;
	
	public Hammer() {
		super(0, 0, 45, 1035);
	}
	
	public void start() {
		state = 1;
		age = 0;
		tickTimer = 0;
		glowScale = 1;
		glowAlpha = 1;
		effect.active = true;
	}
	
	public void onChargeDepleted() {
		if( state == 1 ) {
			state = 2;
			effect.active = false;
		}
	}
	
	public void update(float deltaT, Player player) {
		age += deltaT;
		angle += 10 * deltaT;
		position.set(player.anchorRight.x, player.anchorRight.y);
		bounds.lowerLeft.set(position.x - 22.5f, position.y);
		effect.position.set(position.x, position.y + 1035);
		ready = false;
		
		switch( state ) {
		case 1:
			charge -= deltaT;
			glowScale = 1 + 0.25f * (float) Math.sin(age * 20);
			// Blocks and enemies in the column take a hit four times a second.
			tickTimer += deltaT;
			if( tickTimer >= 0.25f ) {
				tickTimer -= 0.25f;
				ready = true;
			}
			break;
		case 2:
			glowScale += 2 * deltaT;
			glowAlpha -= 2 * deltaT;
			if( glowAlpha <= 0 ) {
				glowAlpha = 0;
				state = 0;
			}
			break;
		}
	}
	
	public boolean isReady() {
		return ready;
	}
	
}
