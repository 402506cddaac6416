package su.prineno.games.sbd.entities;

import java.util.Random;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.model.Body;

/**
 * Pooled stage enemy. A stage calls one motion setup (setBounds drift, setSpawn swing, setGridMotion
 * formation or setOrbit around an anchor), then optionally setPath and setDelay, then activate.
 * States: 0 free, 2 waiting for its delay, 4 flying its entry path (drawn only), 1 live.
 * scale and rotation are the sprite angle and the animation clock, as GameRenderer passes them.
 */
public class Block extends Body {
	
	static final String TAG = Block.class.getSimpleName();
	
	static final byte DRIFT = 0, SWING = 1, GRID = 2, ORBIT = 3;
	static final Random random = new Random();
	
	public byte state = 0;
	public byte kind;
	public int type, points, pickupCount;
	public boolean canShoot, aimsAtPaddle, canFireCannon;
	public float scale, rotation;
	
	int hitPoints;
	float delay;
	byte motion;
	// drift: speedX, fallSpeed; swing: homeX, fallSpeed, rate, radius (half width);
	// grid: homeX, homeY, range, speedX; orbit: rate, radius, angle
	float speedX, fallSpeed, homeX, homeY, rate, radius, range, angle, offset;
	boolean hasPath;
	final EntryPath path = new EntryPath();
	final Vector2 sparkPosition = new Vector2(), sparkVelocity = new Vector2();
	Enemy anchor;
	
	public Block() {
		super(0, 0, 50, 50);
	}
	
	private void setup(float x, float y, byte motion) {
		this.motion = motion;
		position.set(x, y);
		bounds.width = 50;
		bounds.height = 50;
		hasPath = false;
		delay = 0;
		anchor = null;
		angle = 0;
		offset = 0;
	}
	
	/**
	 * Drift: after the entry path the block moves at (speedX, -fallSpeed), bouncing off the side
	 * walls.
	 */
	public void setBounds(float x, float y, float speedX, float fallSpeed) {
		setup(x, y, DRIFT);
		this.speedX = speedX;
		this.fallSpeed = fallSpeed;
	}
	
	/**
	 * Swing: the block swings about x = cx by halfWidth at rate radians per second while it sinks
	 * at fallSpeed.
	 */
	public void setSpawn(float cx, float cy, float fallSpeed, float rate, float halfWidth) {
		setup(cx, cy, SWING);
		homeX = cx;
		this.fallSpeed = fallSpeed;
		this.rate = rate;
		radius = halfWidth;
	}
	
	/**
	 * Formation cell: a w x h block at home that sways between home and home + range at speed.
	 */
	public void setGridMotion(float homeX, float homeY, float w, float h, float range, float speed) {
		setup(homeX, homeY, GRID);
		bounds.width = w;
		bounds.height = h;
		this.homeX = homeX;
		this.homeY = homeY;
		this.range = range;
		speedX = range < 0 ? -speed : speed;
	}
	
	/**
	 * Orbit: the block circles its anchor (setAnchor) at radius, starting at angle0.
	 */
	public void setOrbit(float omega, float radius, float angle0) {
		setup(position.x, position.y, ORBIT);
		rate = omega;
		this.radius = radius;
		angle = angle0;
	}
	
	public void setAnchor(Enemy anchor) {
		this.anchor = anchor;
		orbit(0);
	}
	
	/**
	 * Entry path from (x1, y1) to (x2, y2) at speed units per second.
	 */
	public void setPath(float x1, float y1, float x2, float y2, float speed) {
		path.set(position, x1, y1, x2, y2, speed);
		hasPath = true;
	}
	
	public void setDelay(float seconds) {
		delay = seconds;
	}
	
	public void activate(boolean canShoot, boolean aimsAtPaddle, boolean canFireCannon, int type, byte kind, int hp) {
		this.canShoot = canShoot;
		this.aimsAtPaddle = aimsAtPaddle;
		this.canFireCannon = canFireCannon;
		this.type = type;
		this.kind = kind;
		hitPoints = hp;
		pickupCount = hp;
		points = 10 * (type + hp);
		// A drift with no entry path is a burst from an enemy's position: each block leaves at its
		// own share of speedX, so the burst scatters instead of moving as one.
		if( motion == DRIFT && !hasPath ) speedX *= random.nextFloat() * 2 - 1;
		rotation = 0;
		scale = 0;
		velocity.set(0, 0);
		bounds.lowerLeft.set(position).subtractXY(bounds.width / 2, bounds.height / 2);
		state = delay > 0 ? (byte) 2 : hasPath ? (byte) 4 : (byte) 1;
	}
	
	private void orbit(float deltaT) {
		angle += rate * deltaT;
		position.set(anchor.position.x + radius * (float) Math.cos(angle), anchor.position.y + radius * (float) Math.sin(angle));
	}
	
	@Override
	public void update(float deltaT) {
		float oldX = position.x;
		
		switch( state ) {
		case 2:
			delay -= deltaT;
			if( delay <= 0 ) {
				delay = 0;
				state = hasPath ? (byte) 4 : (byte) 1;
			}
			return;
		case 4:
			if( path.follow(position, deltaT) )
				state = 1;
			break;
		case 1:
			switch( motion ) {
			case DRIFT:
				// Bounce off the walls so the 50-wide block stays inside 0..512.
				if( (position.x < 25 && speedX < 0) || (position.x > 487 && speedX > 0) ) {
					speedX = -speedX;
				}
				position.add(speedX * deltaT, -fallSpeed * deltaT);
				break;
			case SWING:
				angle += rate * deltaT;
				position.set(homeX - radius * (float) Math.sin(angle), position.y - fallSpeed * deltaT);
				break;
			case GRID:
				// The whole formation sways in step: every cell has the same offset.
				offset += speedX * deltaT;
				if( offset > Math.max(0, range) || offset < Math.min(0, range) ) {
					offset = offset > 0 ? Math.max(0, range) : Math.min(0, range);
					speedX = -speedX;
				}
				position.set(homeX + offset, homeY);
				break;
			case ORBIT:
				orbit(deltaT);
				break;
			}
			// Below the bottom or far off the sides the block is gone.
			if( position.y < -bounds.height || position.x < -200 || position.x > 712 ) {
				state = 0;
			}
			break;
		default:
			return;
		}
		rotation += deltaT;
		velocity.x = deltaT > 0 ? (position.x - oldX) / deltaT : 0;
		// Bank into sideways motion.
		scale = -velocity.x * 0.002f;
		bounds.lowerLeft.set(position).subtractXY(bounds.width / 2, bounds.height / 2);
	}
	
	/**
	 * One hit from a shot, or a beam tick when bullet is null. Returns true when it killed the
	 * block.
	 */
	public boolean hitBy(Bullet bullet) {
		hitPoints--;
		if( hitPoints <= 0 ) {
			destroy();
			return true;
		}
		return false;
	}
	
	public void emitSparks(float x, float y, int vx, int vy) {
		sparkVelocity.set(vx, vy);
		Particle.obtain(sparkPosition.set(x, y), sparkVelocity, null, 2, (byte) 1, 0);
	}
	
	public void destroy() {
		state = 0;
	}
	
}
