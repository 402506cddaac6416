/*
 * Runs the first stage as a timed state machine. After a two-second opening pause it spawns four
 * block formations in a fixed order. It waits for the field to clear between formations and
 * launches missiles at intervals while anything is alive. Blocks and missiles come from pooled
 * lists: an entry whose state is 0 is reused, and a new entry is appended whenever a scan reaches
 * the last one. The getters expose the shared lists, and the stage reports state 1 once the last
 * formation has been cleared.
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
 * Stage One.
 * 
 */
public class LevelOne extends StageBase {

	/**
	 * Tag passed to Logger for this stage's messages.
	 */
	static final String tag = LevelOne.class.getSimpleName();

	/**
	 * Counts seconds during the opening pause, and while running only while no block, item or
	 * missile is active; it is reset after each formation starts.
	 */
	float phaseTime;
	/**
	 * Seconds since the last missile launch; it is reset to a random value in [0, 2), so the next
	 * launch comes after about 5 to 7 more seconds.
	 */
	float spawnTime;
	/**
	 * Index of the next formation run by update; 0 means none are left.
	 */
	byte step = 0;

	/**
	 * Each pool starts with one entry, because with an empty list the pool scans would not iterate
	 * and nothing could ever be spawned.
	 */
	public LevelOne() {
		blocks = new ArrayList<Block>();
		hazards = new ArrayList<Missile>();

		blocks.add(new Block());
		hazards.add(new Missile());

		// pause before the first wave
		state = 2;
		scaleX = 3.5f;

		Logger.info(tag, " START ");
	}

	/**
	 * Activates num blocks on the same top-row path, each started later by setDelay(i * 1.025);
	 * for num 15 the last block's delay is 14 * 1.025 = 14.35.
	 */
	private void spawnWave(int num) {
		for (int i = 0; i < num; i++) {
			for (int b = 0; b < blocks.size(); b++) {
				// A new block is appended before the last entry is tested, which raises the loop
				// bound by one, so a fully busy pool grows instead of ending the scan.
				if (blocks.size() == b + 1) {
					blocks.add(new Block());
				}

				// Only idle blocks are reused, and the break takes exactly one block for each
				// value of i.
				if (blocks.get(b).state == 0) {
					blocks.get(b).setBounds(0f, 0f, 90f, 50f);
					blocks.get(b).setPath(-100f, Level.scale - 25f - 10f, 200f,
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
	 * Fills a width by height grid on a 60-unit pitch (50 plus a 10 gap). For width 6 from x 25,
	 * ex is 385, the columns are 25, 85, ..., 325, and shX is 522 - 360 = 162. Each block's path
	 * starts at its cell offset by (shx, shy) and ends at the cell.
	 */
	private void spawnGrid(int width, int height, float x, float y, float shx, float shy) {
		float bx = x;
		float ex = x + (50f + 10f) * width;
		float ey = y - (50f + 10f) * height;
		float shX = 512f + 10f - (50f + 10f) * width;

		// y drops by 60 each row until it reaches ey, which gives height rows.
		while (y > ey) {
			while (x < ex) {
				for (int b = 0; b < blocks.size(); b++) {
					if (blocks.size() == b + 1) {
						blocks.add(new Block());
					}

					if (blocks.get(b).state == 0) {
						blocks.get(b).setGridMotion(x, y, 80f, 60f, shX, 50f);
						blocks.get(b).setPath(x + shx, y + shy, x, y, 300f);
						blocks.get(b).activate(true, false, false, blockType, (byte) random.nextInt(3),
								random.nextInt(4) + 1);

						break;
					}
				}

				x += 50f + 10f;
			}

			// Restores the row start before moving down one row.
			x = bx;
			y -= 50f + 10f;
		}
	}

	/**
	 * Sends num blocks one after another with delays 0, 1, 2 and so on, each on a path from x 600
	 * to x 256 along the top row.
	 */
	private void spawnBurst(int num) {
		for (int i = 0; i < num; i++) {
			for (int b = 0; b < blocks.size(); b++) {
				if (blocks.size() == b + 1) {
					blocks.add(new Block());
				}

				if (blocks.get(b).state == 0) {
					blocks.get(b).setSpawn(256f, Level.scale - 25f, 20f, 0.7f, 200f);
					blocks.get(b).setPath(600f, Level.scale - 25f, 256f,
							Level.scale - 25f, 200f);
					blocks.get(b).setDelay(i);
					blocks.get(b).activate(true, false, false, blockType, (byte) random.nextInt(3),
							random.nextInt(4) + 1);

					break;
				}
			}
		}
	}

	/**
	 * Places and moves blocks exactly as spawnGrid does in this stage.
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
						blocks.get(b).setGridMotion(x, y, 80f, 60f, shX, 50f);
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
	 * Uses the same pool scan as the blocks and launches one missile with a value in [70, 100).
	 */
	private void launchMissile() {
		for (int m = 0; m < hazards.size(); m++) {
			if (hazards.size() == m + 1) {
				hazards.add(new Missile());
			}

			if (hazards.get(m).state == 0) {
				hazards.get(m).launch(70f + random.nextFloat() * 30f);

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
		// State 2 is the opening pause and state 0 is play; state 1, set when the formations are
		// done, is not handled here, so updates stop changing anything.
		switch (state) {
			case 0:

				int bCap = blocks.size();
				int iCap = items.size();
				int mCap = hazards.size();
				int blocksCount = 0;
				int missileCount = 0;

				for (int b = 0; b < bCap; b++) {
					// Each active block, and below each active item, adds one to blocksCount.
					blocksCount = (blocks.get(b).state != 0) ? blocksCount += 1 : blocksCount;
				}

				// active items are counted together with the blocks
				for (int i = 0; i < iCap; i++) {
					blocksCount = (items.get(i).state != 0) ? blocksCount += 1 : blocksCount;
				}

				for (int m = 0; m < mCap; m++) {
					missileCount = (hazards.get(m).state != 0) ? missileCount += 1 : missileCount;
				}

				// The next formation therefore starts only after the field has stayed empty for
				// more than one second.
				if ((missileCount == 0) && (blocksCount == 0)) {
					phaseTime += deltaTime;
				}

				if (phaseTime > 1.0f) {
					// The steps run 1, 2, 3, 4 in order; each resets phaseTime so the next one
					// again waits for a cleared field.
					switch (step) {
						case 0:

							// all waves finished
							state = 1;

							break;
						case 1:

							spawnWave(15);
							phaseTime = 0f;
							step = 2;

							break;
						case 2:

							spawnGrid(6, 2, 25f, Level.scale - 25f - 10f, 200f, 200f);
							phaseTime = 0f;
							step = 3;

							break;
						case 3:

							spawnBurst(8);
							phaseTime = 0f;
							step = 4;

							break;
						case 4:

							spawnGridDelayed(3, 5, 25f, Level.scale - 25f - 10f, 200f, 200f);
							phaseTime = 0f;
							step = 0;

							break;
					}
				}

				spawnTime += deltaTime;

				// Missiles launch only while blocks or items are active.
				if (spawnTime > 7f && blocksCount > 0) {
					launchMissile();
					spawnTime = random.nextFloat() * 2f;
				}

				break;
			case 2:

				phaseTime += deltaTime;

				// After more than two seconds, play starts at step 1 with phaseTime reset to 0, so
				// the first wave spawns on the next update.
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
