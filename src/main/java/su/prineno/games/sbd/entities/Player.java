/*
 * Drives the player body: clamped horizontal movement, bobbing hands, dust puffs, a timed spark,
 * hit flashes and a hammer attack in phases. Once lives run out it switches to a gravity fall,
 * then marks itself finished in state 4. Callers set velocity.x, call startAttack and onHit, and
 * call update each frame.
 */
package su.prineno.games.sbd.entities;

import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.model.Body;
import su.prineno.games.main.MenuScreen;

public class Player extends Body {
	
	static final String TAG = Player.class.getSimpleName();
	
	public float time, pendingCharge;
	
	public byte state;
	
	public int lives;
	
	public float hitScale = 1;
	
	public boolean hitFlash, attacking;
	
	public byte phase;
	
	public float stateTime;
	float angleLimit = 90;
	/**
	 * Equal to pi/2 radians.
	 */
	final float maxSwing = 1.5707964f;
	public float swingAngle;
	
	public final Vector2 handLeft, handRight, anchorLeft, anchorRight, dustLeft, dustRight;
	public final Hammer hammer;
	public final Spark spark;
	
	public float pulse;
	
	public static float damping = 0.5f;
	
	final float handOffsetX = 42, handOffsetY = 20;
	final float leftAnchorOffsetY = 32, rightAnchorOffsetY = 27;
	float handSpeed = 150, handDrop = 20;
	public float liftLeft, liftRight;
	public boolean leftActive = false;
	public boolean rightActive = false;
	boolean growing;
	
	float dustTimerLeft, dustTimerRight;
	
	float dustOffsetY = -35, dustOffsetX = 38;
	
	public int hits;
	
	Vector2 dustGravity = new Vector2(0, 100);
	
	public Player(float x, float y, int lives) {
		super(x, y, 75f, 75f);
		state = 1;
		handLeft = new Vector2(x-handOffsetX, y+handOffsetY);
		handRight = new Vector2(x+handOffsetX, y+handOffsetY);
		anchorLeft = new Vector2(position.x, position.y+leftAnchorOffsetY);
		anchorRight = new Vector2(position.x, position.y+rightAnchorOffsetY);
		dustLeft = new Vector2();
		dustRight = new Vector2();
		hammer = new Hammer();
		spark = new Spark();
		this.lives = lives;
	}
	
	/**
	 * Hands lowered by a lift climb back at 150 units per second and snap to handOffsetY above the
	 * body. A lift clears once its progress reaches 1, about 1/6 s at 6 per second.
	 */
	private void updateHands(float deltaT) {
		float targetY = position.y + handOffsetY;
		
		if( handLeft.y < targetY ) {
			handLeft.y += handSpeed * deltaT;
		} else {
			handLeft.y = targetY;
		}
		if( handRight.y < targetY ) {
			handRight.y += handSpeed * deltaT;
		} else {
			handRight.y = targetY;
		}
		
		if( leftActive ) {
			liftLeft += deltaT * 6f;
		}
		if( liftLeft >= 1f ) {
			leftActive = false;
			liftLeft = 0;
		}
		if( rightActive ) {
			liftRight += deltaT * 6f;
		}
		if( liftRight >= 1f ) {
			rightActive = false;
			liftRight = 0;
		}
		
		handLeft.x = position.x-handOffsetX;
		handRight.x = position.x+handOffsetX;
	}
	
	/**
	 * At pi radians per second the swing reaches maxSwing in about 0.5 s, then enters phase 2 so
	 * the hammer acts.
	 */
	private void swingUp(float deltaT) {
		if( phase != 2 ) {
			swingAngle += 3.141592f * deltaT;
			if( swingAngle > maxSwing ) {
				swingAngle = maxSwing;
				phase = 2;
			}
		}
	}
	
	/**
	 * Lowers to 0 and then parks in phase 3, which update's phase switch ignores.
	 */
	private void swingDown(float deltaT) {
		if( phase != 3 ) {
			swingAngle -= 3.141592f * deltaT;
			if( swingAngle < 0 ) {
				swingAngle = 0;
				phase = 3;
			}
		}
	}
	
	public void liftLeftHand() {
		handLeft.y -= handDrop;
		liftLeft = 0;
		leftActive = true;
	}
	
	public void liftRightHand() {
		handRight.y -= handDrop;
		liftRight = 0;
		rightActive = true;
	}
	
	private void updateLeftAnchor() {
		anchorLeft.set(position.x, position.y + leftAnchorOffsetY);
	}
	
	private void updateRightAnchor() {
		anchorRight.set(position.x+28.5f, position.y + rightAnchorOffsetY);
	}
	
	/**
	 * Puffs trail the motion: moving right (velocity.x above 1) puffs at the left side, moving
	 * left at the right, each side at most once per 0.3 s.
	 */
	private void spawnDust(float deltaT) {
		dustTimerLeft += deltaT;
		dustTimerRight += deltaT;
		
		if( velocity.x > 1f ) {
			for( int i = 0; i < 20; i++ ) {
				if( dustTimerLeft > 0.3f ) {
					dustLeft.set(position.x-dustOffsetX, position.y + dustOffsetY);
					Particle.obtain(dustLeft, null, dustGravity, 1f, (byte)9, 0);
					dustTimerLeft = 0;
					break;
				}
			}
		} 
		
		if( velocity.x < -1f ) {
			for( int i = 0; i < 20; i++ ) {
				if( dustTimerRight > 0.3f ) {
					dustRight.set(position.x+dustOffsetX, position.y + dustOffsetY);
					Particle.obtain(dustRight, null, dustGravity, 1f, (byte)9, 0);
					dustTimerRight = 0;
					break;
				}
			}
		}
		

	}
	
	/**
	 * Ends the attack when hammer.update returns the hammer to state 0; update then sets phase 0.
	 */
	private void updateHammer(float deltaT) {
		if( attacking ) {
			if( hammer.state == 0 ) {
				hammer.start();
			}
			if( hammer.charge <= 0 ) {
				hammer.onChargeDepleted();
			}
			hammer.update(deltaT, this);
			
			if( hammer.state == 0 ) {
				attacking = false;
			}
		}
	}

	@Override
	public void update(float deltaT) {
		
		switch( state ) {
		case 1:
			// During a flash hitScale bounces between 0.25 and 0.75 at 3 per second; once
			// stateTime passes 1 s the flash stops and scale returns to 1.
			if( hitFlash ) {
				stateTime += deltaT;
				
				if( growing ) {
					hitScale += 3 * deltaT;
					if( hitScale > 0.75f ) {
						hitScale = 0.75f;
						growing = false;
					}
				} else {
					hitScale -= 3 * deltaT;
					if( hitScale < 0.25f ) {
						hitScale = 0.25f;
						growing = true;
					}
				}
			}
			if( stateTime > 1 ) {
				hitFlash = false;
				hitScale = 1;
			}
			// velocity.x is added without deltaT, so it is a per-update step; the clamp keeps the
			// 75-wide body inside x 0 to 512.
			position.x += velocity.x;
			if( position.x < 37.5f ) position.x = 37.5f;
			if( position.x > 474.5f ) position.x = 474.5f;
			bounds.lowerLeft.set(position).subtractXY(37.5f, 37.5f);
			time += deltaT;
			if( pulse < 0 ) pulse += 10f;
			if( pulse > 1 ) pulse -= 1f;
			
			updateHands(deltaT);
			updateLeftAnchor();
			updateRightAnchor();
			spark.update(deltaT, this);

			spawnDust(deltaT);
			
			// Phase flow: startAttack sets 1, swingUp advances to 2, the attack's end sets 0,
			// swingDown parks in 3.
			switch( phase ) {
			case 0:
				swingDown(deltaT);
				break;
			case 1:
				swingUp(deltaT);
				break;
			case 2:
				updateHammer(deltaT);
				
				if( !attacking ) {
					phase = 0;
				}
				
				break;
			}
			break;
		case 3:
			stateTime += deltaT;
			// Falls under 200 units/s² of gravity; stateTime is capped just below 1, and state 4
			// follows once y drops under -100.
			velocity.y += -200f * deltaT;
			position.y += velocity.y * deltaT;
			
			if( stateTime > 0.999999f ) {
				stateTime = 0.999999f;
			}
			
			if( position.y < -100 ) {
				state = 4;
			}
			break;
		}
	}
	
	/**
	 * At zero lives it clamps lives, starts the death fall, turns off the hammer's effect and sets
	 * the menu shake state.
	 */
	public void onHit() {
		lives--;
		hitFlash = true;
		stateTime = 0;
		hitScale = 0.75f;
		growing = true;

		if( lives <= 0 ) {
			lives = 0;
			state = 3;
			hammer.effect.active = false;
			MenuScreen.shakeState = 2;
		} 
	}
	
	/**
	 * Ignored while attacking; otherwise moves pendingCharge into the hammer and starts the upward
	 * swing.
	 */
	public void startAttack() {
		if( !attacking ) {
			phase = 1;
			hammer.charge = pendingCharge;
			pendingCharge = 0;
			attacking = true;
		}
	}
	
}
