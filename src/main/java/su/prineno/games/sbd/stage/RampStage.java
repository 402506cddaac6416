/*
 * Runs a four-wave block stage after a two-second countdown, spawning each wave once the previous
 * wave's blocks and items have been inactive for more than a second. Each wave sets the inherited
 * scaleX before it spawns. The blocks come from the shared pool, reusing entries whose state is 0
 * and appending as the search reaches the end of the list. The phase field orders the waves, and
 * timer serves both the countdown and the empty-field wait, so each transition resets it.
 */
package su.prineno.games.sbd.stage;

import java.util.ArrayList;
import java.util.List;
import su.prineno.games.framework.impl.Logger;
import su.prineno.games.main.Level;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Missile;
import su.prineno.games.sbd.entities.Spinner;

public class RampStage extends StageBase {
	static final String TAG = RampStage.class.getSimpleName();
	float timer;
	/**
	 * Wave to spawn next: 1 to 4 are waves, and 0 ends the stage on the next empty second.
	 */
	byte phase = 0;
	
	public RampStage() {
		blocks = new ArrayList<Block>();
				
		blocks.add(new Block());

		// state: 0 running, 1 all waves cleared, 2 countdown before the first wave
		state = 2;
		blockType = 5;
		Logger.info(TAG, " START ");
	}

	private void spawnRightward(int count) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
		
		for (int i=0; i<count; i++) {
			
			// reuse an inactive block; the pool grows by one whenever its last slot is reached
			for (int j=0; j<blocks.size(); j++) {
				// Appending before the state test keeps a spare entry beyond j, so the search
				// always finds a slot. The list can grow by one even when entry j is reused.
				if (blocks.size() == j + 1) {
					blocks.add(new Block());
				}
				
				if (blocks.get(j).state != 0) {
					continue;
				}
				
				// This helper and spawnLeftward share this spawn point and the path's second
				// point. They differ only in the sign of the fourth setSpawn value (0.5 or -0.5)
				// and in a path start of x = 600 or x = -100.
				blocks.get(j).setSpawn(
						256f, Level.scale - (50f) / 2f, 
						15f, 0.5f,
						200f);
				blocks.get(j).setPath(
						600f, Level.scale - (50f) / 2f, 
						256f, Level.scale - (50f) / 2f, 
						200f);
				// Called right before spawnLeftward in wave 2, so the two streams start in pairs
				// at 0 through 9 seconds.
				blocks.get(j).setDelay(i);
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4));
				break;
			}
		}
	}
	
	/**
	 * Lays out an x by y grid on the 60-unit pitch with 130 by 130 blocks. Wave 3's 3 by 3 call
	 * gives nine blocks at columns 25, 85 and 145, with length 522 - 180 = 342.
	 */
	private void spawnGridLarge(int x, int y, float xx, float yy, float xxx, float yyy) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
		float w = 130f;
		float h = 130f;
		// the grid keeps the 50-unit cell spacing whatever the block size
		float cell = 50f;
		float border = 10f;  
		float length = 512f + border - (cell + border) * x;  
		
		float x1 = xx;
		// Computed from x1, which holds the same value as xx.
		float x2 = x1 + (cell + border) * x;
		
		float y1 = yy;
		float y2 = y1 - (cell + border) * y;
		
		float sx;
		float sy;
		
		for (sy=y1; sy>y2; sy -= cell+border) {
			for (sx=x1; sx<x2; sx+=cell+border) {
				
				for (int i=0; i<blocks.size(); i++) {
					if (blocks.size() == i + 1) {
						blocks.add(new Block());
					}
					
					if (blocks.get(i).state != 0) {
						continue;
					}
					
					blocks.get(i).setGridMotion(sx, sy, w, h, length, cell);
					blocks.get(i).setPath(
							sx + xxx, sy + yyy, 
							sx, sy, 
							300f);
					blocks.get(i).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4));
					break;
				}
				
			}
		}
	}
	
	private void spawnLeftward(int count) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
		
		for (int i=0; i<count; i++) {
			
			for (int j=0; j<blocks.size(); j++) {
				if (blocks.size() == j + 1) {
					blocks.add(new Block());
				}
				
				if (blocks.get(j).state != 0) {
					continue;
				}
				
				blocks.get(j).setSpawn(
						256f, Level.scale - (50f) / 2f, 
						15f, -0.5f,
						200f);
				blocks.get(j).setPath(
						-100f, Level.scale - (50f) / 2f, 
						256f, Level.scale - (50f) / 2f, 
						200f);
				blocks.get(j).setDelay(i);
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4));
				break;
			}
		}
	}
	
	private void spawnSlow(int count) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
				
		for (int i=0; i<count; i++) {
			
			for (int j=0; j<blocks.size(); j++) {
				if (blocks.size() == j + 1) {
					blocks.add(new Block());
				}
				
				if (blocks.get(j).state != 0) {
					continue;
				}
				
				blocks.get(j).setBounds(
						0f, 0f, 
						120f,
						25f);
				// Every block gets the same fixed path from x = -300 to x = 200 at Level.scale -
				// 25; only the delay differs.
				blocks.get(j).setPath(
						-300f, Level.scale - 25f, 
						200f, Level.scale - 25f, 
						200f);
				// Twenty blocks at 1.1-second steps start from 0 to 20.9 seconds.
				blocks.get(j).setDelay(i * 1.1f);
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4));				
				break;
			}
		}
	}
	
	private void spawnDrift(int count) {
		final boolean gems = true;
		final boolean powerUps = true;
		final boolean bounce = false;
				
		for (int i=0; i<count; i++) {
			
			for (int j=0; j<blocks.size(); j++) {
				if (blocks.size() == j + 1) {
					blocks.add(new Block());
				}
				
				if (blocks.get(j).state != 0) {
					continue;
				}
				
				blocks.get(j).setBounds(
						0f, 0f, 
						50f,
						150f);
				// Same random scheme as GridStage's sweep: a first x of -100 or 600, and a second
				// point within 100 below Level.scale.
				blocks.get(j).setPath(
						random.nextBoolean() ? -100f : 600f, Level.scale / 2 + (random.nextFloat() * 200f),
						25f + (random.nextFloat() * 487f), Level.scale - (random.nextFloat() * 100f), 
						150f);
				// Twenty-five blocks at 2.5-second steps, so the last one starts at 60 seconds.
				blocks.get(j).setDelay(i * 2.5f);
				// The only helper in this class with powerUps true. The +1 gives 1 to 4, where the
				// others give 0 to 3.
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4)+1);				
				break;
			}
		}
	}
	
	@Override
	public List<Bullet2> getItems() {
		return items;
	}
	
	@Override
	public void update(float deltaTime) {
		int count = 0;
		final int size =  blocks.size();
		final int size2 = items.size();
		
		switch (state) {
		case 0:
			for (int i=0; i<size; i++) {
				if (blocks.get(i).state != 0) {
					count++;
				}
			}
		
			for (int i=0; i<size2; i++) {
				if (items.get(i).state != 0) {
					count++;
				}
			}
		
			// The timer advances only on frames where no block or item is active.
			if (count == 0) {
				timer += deltaTime;
			}
		
			// Waves run in this order: slow row, paired streams, large grid, drift. Phase 0 then
			// sets state 1, which update ignores.
			if (timer > 1f) {
				switch (phase) {
				case 0:
					state = 1;
					break;
				case 1:
					scaleX = 1f;
					spawnSlow(20);
					timer = 0;
					phase = 2;
					break;
				case 2:
					scaleX = 1.5f;
					spawnRightward(10);
					spawnLeftward(10);
					timer = 0;
					phase = 3;
					break;
				case 3:
					scaleX = 3.5f;
					spawnGridLarge(3, 3, 25f, Level.scale - (50f / 2f) - 10f, 200f, 200f);
					timer = 0;
					phase = 4;
					break;
				case 4:
					scaleX = 1.5f; 
					spawnDrift(25);
					timer = 0;
					phase = 0;
					break;
				}
			}
			break;
		
		case 2:
			timer += deltaTime;
			// Countdown of just over two seconds before phase 1 can begin.
			if (timer > 2f) {
				state = 0;
				phase = 1;
				timer = 0;
			}
			break;
		}
	}

	@Override
	public List<Block> getBlocks() {
		return blocks;
	}

	@Override
	public List<Enemy> getEffects() {
		return effects;
	}

	@Override
	public List<Missile> getHazards() {
		return hazards;
	}	
	
	@Override
	public List<Spinner> getProjectiles() {
		return projectiles;
	}

	@Override
	public byte getState() {
		return state;
	}
}
