/*
 * Runs a timed sequence of block waves for one stage: a two-second countdown, then four waves.
 * Update launches each wave once the previous wave's blocks and items have all been inactive for
 * more than a second. Every spawn helper draws from the blocks pool inherited from StageBase,
 * reusing entries whose state is 0 and appending new ones as the search reaches the end of the
 * list. The state and phase fields drive the sequence. Timer serves both the countdown and the
 * empty-field wait, so each transition resets it.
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

public class GridStage extends StageBase {
	static final String TAG = GridStage.class.getSimpleName();
	/**
	 * Seconds accumulated during the countdown, or while nothing is active between waves; set back
	 * to 0 whenever a wave is spawned.
	 */
	float timer;
	/**
	 * Wave to spawn when timer passes one second: 1 to 4 are waves, and 0 means the last wave is
	 * out, so the next empty second ends the stage.
	 */
	byte phase = 0;
	
	public GridStage() {
		blocks = new ArrayList<Block>();
				
		// Seeds the pool with one entry so the spawn loops, which run only while the index is
		// below blocks.size(), have something to search.
		blocks.add(new Block());
				
		// state: 0 running, 1 all waves cleared, 2 countdown before the first wave
		state = 2;
		blockType = 5;
		Logger.info(TAG, " START ");
	}
	
	private void spawnRow(int count) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
				
		for (int i=0; i<count; i++) {
			
			// reuse an inactive block; the pool grows by one whenever its last slot is reached
			for (int j=0; j<blocks.size(); j++) {
				// Appending before the state test keeps one spare entry beyond j, so the search
				// cannot run off the end without placing a block. The list may also grow by one
				// even when entry j itself is reused.
				if (blocks.size() == j + 1) {
					blocks.add(new Block());
				}
				
				if (blocks.get(j).state != 0) {
					continue;
				}
				
				blocks.get(j).setBounds(
						0f, 0f, 
						-55f, 
						60f);
				blocks.get(j).setPath(
						600f, Level.scale - (50f / 2f) - 10f, 
						427f, Level.scale - (50f / 2f) - 10f, 
						60f);
				// Staggers the row: for count 5 the delays are 0, 1.025, 2.05, 3.075 and 4.1
				// seconds.
				blocks.get(j).setDelay(i * 1.025f);
				// random.nextInt(4)+1 yields 1 to 4 here, whereas the grid helpers pass
				// random.nextInt(4), which yields 0 to 3.
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4)+1);
				break;
			}
		}
	}
	
	/**
	 * Lays out an x by y grid of 50 by 70 blocks on a 60-unit pitch (width plus border), with
	 * columns going right from xx and rows going down from yy.
	 */
	private void spawnGrid(int x, int y, float xx, float yy, float xxx, float yyy) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
		float w = 50f;
		float h = 70f;
		float border = 10f;
		// Room left in a 512-wide span after the columns; for x = 6 this is 512 + 10 - 60 * 6 =
		// 162.
		float length = 512f + border - (w + border) * x;  
		
		float x1 = xx;
		// Both bounds are exclusive. With xx = 25 and x = 6, x2 = 385, so columns land at 25, 85,
		// 145, 205, 265 and 325; y2 works the same way downward and gives exactly y rows.
		float x2 = xx + (w + border) * x;
		
		float y1 = yy;
		float y2 = yy - (w + border) * y;
		
		float sx;
		float sy;
		
		for (sy=y1; sy>y2; sy -= w+border) {
			for (sx=x1; sx<x2; sx+=w+border) {
				
				for (int i=0; i<blocks.size(); i++) {
					if (blocks.size() == i + 1) {
						blocks.add(new Block());
					}
					
					if (blocks.get(i).state != 0) {
						continue;
					}
					
					blocks.get(i).setGridMotion(sx, sy, w, h, length, w);
					// The first point is the cell shifted by (xxx, yyy) and the second is the cell
					// itself, so the caller's offsets decide where the whole grid comes from.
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
	
	private void spawnSweep(int count) {
		final boolean gems = true;
		// The only helper in this class that passes powerUps as true.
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
						100f,
						50f);
				// The first x is a coin flip between -100 and 600, and the first y is half of
				// Level.scale plus up to 200. The second point is a random x from 25 to just under
				// 512, at a y up to 100 below Level.scale.
				blocks.get(j).setPath(
						random.nextBoolean() ? -100f : 600f, Level.scale / 2 + (random.nextFloat() * 200f),
						25f + (random.nextFloat() * 487f), Level.scale - (random.nextFloat() * 100), 
						150f);
				// Five blocks at 1.1-second steps start from 0 to 4.4 seconds.
				blocks.get(j).setDelay(i * 1.1f);
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4)+1);				
				break;
			}
		}
	}
	
	/**
	 * Same arithmetic as spawnGrid, but with square 50 by 50 blocks.
	 */
	private void spawnGridAlt(int x, int y, float xx, float yy, float xxx, float yyy) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
		float w = 50f;
		float h = 50f;
		float border = 10f;
		float length = 512f + border - (w + border) * x;  
		
		float x1 = xx;
		float x2 = xx + (w + border) * x;
		
		float y1 = yy;
		float y2 = yy - (w + border) * y;
		
		float sx;
		float sy;
		
		for (sy=y1; sy>y2; sy -= w+border) {
			for (sx=x1; sx<x2; sx+=w+border) {
				
				for (int i=0; i<blocks.size(); i++) {
					if (blocks.size() == i + 1) {
						blocks.add(new Block());
					}
					
					if (blocks.get(i).state != 0) {
						continue;
					}
					
					blocks.get(i).setGridMotion(sx, sy, w, h, length, w);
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
	
	private void spawnBurst(int count) {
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
						256f, Level.scale - 100f, 
						15f, 0.6f,
						220f);
				blocks.get(j).setPath(
						600f, Level.scale - 100f, 
						256f, Level.scale - 60f, 
						200f);
				// Whole-second delays: 20 blocks start from 0 through 19 seconds, which makes this
				// the longest wave here.
				blocks.get(j).setDelay(i);
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4)+1);
				break;
			}
		}
	}
	
	/**
	 * Spaces cells like spawnGrid on the 60-unit pitch, but sizes the blocks 200 by 13. For x = 3
	 * the columns are 25, 85 and 145, and length is 522 - 180 = 342.
	 */
	private void spawnGridWide(int x, int y, float xx, float yy, float xxx, float yyy) {
		final boolean gems = true;
		final boolean powerUps = false;
		final boolean bounce = false;
		float w = 200f;
		float h = 13f;
		// the grid keeps the 50-unit cell spacing whatever the block size
		float cell = 50f;
		float border = 10f;  
		float length = 512f + border - (cell + border) * x;  
		
		float x1 = xx;
		float x2 = xx + (cell + border) * x;
		
		float y1 = yy;
		float y2 = yy - (cell + border) * y;
		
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
	
	@Override
	public List<Bullet2> getItems() {
		return items;
	}
	
	@Override
	public void update(float deltaTime) {
		// Counts active blocks plus active items. The timer advances only on frames where this
		// stays 0, so a wave ends only after everything it produced has gone inactive.
		int count = 0;
		// Sizes are read before this frame's spawns, so newly appended blocks are first counted on
		// the next call.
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
		
			if (count == 0) {
				timer += deltaTime;
			}
		
			// After the countdown, phase is 1, so the waves run 1, 2, 3, 4 and then phase 0 marks
			// the stage finished. State 1 has no case here, so later calls do nothing.
			if (timer > 1f) {
				switch (phase) {
				case 0:
					state = 1;
					break;
				case 1:
					spawnGrid(6, 2, 25f, Level.scale - (50f / 2f) - 10f, 25f, 200f);
					spawnRow(5);
					timer = 0;
					phase = 2;
					break;
				case 2:
					spawnGridAlt(6, 3, 25f, Level.scale - (50f / 2f) - 10f, 200f, 200f);
					spawnSweep(5);
					timer = 0;
					phase = 3;
					break;
				case 3:
					spawnBurst(20);
					timer = 0;
					phase = 4;
					break;
				case 4:
					// The -200 x offset puts this grid's first points left of the cells, unlike
					// the +25 and +200 offsets of the other two grids.
					spawnGridWide(3, 5, 25f, Level.scale - (50f / 2f) - 10f, -200f, 200f);
					timer = 0;
					phase = 0;
					break;
				}
			}
			break;
		
		case 2:
			// Countdown: once it passes two seconds, the first wave spawns as soon as the field
			// has then been empty for another second.
			timer += deltaTime;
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
