/*
 * Runs a single-wave stage built around one Enemy ship. After a two-second countdown it activates
 * the ship, rings ten blocks around it, and launches missiles from the hazards pool while anything
 * counted is still active. The first time the ship's state returns to 0 after setup, fifteen more
 * blocks are spawned at its position. The stage is marked cleared only after blocks, items, the
 * ship, missiles and spinners have all stayed inactive for more than a second.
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

public class OrbitStage extends StageBase {
	static final String TAG = OrbitStage.class.getSimpleName();
	float timer;
	float spawnTimer;
	byte phase = 0;
	/**
	 * Makes the near-ship wave fire at most once.
	 */
	boolean waveStarted = false;
	boolean setupDone = false;
	/**
	 * The single Enemy in effects. spawnRing anchors blocks to it and spawnNearShip reads its
	 * position.
	 */
	Enemy ship;
	
	public OrbitStage() {
		blocks = new ArrayList<Block>();
		hazards = new ArrayList<Missile>();
		projectiles = new ArrayList<Spinner>();
		
		blocks.add(new Block());
		hazards.add(new Missile());
		projectiles.add(new Spinner());
		
		effects = new ArrayList<Enemy>();
		ship = new Enemy();
		effects.add(ship);
		
		// state: 0 running, 1 all waves cleared, 2 countdown before the first wave
		state = 2;
		// Set once and never changed in this stage.
		scaleX = 2f;
	}
		
	private void spawnRing(int count) {
		float startAngle = 0;
		final boolean gems = true;
		final boolean powerUps = true;
		final boolean bounce = false;
				
		for (int i=0; i<count; i++) {
			
			// reuse an inactive block; the pool grows by one whenever its last slot is reached
			for (int j=0; j<blocks.size(); j++) {
				if (blocks.size() == j + 1) {
					blocks.add(new Block());
				}
				
				if (blocks.get(j).state != 0) {
					continue;
				}
				
				// Spreads the angles evenly: with count 10, each block sits 2π/10 ≈ 0.628 radians
				// past the previous one, starting from 0.
				blocks.get(j).setOrbit(1f, 100f, startAngle);
				blocks.get(j).setAnchor(ship);
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(5)+1);
				// Advanced only after a block is placed, so the spacing depends on count rather
				// than on pool position.
				startAngle += (float) (2 * Math.PI / count); 
				break;
			}
		}
	}
	
	private void spawnNearShip(int count) {
		final boolean gems = true;
		final boolean powerUps = true;
		// The only helper here that passes bounce as true.
		final boolean bounce = true;
		
		for (int i=0; i<count; i++) {
			
			for (int j=0; j<blocks.size(); j++) {
				if (blocks.size() == j + 1) {
					blocks.add(new Block());
				}
				
				if (blocks.get(j).state != 0) {
					continue;
				}
				
				// Takes the ship's position at the moment of the call. No delay is set, so all
				// blocks are handed over together.
				blocks.get(j).setBounds(
						ship.position.x,ship.position.y, 
						120f,
						70f);
				blocks.get(j).activate(gems, powerUps, bounce, blockType, (byte) random.nextInt(3), random.nextInt(4)+1);				
				break;
			}
		}
	}
	
	private void initShip() {
		ship.setBounds(0f, 0f, 70f, 50f);
		ship.setPath(256f, Level.scale + 100f, 256f, Level.scale - 100f, 100f);
		ship.activate(true, false, true, 1.5f, 20, (byte) 0, false);
		// Arms the one-time near-ship wave checked in update.
		setupDone = true;
	}
	
	private void launchMissile() {
		for (int i=0; i<hazards.size(); i++) {
			if (hazards.size() == i + 1) {
				hazards.add(new Missile());
			}
			
			// Uses the same spare-append search as the block pools, but tests for state 0 directly
			// before launching.
			if (hazards.get(i).state == 0) {
				// Each launch draws a value between 75 and 125.
				hazards.get(i).launch(75f + random.nextFloat() * 50f);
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
		final int size3 = hazards.size();
		final int size4 = projectiles.size();
		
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
		
			// Projectiles and hazards are counted apart from count. All three counts gate the wave
			// timer, but only count gates missile launches.
			int count2 = 0;
			for (int i=0; i<size4; i++) {
				if (projectiles.get(i).state != 0) {
					count2++;
				}
			}
		
			int count3 = 0;
			for (int i=0; i<size3; i++) {
				if (hazards.get(i).state != 0) {
					count3++;
				}
			}
		
			if (ship.state != 0) {
				count++;
			}
			
			// Runs before the timer check, so the 15 new blocks appear in the same frame the ship
			// goes inactive, though they are missing from this frame's count.
			if (setupDone && !waveStarted) {
				if (ship.state == 0) {
					waveStarted = true;
					spawnNearShip(15);
				}
			}
 		
			if (count == 0 && count3 == 0 && count2 == 0) {
				timer += deltaTime;
			}
		
			if (timer > 1f) {
				switch (phase) {
				case 0:
					state = 1;
					break;
				case 1:
					blockType = 5;
					initShip();				
					spawnRing(10);
					timer = 0;
					// Phase goes from 1 straight back to 0, so this stage has one wave.
					phase = 0;
					break;
				}
			}
			
	 		spawnTimer += deltaTime;
	 		// After more than 7 seconds, a missile launches as soon as count is nonzero. The reset
	 		// to a random value under 2 makes the next gap between 5 and 7 seconds.
	 		if (spawnTimer > 7f && count > 0) {
	 			launchMissile();
	 			spawnTimer = random.nextFloat() * 2f;
	 		}
			
			break;
		
		case 2:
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
