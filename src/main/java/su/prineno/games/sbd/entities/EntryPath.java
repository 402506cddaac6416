package su.prineno.games.sbd.entities;

import su.prineno.games.framework.math.Vector2;

/**
 * A straight entry path flown at a fixed speed, shared by Block and Enemy.
 */
class EntryPath {
	
	final Vector2 end = new Vector2(), direction = new Vector2();
	float remaining, speed;
	
	/**
	 * Puts position at (x1, y1), heading for (x2, y2) at speed units per second.
	 */
	void set(Vector2 position, float x1, float y1, float x2, float y2, float speed) {
		position.set(x1, y1);
		end.set(x2, y2);
		direction.set(x2, y2).subtractXY(x1, y1);
		remaining = direction.length();
		direction.normalize();
		this.speed = speed;
	}
	
	/**
	 * Moves position along the path; true once it has reached the end.
	 */
	boolean follow(Vector2 position, float deltaT) {
		float step = speed * deltaT;
		if( step >= remaining ) {
			position.set(end);
			return true;
		}
		position.add(direction.x * step, direction.y * step);
		remaining -= step;
		return false;
	}
}
