package su.prineno.games.sbd.entities;

import su.prineno.games.framework.model.Body;

/**
 * A stage's large enemy (the orbit centre, the ship, the boss): setBounds or init, setPath, then
 * activate. States: 0 dead, 4 flying its entry path (drawn only), 1 live. Phase 1 entering, 2
 * fighting, 3 at half its hit points or less.
 * scale and rotation are the sprite angle and the animation clock, as GameRenderer passes them.
 */
public class Enemy extends Body {
	
	static final String TAG = Enemy.class.getSimpleName();
	
	public byte state = 0, phase, kind;
	public int points;
	public boolean canShoot, readyToFire, aimsAtPaddle, canFireCannon, triggersAlarm, stillAlive;
	public float scale, rotation, tintGreen = 1, tintBlue = 1;
	
	int hitPoints, maxHitPoints;
	float fireInterval, fireTimer, blastTimer;
	boolean alarm;
	float speed, reach, homeX;
	Player host;
	final EntryPath path = new EntryPath();
	
	public Enemy() {
		super(0, 0, 75, 75);
	}
	
	/**
	 * After its entry path the enemy sways sideways at speed, at most reach either side of where
	 * it arrived.
	 */
	public void setBounds(float x, float y, float speed, float reach) {
		init(x, y, speed, reach, 75, 75, null);
	}
	
	/**
	 * As setBounds with a w x h body. A non-null host is followed sideways instead of swaying.
	 */
	public void init(float x, float y, float speed, float reach, float w, float h, Player host) {
		path.set(position, x, y, x, y, 0);
		this.speed = speed;
		this.reach = reach;
		bounds.width = w;
		bounds.height = h;
		this.host = host;
	}
	
	public void setPath(float x1, float y1, float x2, float y2, float speed) {
		path.set(position, x1, y1, x2, y2, speed);
	}
	
	/**
	 * canShoot fires a shot every interval seconds, aimed at the paddle with aimsAtPaddle;
	 * canFireCannon allows cannon balls; alarm raises triggersAlarm with each shot.
	 */
	public void activate(boolean canShoot, boolean aimsAtPaddle, boolean canFireCannon, float interval, int hp, byte kind, boolean alarm) {
		this.canShoot = canShoot;
		this.aimsAtPaddle = aimsAtPaddle;
		this.canFireCannon = canFireCannon;
		fireInterval = interval;
		hitPoints = maxHitPoints = hp;
		points = 50 * hp;
		this.kind = kind;
		this.alarm = alarm;
		fireTimer = 0;
		blastTimer = 0;
		readyToFire = false;
		triggersAlarm = false;
		stillAlive = true;
		tintGreen = tintBlue = 1;
		rotation = 0;
		bounds.lowerLeft.set(position).subtractXY(bounds.width / 2, bounds.height / 2);
		phase = 1;
		state = 4;
	}
	
	private void sway(float deltaT) {
		float left = Math.max(homeX - reach, bounds.width / 2);
		float right = Math.min(homeX + reach, 512 - bounds.width / 2);
		if( host != null ) {
			float dx = Math.min(Math.max(host.position.x, left), right) - position.x;
			position.x += Math.max(-speed * deltaT, Math.min(speed * deltaT, dx));
		} else {
			if( (position.x <= left && velocity.x < 0) || (position.x >= right && velocity.x > 0) ) {
				velocity.x = -velocity.x;
			}
			position.x += velocity.x * deltaT;
		}
	}
	
	@Override
	public void update(float deltaT) {
		float oldX = position.x;
		// Both flags are up for one frame only.
		readyToFire = false;
		triggersAlarm = false;
		
		switch( state ) {
		case 4:
			if( path.follow(position, deltaT) ) {
				homeX = position.x;
				velocity.x = speed;
				phase = 2;
				state = 1;
			}
			break;
		case 1:
			sway(deltaT);
			fireTimer += deltaT;
			if( fireTimer >= fireInterval ) {
				fireTimer = 0;
				readyToFire = true;
				triggersAlarm = alarm;
			}
			blastTimer -= deltaT;
			break;
		default:
			return;
		}
		rotation += deltaT;
		// The hit flash fades back to full colour in 0.25 s.
		tintGreen = Math.min(1, tintGreen + 4 * deltaT);
		tintBlue = Math.min(1, tintBlue + 4 * deltaT);
		scale = deltaT > 0 ? -(position.x - oldX) / deltaT * 0.002f : 0;
		bounds.lowerLeft.set(position).subtractXY(bounds.width / 2, bounds.height / 2);
	}
	
	private boolean damage(int amount) {
		hitPoints -= amount;
		tintGreen = 0;
		tintBlue = 0;
		if( hitPoints * 2 <= maxHitPoints ) {
			phase = 3;
		}
		if( hitPoints <= 0 ) {
			state = 0;
			stillAlive = false;
			return true;
		}
		return false;
	}
	
	/**
	 * One hit from a shot, or a beam tick when bullet is null. Returns true when it killed the
	 * enemy.
	 */
	public boolean hitBy(Bullet bullet) {
		return damage(1);
	}
	
	/**
	 * A drone blast reaches the enemy on every frame while it grows, so it counts once a second.
	 */
	public void hitBy(Ball drone) {
		if( blastTimer <= 0 ) {
			blastTimer = 1;
			damage(5);
		}
	}
	
}
