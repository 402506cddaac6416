/*
 * Drives a scripted wave sequence for one stage. update starts in state 2 for a two-second
 * lead-in, then in state 0 waits until no block, item, missile or spinner is active for over one
 * second before firing the next phase's spawn helpers. Phases 1 to 4 each run once in order; phase
 * 4 wraps to 0, and phase 0 then sets state 1, which update no longer handles. Every spawn helper
 * reuses the first pooled entity whose state is 0, growing its list when the scan reaches the end,
 * and a separate timer launches missiles while blocks or items remain.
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

/**
 * Hardcoded pattern and behavior.
 */
public class StageOne extends StageBase {

	/**
	 * Logger tag.
	 */
	static final String TAG = StageOne.class.getSimpleName();
	
	/**
	 * State timer.
	 */
	float stateTimer;
	
	/**
	 * Accumulated delta since the last missile drop, reset to a random value in [0, 2) after each
	 * drop.
	 */
	float spawnTimer;
	
	/**
	 * Current stage phase.
	 */
	byte phase = 0;
	
	/**
	 * Default constructor.
	 */
	public StageOne() {
		// Each list starts with one entry so the pool scans in the spawn helpers have a last
		// element to grow from; items and effects are not created here.
		blocks = new ArrayList<>();
		hazards = new ArrayList<>();
		projectiles = new ArrayList<>();
		blocks.add(new Block());
		hazards.add(new Missile());
		projectiles.add(new Spinner());
		// State 2 is the lead-in that update counts down before the first wave.
		state = 2;
		scaleX = 3;
		Logger.info(TAG, " START ");
	}
	
	/**
	 * Spawns a row of blocks that slide in one after another.
	 * 
	 * @param size number of blocks to spawn
	 */
	private void spawnLeftSweep(int size) {
		// Block i gets delay i*1.025, so 14 blocks are staggered up to 13.325 apart, each moving
		// along the row at height Level.scale-35 from x 600 to 427.
		for(int i=0; i<size; i++) {
			for(int s=0; s<blocks.size();s++) {
				// Appending when s is the last index lengthens the list before the test, so the
				// loop condition lets the scan go on into the new entry instead of ending without
				// a slot.
				if (blocks.size() == s+1)
					blocks.add(new Block());
				if (blocks.get(s).state == 0) {
					blocks.get(s).setBounds(0, 0, -100, 60);
					blocks.get(s).setPath(600, Level.scale-25-10, 
							427, Level.scale-25-10, 100);
					blocks.get(s).setDelay(i*1.025f);
					blocks.get(s).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
					break;
				}
			}
		}
	}

	/**
	 * With width 3, height 3 and spacing 60, columns sit at x 25, 85, 145 (outX 205 is excluded)
	 * and rows at y, y-60, y-120, giving 9 blocks; entryZone is 522-180 = 342. Each block's path
	 * starts offset by (vx, vy) from its grid cell and ends on it.
	 */
	private void spawnBrickGrid(int width, int height, float x, float y, float vx, float vy) {
		float outX = x+(50+10)*width;
		float outY = y-(50+10)*height;
		float entryZone = 512+10-(50+10)*width;
		while(y>outY) {
			for(float i = x;i<outX;i+=50+10) {
				for(int s=0; s<blocks.size();s++) {
					if (blocks.size() == s+1)
						blocks.add(new Block());
					if (blocks.get(s).state == 0) {
						blocks.get(s).setGridMotion(i, y, 70, 70, entryZone, 80);
						blocks.get(s).setPath(i+vx, y+vy, i, y, 300);
						blocks.get(s).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
						break;
					}
				}
			}
			y-=50+10;
		}
	}
	
	private void spawnRightSweep(int size) {
		for(int i=0; i<size; i++) {
			for(int s=0; s<blocks.size();s++) {
				if (blocks.size() == s+1)
					blocks.add(new Block());
				if (blocks.get(s).state == 0) {
					blocks.get(s).setBounds(0, 0, 100, 60);
					blocks.get(s).setPath(-100, Level.scale-25-10, 
							85, Level.scale-25-10, 100);
					blocks.get(s).setDelay(i*1.025f);
					blocks.get(s).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
					break;
				}
			}
		}
	}
	
	/**
	 * Same layout as spawnBrickGrid but with grid-motion arguments 80 and 65 and a fixed delay of
	 * 20, so when called right after it both sets target the same cells and only this set carries
	 * a delay.
	 */
	private void spawnWideGrid(int width, int height, float x, float y, float vx, float vy) {
		float outX = x+(50+10)*width;
		float outY = y-(50+10)*height;
		float entryZone = 512+10-(50+10)*width;
		while(y>outY) {
			for(float i = x;i<outX;i+=50+10) {
				for(int s=0; s<blocks.size();s++) {
					if (blocks.size() == s+1)
						blocks.add(new Block());
					if (blocks.get(s).state == 0) {
						blocks.get(s).setGridMotion(i, y, 80, 65, entryZone, 80);
						blocks.get(s).setPath(i+vx, y+vy, i, y, 300);
						blocks.get(s).setDelay(20);
						blocks.get(s).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
						break;
					}
				}
			}
			y-=50+10;
		}
	}

	/**
	 * Each block starts at x -100 or 600 and y in [Level.scale/2, Level.scale/2+200), and heads to
	 * x in [25, 512) and y in (Level.scale-100, Level.scale]; delays step by 1.1.
	 */
	private void spawnScatter(int size) {
		for(int i=0; i<size; i++) {
			for(int s=0; s<blocks.size();s++) {
				if (blocks.size() == s+1)
					blocks.add(new Block());
				if (blocks.get(s).state == 0) {
					blocks.get(s).setBounds(0, 0, 100, 70);
					blocks.get(s).setPath(random.nextBoolean() ? -100 : 600,
							Level.scale/2f+random.nextFloat()*200, 25+random.nextFloat()*487,
							Level.scale-random.nextFloat()*100, 150);
					blocks.get(s).setDelay(i*1.1f);
					blocks.get(s).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
					break;
				}
			}
		}
	}

	/**
	 * Every block gets the same spawn and path, from (600, Level.scale-100) to (256,
	 * Level.scale-60), differing only in delay i; this is the one helper passing false as the
	 * second activate flag.
	 */
	private void spawnSideWall(int size) {
		for(int i=0; i<size; i++) {
			for(int s=0; s<blocks.size();s++) {
				if (blocks.size() == s+1)
					blocks.add(new Block());
				if (blocks.get(s).state == 0) {
					blocks.get(s).setSpawn(256, Level.scale-100, 25, 0.9f, 200);
					blocks.get(s).setPath(600, Level.scale-100, 256, Level.scale-60, 200);
					blocks.get(s).setDelay(i);
					blocks.get(s).activate(true, false, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
					break;
				}
			}
		}
	}
	
	private void spawnDrop() {
		for(int i=0; i<hazards.size();i++) {
			if (hazards.size() == i+1)
				hazards.add(new Missile());
			if (hazards.get(i).state == 0) {
				// Random launch argument in [70, 120).
				hazards.get(i).launch(70+random.nextFloat()*50);
				break;
			}
		}
	}

	@Override
	public List<Bullet2> getItems() {
		return items;
	}

	@Override
	public void update(float delta) {
		// State 0 runs waves and state 2 the lead-in; any other state, including the 1 set after
		// the last phase, does nothing.
		switch (state) {
		case 0:
			// count all things; items are counted together with blocks
			int blo = 0, msl=0,spn=0;
			int s = blocks.size(), k = items.size(), l=hazards.size(), g=projectiles.size();
			for (int i = 0; i < s; i++) {
				if (blocks.get(i).state != 0) blo++;
			}
			for (int i = 0; i < k; i++) {
				if (items.get(i).state != 0) blo++;
			}
			for (int i = 0; i < g; i++) {
				if (projectiles.get(i).state != 0) spn++;
			}
			for (int i = 0; i < l; i++) {
				if (hazards.get(i).state != 0) msl++;
			}
			// The timer only advances while the field is empty, so the next phase fires after more
			// than one second with nothing active; partial time is kept if entities reappear.
			if (blo == 0 && msl == 0 && spn == 0) {
				stateTimer+=delta;
			}
			if (stateTimer > 1.f) {
				switch (phase) {
				case 0:
					// Reached only after phase 4 wraps to 0, so the waves run once before state 1
					// stops them; stateTimer is left unchanged.
					state = 1;
					break;
				case 1:
					spawnScatter(10);
					stateTimer = 0;
					phase++;
					break;				
				case 2:
					// Both 3x3 grids target the same cells, each block starting offset by (200,
					// 200) from its cell.
					spawnBrickGrid(3,3,25,Level.scale-25-10,200,200);
					spawnWideGrid(3,3,25,Level.scale-25-10,200,200);
					stateTimer = 0;
					phase++;
					break;
				case 3:
					spawnLeftSweep(14);
					spawnRightSweep(14);
					stateTimer = 0;
					phase++;
					break;
				case 4:
					spawnSideWall(20);
					spawnScatter(5);
					stateTimer = 0;
					phase=0;
					break;
				}
			}
			spawnTimer += delta;
			// blo > 0 limits drops to times when blocks or items are active; resetting to [0, 2)
			// makes the next drop come after 5 to 7 more seconds of delta.
			if (spawnTimer > 7 && blo > 0) {
				spawnDrop();
				spawnTimer = random.nextFloat() * 2;
			}
			break;
		case 2:
			stateTimer += delta;
			// After more than two seconds of lead-in, waves begin at phase 1; phase 0 is the exit
			// step, not a wave.
			if (stateTimer > 2) {
				state = 0;
				phase = 1;
				stateTimer = 0;
			}
			break;
		}	
	}

	/**
	 * Returns the pool list itself, so callers see the same entries the spawn helpers reuse.
	 */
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
