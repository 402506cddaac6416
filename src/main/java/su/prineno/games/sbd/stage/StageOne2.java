/*
 * Runs a stage as a state machine driven by update(delta). After a two-second start delay it puts
 * an Enemy ship on a path and surrounds it with two rings of orbiting blocks anchored to it. While
 * the ship's state is 1 it fires bullets on a timer, and missiles launch on a second timer. Every
 * spawn helper reuses the first pooled entry whose state is 0 and appends new entries on demand.
 * Once frames with no active block, bullet, spinner, missile or ship add up to over a second,
 * state becomes 1.
 */
package su.prineno.games.sbd.stage;

import java.util.ArrayList;
import java.util.List;
import su.prineno.games.main.Level;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Missile;
import su.prineno.games.sbd.entities.Spinner;

public class StageOne2 extends StageBase {
	static final String TAG = StageOne2.class.getSimpleName();
	
	/**
	 * phaseTimer gates phase changes, spawnTimer paces missiles and pulseTimer paces ship shots.
	 * All three are seconds summed from delta.
	 */
	float phaseTimer, spawnTimer, pulseTimer;
	/**
	 * subPhase 1 is set when the start delay ends and triggers the single wave. 0 means the wave
	 * is out, and the next cleared field ends the stage.
	 */
	byte subPhase = 0;
	Enemy ship;
	
	public StageOne2() {

		blocks = new ArrayList();
		hazards = new ArrayList();
		projectiles = new ArrayList();
		
		// The spawn scans only loop over existing entries and append when they reach the last one,
		// so an empty list would never spawn anything; each scanned pool therefore starts with one
		// entry.
		blocks.add(new Block()); // Never forget this..
		hazards.add(new Missile());
		projectiles.add(new Spinner());
		effects = new ArrayList();

		// The ship is kept in effects so getEffects hands it out, and both rings anchor to it.
		ship = new Enemy();
		effects.add(ship);
		
		
		blockType = 4;
		// State 2 runs the two-second start delay in update.
		state = 2;
	}


	/**
	 * Places amount blocks evenly around the ship. The third setOrbit argument grows by 2π/amount
	 * per placed block, so with 10 blocks the angles are about 0.628 apart and the last is near
	 * 5.65.
	 */
	private void spawnRing(int amount){
		float x = 0;
		for (int j = 0; j < amount; j++) {
			for (int i = 0; i < blocks.size(); i++) {
				
				// Grows the pool when the scan reaches its last entry, so the loop can continue
				// into the new one if all older entries are busy.
				if (blocks.size() == i+1) {
					blocks.add(new Block());
				}
				if (((Block)blocks.get(i)).state == 0) {
					((Block)blocks.get(i)).setOrbit(-0.3f, 100f, x);
					((Block)blocks.get(i)).setAnchor(ship);
					((Block)blocks.get(i)).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(5) + 1);
					// Only advanced after a block is placed, which keeps the spacing even.
					x += (float) (Math.PI*2/amount);
					break;
				}
			}
		}
	}

	/**
	 * Same placement as spawnRing with different orbit values; 15 blocks step about 0.419 apart.
	 */
	private void spawnOuterRing(int amount){
		float x = 0;
		for (int j = 0; j < amount; j++) {
			for (int i = 0; i < blocks.size(); i++) {
				
				if (blocks.size() == i+1) {
					blocks.add(new Block());
				}
				if (((Block)blocks.get(i)).state == 0) {
					((Block)blocks.get(i)).setOrbit(0.5f, 170f, x);
					((Block)blocks.get(i)).setAnchor(ship);
					((Block)blocks.get(i)).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(5) + 1);
					x += (float) (Math.PI*2/amount);
					break;
				}
			}
		}
	}

	/**
	 * Each shot reuses a free Bullet2 from items, starts at the ship's current position and moves
	 * by 0, -15.
	 */
	private void fireShots(int amount){
		for (int j = 0 ; j < amount; j++) {
			for (int i = 0 ; i < items.size(); i++) {
				if (items.size() == i+1) {
					items.add(new Bullet2());
				}
				if (((Bullet2)items.get(i)).state == 0) {
					((Bullet2)items.get(i)).setMotion(ship.position.x, ship.position.y, 0, -15f);
					((Bullet2)items.get(i)).activate(true, true, false, 1, (byte) random.nextInt(3));
					break;
				}
			}
		}
	}

	/**
	 * Must run before the rings spawn, because they anchor to the ship. The path runs from 100
	 * above to 100 below Level.scale at x 256 with speed 100.
	 */
	private void initScene(){
		ship.setBounds(0, 0, 50f, 30f);
		ship.setPath(256, Level.scale + 100f, 256, Level.scale - 100f, 100f);
		ship.activate(true, false, true, 1.5f, 24, (byte) 0, true);
	}

	private void launchMissile(){
		for (int i = 0; i < hazards.size(); i++) {
			if (hazards.size() == i+1) {
				hazards.add(new Missile());
			}
			
			if (((Missile)hazards.get(i)).state == 0) {
				((Missile)hazards.get(i)).launch(75 + random.nextFloat()*50);//y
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
		
		switch (state) {
		case 0: //game in progress
			// Counts the active entries in each pool. The ship is added to testBlocks below, so it
			// alone keeps the wave alive and missiles launching.
			int y = blocks.size(), x = items.size(), o = hazards.size(), p = projectiles.size();
			int testBlocks = 0, testBullets = 0, testSpinners = 0, testHazards = 0;
			
			for (int i = 0; i < y; i++) {
				testBlocks = ((Block)blocks.get(i)).state != 0 ? ++testBlocks : testBlocks;
			}
			for (int i = 0; i < x; i++) {
				testBullets = ((Bullet2)items.get(i)).state != 0 ? ++testBullets : testBullets;
			}
			for (int i = 0; i < p; i++) {
				testSpinners = ((Spinner)projectiles.get(i)).state != 0 ? ++testSpinners : testSpinners;
			}
			for (int i = 0; i < o; i++) {
				testHazards = ((Missile)hazards.get(i)).state != 0 ? ++testHazards : testHazards;
			}
			testBlocks = ship.state != 0 ? ++testBlocks : testBlocks;
			
			// phaseTimer only grows while nothing is active, so phase changes wait for a cleared
			// field.
			if (testBlocks == 0 && testBullets == 0 && testSpinners == 0 && testHazards == 0) {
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
					
					initScene();
					spawnRing(10);
					spawnOuterRing(15);
					
					phaseTimer = 0;
					subPhase = 0;
					break;
				}
			}
			
			spawnTimer += delta;
			if (ship.state == 1) {
				pulseTimer += delta;
			}
			// A missile needs 4 s and at least one active block, ship or bullet. Resetting the
			// timer to 0–2 s makes the next missile come 2–4 s later.
			if (spawnTimer > 4 && testBlocks + testBullets > 0) {
				launchMissile();
				spawnTimer = random.nextFloat()*2;
			}
			if (pulseTimer > 6) {
				fireShots(1);
				// Next shot 4–6 s later; this timer only runs while ship.state is 1.
				pulseTimer = random.nextFloat()*2;
			}
			break;

		// After 2 s play starts with subPhase 1, so the wave spawns once the empty field has
		// waited one more second.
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
