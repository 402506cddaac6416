/*
 * Moves a 40x40 bonus straight down at 100 units a second once spawn has placed it, reset its
 * clock and set state 1. Only the falling state runs Body's motion and animates rotation and scale
 * from that clock. collect frees it, and so does dropping off the bottom.
 */
package su.prineno.games.sbd.entities;

import su.prineno.games.framework.model.Body;

/**
 * Falling power-up of type 0..9 (see Level.collectBonuses). States: 0 free, 1 falling.
 */
public class Bonus extends Body {
	
	static final String TAG = Bonus.class.getSimpleName();
	
	public byte state = 0, type;
	public float scale = 1, rotation;
	
	float time;
	
	public Bonus() {
		super(0, 0, 40, 40);
	}
	
	public void spawn(float x, float y, byte type) {
		position.set(x, y);
		velocity.set(0, -100);
		// Keeps the box centred on position, 20 off each way, until Body's update moves it on.
		bounds.lowerLeft.set(position).subtractXY(20, 20);
		this.type = type;
		time = 0;
		state = 1;
	}
	
	public void collect() {
		state = 0;
	}
	
	@Override
	public void update(float deltaT) {
		switch( state ) {
		case 1:
			super.update(deltaT);
			time += deltaT;
			// Wobbles about upright and pulses while it falls.
			rotation = 0.3f * (float) Math.sin(time * 4);
			scale = 0.85f + 0.15f * (float) Math.cos(time * 6);
			// The centre is more than half the 40-unit height below zero, so the whole box has
			// left the bottom edge.
			if( position.y < -20 ) {
				state = 0;
			}
			break;
		}
	}
	
}
