/*
 * Drives a four-wave block sequence from a pool of reusable Block objects, with the same states,
 * timings and wave order as WaveSequenceA. After a two-second lead-in in state 2, update moves to
 * state 0 at stage 1. It then spawns one wave each time the blocks and items have all been
 * inactive for over a second: grid, row, wide grid, then staggered drop. The last activate
 * argument here is 1 to 4 in every spawner except spawnBlock, and spawnWideBlock passes 80 and 60
 * to setGridMotion. After the fourth wave the stage returns to 0, and the next clear field sets
 * state 1, where update stops acting.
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

public class WaveSequenceB extends StageBase {
    static final String TAG = WaveSequenceB.class.getSimpleName();

    /**
     * Selects the next wave in state 0: 1 to 4 pick a wave, and 0 ends the sequence.
     */
    byte stage = 0;

    /**
     * Shared by the state 2 lead-in and the state 0 clear-field wait. It is cleared whenever
     * either one hands over.
     */
    float elapsed;

    public WaveSequenceB() {
        blocks = new ArrayList<Block>();
        // One starting entry lets the spawn loops run at all, since they only iterate while j is
        // below the list size.
        blocks.add(new Block());
        state = 2;
        Logger.info(TAG, " START ");
    }

    /**
     * Activates qty blocks on the same path, from x 600 to x 256 at Level.scale - 25, with delays
     * 0, 1, 2, 3 and 4 for qty 5.
     */
    private void spawnRow(int qty) {
        for (int i = 0; i < qty; i++) {
            // reuse the first inactive block, growing the pool when its last entry is reached
            for (int j = 0; j < blocks.size(); j++) {
                // Adding a block when j reaches the last index extends the loop by one, so a new
                // entry is tried once every existing one is busy.
                if (blocks.size() == j + 1)
                    blocks.add(new Block());
                if (blocks.get(j).state != 0)
                    continue;
                blocks.get(j).setSpawn(256.0f, Level.scale - 25.0f, 10.0f, 0.5f, 200.0f);
                blocks.get(j).setPath(600.0f, Level.scale - 25.0f, 256.0f, Level.scale
                        - 25.0f, 200.0f);
                blocks.get(j).setDelay(i);
                // random.nextInt(4) + 1 yields 1 to 4, and random.nextInt(3) yields 0 to 2.
                blocks.get(j).activate(true, false, false, blockType,
                        (byte) random.nextInt(3), random.nextInt(4) + 1);
                break;
            }
        }
    }

    /**
     * Places blocks on a 60-unit grid (50 plus 10), row by row, moving down after each row. For
     * update's call (3, 3, 25, ...), the columns are x 25, 85 and 145 because xLimit is 205, and
     * three rows down from yMin give nine blocks.
     */
    private void spawnBlock(int qtyX, int qtyY, float xMin, float yMin, float offsetX, float offsetY) {
        float x = xMin;
        float y = yMin;
        float xLimit = xMin + (50.0f + 10.0f) * qtyX;
        float yLimit = yMin - (50.0f + 10.0f) * qtyY;
        // Equals 522 minus the grid width. For three columns this is 522 - 180 = 342, passed
        // unchanged to every cell.
        float range = (512 + 10.0f) - (50.0f + 10.0f) * qtyX;

        while (y > yLimit) {
            while (x < xLimit) {
                for (int j = 0; j < blocks.size(); j++) {
                    if (blocks.size() == j + 1)
                        blocks.add(new Block());
                    if (blocks.get(j).state != 0)
                        continue;
                    blocks.get(j).setGridMotion(x, y, 50.0f, 50.0f, range, 50.0f);
                    blocks.get(j).setPath(x + offsetX, y + offsetY, x, y, 300.0f);
                    // This spawner alone in the class uses random.nextInt(4) without the + 1, so
                    // its last argument is 0 to 3.
                    blocks.get(j).activate(true, false, false, blockType,
                            (byte) random.nextInt(3), random.nextInt(4));
                    break;
                }
                x += 50.0f + 10.0f;
            }
            // Resetting x before the next row is required; otherwise every later row would be
            // skipped.
            x = xMin;
            y -= 50.0f + 10.0f;
        }
    }

    /**
     * Activates qty blocks with 70 by 40 bounds on a path from x -300 to x 200 at Level.scale -
     * 25. Their delays step by 1.1, reaching 5.5 for the sixth block.
     */
    private void spawnDrop(int qty) {
        for (int i = 0; i < qty; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1)
                    blocks.add(new Block());
                if (blocks.get(j).state != 0)
                    continue;
                blocks.get(j).setBounds(0.0f, 0.0f, 70.0f, 40.0f);
                blocks.get(j).setPath(-300.0f, Level.scale - 25.0f, 200.0f, Level.scale
                        - 25.0f, 200.0f);
                blocks.get(j).setDelay(i * 1.1f);
                blocks.get(j).activate(true, false, false, blockType,
                        (byte) random.nextInt(3), random.nextInt(4) + 1);
                break;
            }
        }
    }

    /**
     * Same grid walk as spawnBlock, but passes 80 and 60 to setGridMotion in place of 50 and 50.
     * Update's call (4, 3, ...) gives columns at x 25 to 205, range 282, and path offsets of 200
     * on both axes.
     */
    private void spawnWideBlock(int qtyX, int qtyY, float xMin, float yMin, float offsetX, float offsetY) {
        float x = xMin;
        float y = yMin;
        float xLimit = xMin + (50.0f + 10.0f) * qtyX;
        float yLimit = yMin - (50.0f + 10.0f) * qtyY;
        float range = (512 + 10.0f) - (50.0f + 10.0f) * qtyX;

        while (y > yLimit) {
            while (x < xLimit) {
                for (int j = 0; j < blocks.size(); j++) {
                    if (blocks.size() == j + 1)
                        blocks.add(new Block());
                    if (blocks.get(j).state != 0)
                        continue;
                    blocks.get(j).setGridMotion(x, y, 80.0f, 60.0f, range,
                            50.0f);
                    blocks.get(j).setPath(x + offsetX, y + offsetY, x, y, 300.0f);
                    blocks.get(j).activate(true, false, false, blockType,
                            (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
                x += 50.0f + 10.0f;
            }
            x = xMin;
            y -= 50.0f + 10.0f;
        }
    }

    @Override
    public List<Bullet2> getItems() {
        return items;
    }

    @Override
    public void update(float dT) {
        int blocksActive;
        int itemsActive;
        
        // Only states 0 and 2 are handled, so update does nothing after stage 0 sets state 1.
        switch (state) {
            case 0:
                int j;
                // These are the list sizes. After the loops, j is the number of blocks and items
                // whose state is non-zero.
                blocksActive = blocks.size();
                itemsActive = items.size();
                j = 0;
                for (int i = 0; i < blocksActive; i++) {
                    j = blocks.get(i).state != 0 ? j + 1 : j;
                }
                for (int i = 0; i < itemsActive; i++) {
                    j = items.get(i).state != 0 ? j + 1 : j;
                }
                // the next wave starts one second after the field is clear
                if (j == 0) {
                    elapsed += dT;
                }
                // Every spawning case clears elapsed, so each wave waits for a fresh clear second.
                if (elapsed > 1) {
                    switch (stage) {
                        // Reached after the fourth wave. It ends the sequence without resetting
                        // elapsed.
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            scaleX = 5.0f;
                            spawnBlock(3, 3, 25, Level.scale - 25.0f - 10.0f, 25, 200);
                            elapsed = 0;
                            stage = 2;
                            break;
                        case 2:
                            scaleX = 5.0f;
                            spawnRow(5);
                            elapsed = 0;
                            stage = 3;
                            break;
                        case 3:
                            scaleX = 5.0f;
                            spawnWideBlock(4, 3, 25, Level.scale - 25.0f - 10.0f, 200, 200);
                            elapsed = 0;
                            stage = 4;
                            break;
                        case 4:
                            scaleX = 5.0f;
                            spawnDrop(6);
                            elapsed = 0;
                            stage = 0;
                            break;
                    }
                }
                break;
            case 2:
                elapsed += dT;
                // After more than two seconds the lead-in ends. Stage 1 is set so the first clear
                // second spawns the grid wave.
                if (elapsed > 2) {
                    state = 0;
                    stage = 1;
                    elapsed = 0;
                }
                break;
        }
    }

    /**
     * Returns the live list, not a copy, so callers share the pool the spawners reuse.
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
