/*
 * Runs a stage of four successive block waves driven by update(delta), after a two-second start
 * delay. A wave spawns only once frames with no active block, bullet or spinner add up to more
 * than a second. subPhase then steps through 1, 2, 3 and 4. After the fourth wave it returns to 0,
 * so the next cleared field sets state to 1. The spawn helpers share one pool pattern: reuse the
 * first block whose state is 0, append a new block when the scan reaches the end of the list, then
 * give it a path, a delay and an activation.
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

public class StageTwo2 extends StageBase {
	static final String TAG = StageTwo2.class.getSimpleName();

	float phaseTimer;
	byte subPhase = 0;
	
	public StageTwo2() {

		blocks = new ArrayList();
		projectiles = new ArrayList();
		
		// The scans only loop over existing entries and append when they reach the last one, so an
		// empty pool would never spawn a block.
		blocks.add(new Block()); // Never forget this..
		projectiles.add(new Spinner());
		
		state = 2;
		// Most helpers use blockType 5, though spawnColumns passes 2 directly.
		blockType = 5;
		Logger.info(TAG, " START ");
	}


	/**
	 * Queues amount blocks on one path from x 600 to x 427, 35 below Level.scale. Delays of
	 * j*1.025 s release them one by one, so the twentieth starts after 19.475 s.
	 */
	private void spawnRow(int amount){
		for (int j = 0 ; j < amount; j++) {
			for (int i = 0; i < blocks.size(); i++) {
				
				if (blocks.size() == i+1) {
					blocks.add(new Block());
				}
				if (((Block)blocks.get(i)).state == 0) {
					((Block)blocks.get(i)).setBounds(0, 0, -50f, 60f);
					((Block)blocks.get(i)).setPath(600, Level.scale - 25f - 10f, 427, Level.scale - 25f - 10f, 50f);//x,y,x2,y2,speed
					((Block)blocks.get(i)).setDelay(j*1.025f);
					((Block)blocks.get(i)).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
					break;
				}
			}
		}
	}

	/**
	 * Spawns amount2 rows of amount columns, 60 apart. Each path runs from Level.scale + 100 to
	 * Level.scale - 100 at a fixed x. Each row picks a random left x in [25, 25 + 512 -
	 * amount*60). For amount 2 that range is 25 to 417, so the second column stays under 477.
	 */
	private void spawnColumns(int amount, float amount2){
		// amount2 is a float, but j counts whole rows: 20 gives rows 0 to 19, released 1.6 s
		// apart.
		for (int j = 0 ; j < amount2; j++) {
			float x = (512f - amount*60f)*random.nextFloat() + 25f;
			for (int p = 0; p < amount; p++) {
				for (int i = 0; i < blocks.size(); i++) {
					
					if (blocks.size() == i+1) {
						blocks.add(new Block());
					}
					if (((Block)blocks.get(i)).state == 0) {
						((Block)blocks.get(i)).setBounds(0, 0, 0, 300f);
						((Block)blocks.get(i)).setPath(p*60f + x, Level.scale + 100f, p*60f + x, Level.scale - 100f, 150f);//x,y,x2,y2,speed
						((Block)blocks.get(i)).setDelay(j*1.6f);
						((Block)blocks.get(i)).activate(true, false, false, 2, (byte) random.nextInt(3), random.nextInt(4) + 1);
						break;
					}
				}
			}
		}
	}

	private void spawnBlockField(int amount, int amount2, float x, float y, float x2, float y2){
		// The grid pitch is 65 (50 plus a 15 gap), with rows going down from y. For 2×3 at x 256,
		// columns are 256 and 321 and rows are y, y-65 and y-130. Each block starts offset by (x2,
		// y2) and flies to its slot. The fifth setGridMotion argument drops one pitch per column:
		// 166 for two.
		for (float p = y, n = y - ((50f + 15f)*amount2); p > n; p -= 50f + 15f) {
			for (float j = x, m = x + ((50f + 15f)*amount); j < m; j += 50f + 15f) {
				for (int i = 0; i < blocks.size(); i++) {
					
					if (blocks.size() == i+1) {
						blocks.add(new Block());
					}
					if (((Block)blocks.get(i)).state == 0) {
						((Block)blocks.get(i)).setGridMotion(j, p, 30f, 70f, 281f + 15f - (50f + 15f)*amount, 80f);
						((Block)blocks.get(i)).setPath(j + x2, p + y2, j, p, 300f);//x,y,x2,y2,speed
						((Block)blocks.get(i)).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
						break;
					}
				}
			}
		}
	}

	/**
	 * Each block starts off one side, at x -100 or 600, at a random height from Level.scale / 2 up
	 * to 200 above that. It heads to a random x from 25 to 512 within 100 below Level.scale.
	 * Delays start at 10 s and grow by 1.1 s per block.
	 */
	private void spawnRandomDrops(int amount){
		for (int j = 0 ; j < amount; j++) {
			for (int i = 0; i < blocks.size(); i++) {
				
				if (blocks.size() == i+1) {
					blocks.add(new Block());
				}
				if (((Block)blocks.get(i)).state == 0) {
					((Block)blocks.get(i)).setBounds(0, 0, 100f, 70f);
					((Block)blocks.get(i)).setPath(random.nextBoolean() ? -100f : 600f, Level.scale / 2f + random.nextFloat()*200f, 
							25f + random.nextFloat()*487f, Level.scale - random.nextFloat()*100f, 150f);//x,y,x2,y2,speed
					((Block)blocks.get(i)).setDelay(10 + j*1.1f);
					((Block)blocks.get(i)).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
					break;
				}
			}
		}
	}

	/**
	 * Uses the same grid as spawnBlockField with a pitch of 58 (50 plus 8) and a 10 s delay. For
	 * 2×3 at x 25, the columns are 25 and 83 and the rows are y, y-58 and y-116. The fifth
	 * setGridMotion argument is 281 + 8 - 116 = 173.
	 */
	private void spawnSpacedBlocks(int amount, int amount2, float x, float y, float x2, float y2){
		for (float p = y, n = y - ((50f + 8f)*amount2); p > n; p -= 50f + 8f) {
			for (float j = x, m = x + ((50f + 8f)*amount); j < m; j += 50f + 8f) {
				for (int i = 0; i < blocks.size(); i++) {
					
					if (blocks.size() == i+1) {
						blocks.add(new Block());
					}
					if (((Block)blocks.get(i)).state == 0) {
						((Block)blocks.get(i)).setGridMotion(j, p, 30f, 70f, 281f + 8f - (50f + 8f)*amount, 80f);
						((Block)blocks.get(i)).setPath(j + x2, p + y2, j, p, 300f);//x,y,x2,y2,speed
						((Block)blocks.get(i)).setDelay(10f);
						((Block)blocks.get(i)).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
						break;
					}
				}
			}
		}
	}

	/**
	 * All blocks share one spawn point and one path, from x 600 at Level.scale - 100 to x 256 at
	 * Level.scale - 60. Delays of j*1.5 s space them, so the last of 20 waits 28.5 s.
	 */
	private void spawnSweep(int amount){
		for (int j = 0 ; j < amount; j++) {
			for (int i = 0; i < blocks.size(); i++) {
				
				if (blocks.size() == i+1) {
					blocks.add(new Block());
				}
				if (((Block)blocks.get(i)).state == 0) {
					((Block)blocks.get(i)).setSpawn(256f, Level.scale - 100f, 15f, 0.3f, 220f);
					((Block)blocks.get(i)).setPath(600f, Level.scale - 100f, 256f, Level.scale - 60f, 200f);//x,y,x2,y2,speed
					((Block)blocks.get(i)).setDelay(j*1.5f);
					((Block)blocks.get(i)).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
					break;
				}
			}
		}
	}

	/**
	 * Uses the same pitch-58 grid as spawnSpacedBlocks, but its 20 s delay holds it back 10 s
	 * longer.
	 */
	private void spawnWideBlocks(int amount, int amount2, float x, float y, float x2, float y2){
		for (float p = y, n = y - ((50f + 8f)*amount2); p > n; p -= 50f + 8f) {
			for (float j = x, m = x + ((50f + 8f)*amount); j < m; j += 50f + 8f) {
				for (int i = 0; i < blocks.size(); i++) {
					
					if (blocks.size() == i+1) {
						blocks.add(new Block());
					}
					if (((Block)blocks.get(i)).state == 0) {
						((Block)blocks.get(i)).setGridMotion(j, p, 30f, 70f, 281f + 8f - (50f + 8f)*amount, 80f);
						((Block)blocks.get(i)).setPath(j + x2, p + y2, j, p, 300f);//x,y,x2,y2,speed
						((Block)blocks.get(i)).setDelay(20f);
						((Block)blocks.get(i)).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
						break;
					}
				}
			}
		}
	}

	@Override
	public List<Bullet2> getItems() {
		return items;
	}

	@Override
	public void update(float delta) {
		
		switch (state) {
		case 0: //game in progress
			// Counts the active entries in each pool. Only blocks, bullets and spinners decide
			// whether the field is clear.
			int y = blocks.size(), x = items.size(), p = projectiles.size();
			int testBlocks = 0, testBullets = 0, testSpinners = 0;
			
			for (int i = 0; i < y; i++) {
				testBlocks = ((Block)blocks.get(i)).state != 0 ? ++testBlocks : testBlocks;
			}
			for (int i = 0; i < x; i++) {
				testBullets = ((Bullet2)items.get(i)).state != 0 ? ++testBullets : testBullets;
			}
			for (int i = 0; i < p; i++) {
				testSpinners = ((Spinner)projectiles.get(i)).state != 0 ? ++testSpinners : testSpinners;
			}
			
			// phaseTimer only grows while nothing is active, so each wave waits for the previous
			// one to clear.
			if (testBlocks == 0 && testBullets == 0 && testSpinners == 0) {
				phaseTimer += delta;
			}
			if (phaseTimer > 1) {
				switch (subPhase){
				case 0:
					state = 1;
					break;
				case 1:
					scaleX = 3f;
					scaleY = 5f;

					spawnColumns(2 , 20);//amount, rows
					
					phaseTimer = 0;
					scaleY = 5f;
					// Resetting phaseTimer and advancing subPhase makes the next case wait for
					// this wave to clear plus one second.
					subPhase++;
					break;
				case 2:
					scaleX = 3f;
					scaleY = 5f;

					spawnRow(20);
					spawnRandomDrops(5);
					
					phaseTimer = 0;
					subPhase++;
					break;
				case 3:
					scaleX = 3f;
					scaleY = 5f;

					spawnSweep(20);

					phaseTimer = 0;
					subPhase++;
					break;
				case 4:
					scaleX = 3f;
					scaleY = 5f;

					// Wave four puts two 2×3 grids at x 256 that start 600 to the right and one at
					// x 25 that starts 100 to the left. Resetting subPhase to 0 lets the next
					// cleared field end the stage.
					spawnBlockField(2, 3, 256f, Level.scale - 25f - 10f, 600f, 0);
					spawnSpacedBlocks(2, 3, 25f, Level.scale - 25f - 10f, -100f, 0);
					spawnWideBlocks(2, 3, 256f, Level.scale - 25f - 10f, 600f, 0);
					
					phaseTimer = 0;
					subPhase = 0;
					break;
				}
			}
			break;

		// After 2 s play starts with subPhase 1, and the first wave spawns once the empty field
		// has waited more than a second.
		case 2: // start delay
			phaseTimer += delta;
			if (phaseTimer > 2) {
				state = 0;
				subPhase = 1;
				phaseTimer = 0;
			}
			break;
			
		default:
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
