/*
 * Runs the same lead-in, empty-field wait and pooled spawning scheme as StageOne, with its own
 * wave list and spacing. update holds state 2 for two seconds, then in state 0 fires phases 1 to 4
 * in turn, each once the field has had no active block, item, missile or spinner for over one
 * second; phase 0 afterwards switches to state 1. The helpers take the first pooled entity whose
 * state is 0, appending a new one when the scan reaches the list's end, and missile drops recur
 * while blocks or items stay active.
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
public class StageTwo extends StageBase {

	/**
	 * Logger tag.
	 */
	static final String TAG = StageTwo.class.getSimpleName();
	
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
	public StageTwo() {
		// One seed entry per list gives each pool scan a last element to grow from.
		blocks = new ArrayList<>();
		hazards = new ArrayList<>();
		projectiles = new ArrayList<>();
		blocks.add(new Block());
		hazards.add(new Missile());
		projectiles.add(new Spinner());
		state = 2;
		scaleX = 3;
		Logger.info(TAG, " START ");
	}

	/**
	 * Row sweep from x 600 to 427 at height Level.scale-35, delays stepping by 1.025.
	 */
	private void spawnLeftSweep(int size) {
		for(int i=0; i<size; i++) {
			for(int s=0; s<blocks.size();s++) {
				// Growing the list at its last index lets the scan continue into the new entry.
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
	 * Spacing is 65: width 5 puts columns at x 25, 90, 155, 220, 285 (outX 350 excluded) and
	 * entryZone at 527-325 = 202; height 2 gives rows y and y-65.
	 */
	private void spawnBrickGrid(int width, int height, float x, float y, float vx, float vy) {
		float outX = x+(50+15)*width;
		float outY = y-(50+15)*height;
		float entryZone = 512+15-(50+15)*width;
		while(y>outY) {
			for(float i = x;i<outX;i+=50+15) {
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
			y-=50+15;
		}
	}

	/**
	 * Gives each block the same random start and target ranges as spawnScatter, with delays i*1.1
	 * and no offset of 10.
	 */
	private void spawnRightSweep(int size) {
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
	 * Spacing 58: width 5 gives columns 25, 83, 141, 199, 257 (outX 315 excluded) and entryZone
	 * 520-290 = 230; every block also gets delay 10.
	 */
	private void spawnWideGrid(int width, int height, float x, float y, float vx, float vy) {
		float outX = x+(50+8)*width;
		float outY = y-(50+8)*height;
		float entryZone = 512+8-(50+8)*width;
		while(y>outY) {
			for(float i = x;i<outX;i+=50+8) {
				for(int s=0; s<blocks.size();s++) {
					if (blocks.size() == s+1)
						blocks.add(new Block());
					if (blocks.get(s).state == 0) {
						blocks.get(s).setGridMotion(i, y, 70, 70, entryZone, 80);
						blocks.get(s).setPath(i+vx, y+vy, i, y, 300);
						blocks.get(s).setDelay(10);
						blocks.get(s).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
						break;
					}
				}
			}
			y-=50+8;
		}
	}

	/**
	 * Delays start at 10 and step by 1.1, so five blocks get 10, 11.1, 12.2, 13.3 and 14.4.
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
					blocks.get(s).setDelay(10+i*1.1f);
					blocks.get(s).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
					break;
				}
			}
		}
	}

	private void spawnSideWall(int size) {
		for(int i=0; i<size; i++) {
			for(int s=0; s<blocks.size();s++) {
				if (blocks.size() == s+1)
					blocks.add(new Block());
				if (blocks.get(s).state == 0) {
					// Last spawn argument is 220, against 200 in StageOne.
					blocks.get(s).setSpawn(256, Level.scale-100, 25, 0.9f, 220);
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
				// Random launch argument in [75, 125).
				hazards.get(i).launch(75+random.nextFloat()*50);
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
		int blo=0,msl=0,spn=0;
		switch (state) {
		case 0:
			// count all things; items are counted together with blocks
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
			// The next phase waits for over one second of an empty field; partial time is kept if
			// entities reappear.
			if (blo == 0 && msl == 0 && spn == 0) {
				stateTimer+=delta;
			}
			if (stateTimer > 1.f) {
				switch (phase) {
				case 0:
					// Reached after phase 4 wraps, ending the waves with state 1, which update
					// does not handle.
					state = 1;
					break;
				case 1:
					// The 5x2 brick grid starts 512 right of its cells and the wide grid 100 left
					// of its cells, both with vy 0, so they enter from opposite sides.
					spawnBrickGrid(5, 2, 25,Level.scale-25-10, 512, 0);
					spawnWideGrid(5, 2, 25,Level.scale-25-10, -100, 0);
					stateTimer = 0;
					phase++;
					break;
				case 2:
					// Thirty side-wall blocks with delays 0 to 29.
					spawnSideWall(30);
					stateTimer = 0;
					phase++;
					break;
				case 3:
					spawnLeftSweep(20);
					spawnScatter(5);
					stateTimer = 0;
					phase++;
					break;
				case 4:
					spawnRightSweep(10);
					// Width 6 at spacing 65 gives columns up to x 350 and entryZone 527-390 = 137.
					spawnBrickGrid(6,2,25,Level.scale-25-10,200,200);
					stateTimer = 0;
					phase=0;
					break;
				}
			}
			spawnTimer += delta;
			// Drops only while blocks or items are active; the random reset puts later drops 5 to
			// 7 seconds of delta apart.
			if (spawnTimer > 7 && blo > 0) {
				spawnDrop();
				spawnTimer = random.nextFloat() * 2;
			}
			break;
		case 2:
			stateTimer += delta;
			// Lead-in ends after over two seconds; waves start at phase 1.
			if (stateTimer > 2) {
				state = 0;
				phase = 1;
				stateTimer = 0;
			}
			break;
		}		
	}

	/**
	 * Returns the pool list itself, shared with the spawn helpers.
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
