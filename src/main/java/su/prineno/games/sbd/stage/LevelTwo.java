/*
 * Runs the second stage with the same timed state machine as the first, over five formations
 * instead of four. Several formations are mixed with scattered blocks, and missiles get a wider
 * launch value. update counts active blocks, items and missiles each frame. It advances a step
 * only after the field has stayed empty for more than a second, and it launches missiles on a
 * randomized timer while anything is alive. Blocks and missiles come from pooled lists that reuse
 * state-0 entries and append a new one whenever a scan reaches the end. The stage reports state 1
 * after the fifth formation is cleared.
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
 * Stage Two.
 * 
 */
public class LevelTwo extends StageBase {

	/**
	 * Tag passed to Logger for this stage's messages.
	 */
	static final String tag = LevelTwo.class.getSimpleName();

	/**
	 * Counts seconds during the opening pause, and while running only while the field is empty; it
	 * is reset whenever a formation starts.
	 */
	float phaseTime;
	/**
	 * Seconds since the last missile; it is reset to a random value in [0, 2), so launches come
	 * about 5 to 7 seconds apart.
	 */
	float spawnTime;
	/**
	 * Index of the next formation; 0 means all are done.
	 */
	byte step = 0;

	/**
	 * One entry per pool lets the first scan iterate at all; an empty list would skip the loop and
	 * spawn nothing.
	 */
	public LevelTwo() {
		blocks = new ArrayList<Block>();
		hazards = new ArrayList<Missile>();

		blocks.add(new Block());
		hazards.add(new Missile());

		// pause before the first wave
		state = 2;
		scaleX = 3.0f;

		Logger.info(tag, " START ");
	}

	/**
	 * Sends num blocks from x 600 to x 256 on a row 100 below Level.scale, with delays 0, 1, 2 and
	 * so on.
	 */
	private void spawnWave(int num) {
		for (int i = 0; i < num; i++) {
			for (int b = 0; b < blocks.size(); b++) {
				// Appending before the last entry is tested raises the loop bound by one, so a
				// fully busy pool grows rather than ending the scan.
				if (blocks.size() == b + 1) {
					blocks.add(new Block());
				}

				if (blocks.get(b).state == 0) {
					blocks.get(b).setSpawn(256f, Level.scale - 100f, 25f, 0.7f, 200f);
					blocks.get(b).setPath(600f, Level.scale - 100f, 256f,
							Level.scale - 100f, 200f);
					blocks.get(b).setDelay(i);
					blocks.get(b).activate(true, false, false, blockType, (byte) random.nextInt(3),
							random.nextInt(4) + 1);

					break;
				}
			}
		}
	}

	/**
	 * Grid on a 60-unit pitch: width 7 from x 25 gives ex 445, columns 25 to 385 and shX 522 - 420
	 * = 102. Each path runs from the cell offset by (shx, shy) to the cell.
	 */
	private void spawnGrid(int width, int height, float x, float y, float shx, float shy) {
		float bx = x;
		float ex = x + (50f + 10f) * width;
		float ey = y - (50f + 10f) * height;
		float shX = 512f + 10f - (50f + 10f) * width;

		// The rows stop once y has dropped to ey, which gives height rows.
		while (y > ey) {
			while (x < ex) {
				for (int b = 0; b < blocks.size(); b++) {
					if (blocks.size() == b + 1) {
						blocks.add(new Block());
					}

					if (blocks.get(b).state == 0) {
						blocks.get(b).setGridMotion(x, y, 80f, 65f, shX, 50f);
						blocks.get(b).setPath(x + shx, y + shy, x, y, 300f);
						blocks.get(b).activate(true, false, false, blockType, (byte) random.nextInt(3),
								random.nextInt(4) + 1);

						break;
					}
				}

				x += 50f + 10f;
			}

			x = bx;
			y -= 50f + 10f;
		}
	}

	/**
	 * Same placement as spawnGrid, but with different setGridMotion values (70, 70, 80 instead of
	 * 80, 65, 50).
	 */
	private void spawnGridDelayed(int width, int height, float x, float y, float shx, float shy) {
		float bx = x;
		float ex = x + (50f + 10f) * width;
		float ey = y - (50f + 10f) * height;
		float shX = 512f + 10f - (50f + 10f) * width;

		while (y > ey) {
			while (x < ex) {
				for (int b = 0; b < blocks.size(); b++) {
					if (blocks.size() == b + 1) {
						blocks.add(new Block());
					}

					if (blocks.get(b).state == 0) {
						blocks.get(b).setGridMotion(x, y, 70f, 70f, shX, 80f);
						blocks.get(b).setPath(x + shx, y + shy, x, y, 300f);
						blocks.get(b).activate(true, false, false, blockType, (byte) random.nextInt(3),
								random.nextInt(4) + 1);

						break;
					}
				}

				x += 50f + 10f;
			}

			x = bx;
			y -= 50f + 10f;
		}
	}

	/**
	 * Sends num blocks from x 600 to x 427 on the top row, started setDelay(i * 1.025) apart, so
	 * for 17 blocks the last delay is 16 * 1.025 = 16.4.
	 */
	private void spawnBurst(int num) {
		for (int i = 0; i < num; i++) {
			for (int b = 0; b < blocks.size(); b++) {
				if (blocks.size() == b + 1) {
					blocks.add(new Block());
				}

				if (blocks.get(b).state == 0) {
					blocks.get(b).setBounds(0f, 0f, -100f, 60f);
					blocks.get(b).setPath(600f, Level.scale - 25f - 10f, 427f,
							Level.scale - 25f - 10f, 100f);
					blocks.get(b).setDelay(i * 1.025f);
					blocks.get(b).activate(true, false, false, blockType, (byte) random.nextInt(3),
							random.nextInt(4) + 1);

					break;
				}
			}
		}
	}

	/**
	 * Each block starts at x -100 or x 600, chosen at random, at a height of Level.scale / 2 plus
	 * up to 200. It ends at a random x in [25, 512) on the top row, with delays spaced 1.1 apart.
	 */
	private void spawnScatter(int num) {
		for (int i = 0; i < num; i++) {
			for (int b = 0; b < blocks.size(); b++) {
				if (blocks.size() == b + 1) {
					blocks.add(new Block());
				}

				if (blocks.get(b).state == 0) {
					blocks.get(b).setBounds(0f, 0f, 150f, 100f);
					blocks.get(b).setPath(random.nextBoolean() ? -100f : 600f,
							Level.scale / 2f + random.nextFloat() * 200f,
							25f + random.nextFloat() * 487f,
							Level.scale - 25f, 150f);
					blocks.get(b).setDelay(i * 1.100f);
					blocks.get(b).activate(true, false, false, blockType, (byte) random.nextInt(3),
							random.nextInt(4) + 1);

					break;
				}
			}
		}
	}

	/**
	 * Same pool scan as the blocks; the launch value falls in [70, 110).
	 */
	private void launchMissile() {
		for (int m = 0; m < hazards.size(); m++) {
			if (hazards.size() == m + 1) {
				hazards.add(new Missile());
			}

			if (hazards.get(m).state == 0) {
				hazards.get(m).launch(70f + random.nextFloat() * 40f);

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
		// State 2 is the opening pause and state 0 is play; state 1 has no case, so a finished
		// stage only reports its state.
		switch (state) {
			case 0:

				int bCap = blocks.size();
				int iCap = items.size();
				int mCap = hazards.size();
				int blocksCount = 0;
				int missileCount = 0;

				for (int b = 0; b < bCap; b++) {
					// Active blocks and, below, active items are added into the same count.
					blocksCount = (blocks.get(b).state != 0) ? blocksCount += 1 : blocksCount;
				}

				// active items are counted together with the blocks
				for (int i = 0; i < iCap; i++) {
					blocksCount = (items.get(i).state != 0) ? blocksCount += 1 : blocksCount;
				}

				for (int m = 0; m < mCap; m++) {
					missileCount = (hazards.get(m).state != 0) ? missileCount += 1 : missileCount;
				}

				// The formation timer advances only while nothing is active, so a formation starts
				// after more than one quiet second.
				if ((missileCount == 0) && (blocksCount == 0)) {
					phaseTime += deltaTime;
				}

				if (phaseTime > 1.0f) {
					// Steps run 1 to 5 in order, and step 5 hands over to 0, which ends the stage.
					switch (step) {
						case 0:

							// all waves finished
							state = 1;

							break;
						case 1:

							// Ten line blocks and five scattered blocks are released together.
							spawnWave(10);
							spawnScatter(5);
							phaseTime = 0f;
							step = 2;

							break;
						case 2:

							spawnGrid(7, 2, 25f, Level.scale - 25f - 10f, 200f, 200f);
							spawnScatter(3);
							phaseTime = 0f;
							step = 3;

							break;
						case 3:

							spawnBurst(17);
							phaseTime = 0f;
							step = 4;

							break;
						case 4:

							spawnGridDelayed(4, 5, 25f, Level.scale - 25f - 10f, 200f, 200f);
							phaseTime = 0f;
							step = 5;

							break;
						case 5:

							spawnScatter(20);
							phaseTime = 0f;
							step = 0;

							break;
					}
				}

				spawnTime += deltaTime;

				// Missiles launch only while blocks or items remain.
				if (spawnTime > 7f && blocksCount > 0) {
					launchMissile();
					spawnTime = random.nextFloat() * 2f;
				}

				break;
			case 2:

				phaseTime += deltaTime;

				// After more than two seconds, play begins at step 1 with phaseTime cleared.
				if (phaseTime > 2f) {
					state = 0;
					step = 1;
					phaseTime = 0f;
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
