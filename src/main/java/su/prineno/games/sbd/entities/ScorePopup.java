/*
 * Shows a "+score" label that rises 50 units per second, starts fading after 1 s and goes idle
 * (state 0) once alpha drops below zero, about 1.5 s after show.
 */
package su.prineno.games.sbd.entities;

import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.particles.SpriteBatcher;

public class ScorePopup {
	
	public Vector2 position;
	public boolean fading;
	public byte state;
	public String text = "";
	public float alpha;
	public float age;

	public ScorePopup() {
		position = new Vector2();
	}

	public void update(float deltaT) {
		if( state == 1 ) {
			age += deltaT;
			
			if( age > 1f ) {
				fading = true;
			}
			
			position.add(0, 50f * deltaT);
			
			if( fading ) { 
				alpha -= 2 * deltaT;
				if( alpha < 0 ) {
					fading = false;
					state = 0;
				}
			}
		}
	}

	/**
	 * Width is measured at scale 0.5, so the centering holds for text drawn at that scale.
	 */
	public void show(Vector2 position, int score, SpriteBatcher batcher) {
		this.position.set(position);
		fading = false;
		text = "+" + Integer.toString(score);
		// center the text horizontally on the given position
		this.position.x -= batcher.measureText(text, 0.5f) / 2;
		alpha = 1;
		age = 0;
		state = 1;
	}

}
