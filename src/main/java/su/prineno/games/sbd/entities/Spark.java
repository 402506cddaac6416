/*
 * Keeps an 80-unit spark centered on the player for 10 s after launch, then sets state 0; position
 * is copied from the player passed to each update.
 */
package su.prineno.games.sbd.entities;

import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.model.Body;

public class Spark extends Body {
	
	static final String TAG = Spark.class.getSimpleName();
	
	public float scale = 1f;

	public boolean growing = false;
	float timer = 0;
	
	public byte state = 0;
	
	public Spark() {
		super(0, 0, 80f, 80f);
	}
	
	public void update(float deltaT, Player player) {
		switch( state ) {
		case 1:
			timer += deltaT;
			position.set(player.position.x, player.position.y);
			bounds.lowerLeft.set(position).subtractXY(40, 40);
			// pulse during the last moments before expiring
			if( timer > 8.5f ) {
				// From 8.5 s scale swings between 0.5 and 1 at 3 per second; launch resets scale
				// but not growing, so a relaunch resumes the last direction.
				if( growing ) {
					scale += deltaT * 3;
					if( scale >= 1f ) {
						scale = 1f;
						growing = false;
					}
				} else {
					scale -= deltaT * 3;
					if( scale < 0.5f ) {
						scale = 0.5f;
						growing = true;
					}
				}
			}
			
			if( timer > 10 ) {
				state = 0;
			}
			
			break;
		}
	}
	
	public void launch(Vector2 position) {
		state = 1;
		this.position.set(position.x, position.y);
		bounds.lowerLeft.set(this.position).subtractXY(40, 40);
		scale = 1f;
		timer = 0;
	}

}
