/*
 * Runs one stage as a fixed run of block waves, with missiles launched in between, driven by
 * update calls that pass the elapsed time. The constructor leaves the stage in state 2, a
 * countdown of more than 2 units that then switches to state 0 at step 1. In state 0 each wave
 * spawns once blocks, items and missiles have all been inactive for more than 1 unit in total, and
 * step moves 1, 2, 3, 4, 0, after which state becomes 1. Every spawn helper and launchMissile
 * reuse entries of the blocks or hazards list, taking the first whose state is 0 and appending
 * entries as the scan reaches the end.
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

public class WaveLevelOne2 extends StageBase {
    static final String TAG = WaveLevelOne2.class.getSimpleName();
    /**
     * In state 2 this counts the opening countdown; in state 0 it grows only while the field is
     * clear and is reset to 0 by each wave spawn.
     */
    float timer;
    float spawnTimer;
    /**
     * Next wave to spawn, 1 to 4; at 0 the next clear period moves state to 1 instead.
     */
    byte step = 0;

    public WaveLevelOne2() {
        blocks = new ArrayList<Block>();
        hazards = new ArrayList<Missile>();

        // With an empty list the scan loops below would not run at all, so one block and one
        // missile are seeded here.
        blocks.add(new Block());

        hazards.add(new Missile());
        state = 2;
        // Passed to activate for every wave block except the random drops, which pass 2.
        blockType = 5;
        Logger.info(TAG, " START ");
    }

    /**
     * Blocks travel from x -100 to x 200 along the row 35 below Level.scale, with delays 0, 1, 2,
     * ..., so with amount 4 the last starts 3 units after the first.
     */
    private void spawnScatter(int amount) {
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                // Reaching the last entry appends a new Block, so the scan always has one more
                // entry to try; it configures the first block whose state is 0 and breaks, one
                // block per outer pass.
                if (blocks.size() == j + 1) blocks.add(new Block());
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 190, 50);
                    blocks.get(j).setPath(-100, Level.scale - 25 - 10, 200, Level.scale - 25 - 10, 100);
                    blocks.get(j).setDelay(i * 1f);
                    blocks.get(j).activate(true, true, true, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    // fills a grid row by row, each block flying in from its offset position
    private void spawnBrickGrid(int columns, int rows, float grid_x, float grid_y, float in_x, float in_y) {
        // Cells are 60 apart (50 plus 10); endX and limitY are exclusive. For step 3 (7 by 2 from
        // x 25), endX is 445, columns sit at 25, 85, ..., 385, and limit is 522 - 420 = 102.
        float endX = grid_x + columns * (50 + 10);
        float limitY = grid_y - rows * (50 + 10);
        float limit = 512 + 10 - columns * (50 + 10);
        while (grid_y > limitY) {
            while (grid_x < endX) {

                for (int j = 0; j < blocks.size(); j++) {
                    if (blocks.size() == j + 1) blocks.add(new Block());
                    if (blocks.get(j).state == 0) {
                        blocks.get(j).setGridMotion(grid_x, grid_y, 40, 20, limit, 50);
                        // Each block starts in_x and in_y away from its cell and moves to it, so
                        // with 200, 200 every block comes from above and to the right.
                        blocks.get(j).setPath(grid_x + in_x, grid_y + in_y, grid_x, grid_y, 300);
                        blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
                grid_x += 50 + 10;
            }
            grid_y -= 50 + 10;
            // endX is fixed, so moving grid_x back to the first column is what lets the inner loop
            // fill the next row.
            grid_x -= (50 + 10) * columns;
        }
    }

    /**
     * Blocks enter from x 600 to the middle x 256 at Level.scale - 25, one unit of delay apart;
     * spawnMovingBricks uses -100 and -.5f instead, so step 2 brings blocks in from both sides.
     */
    private void spawnDroppingBricks(int amount) {
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) blocks.add(new Block());
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setSpawn(512 / 2, Level.scale - 25, 15, .5f, 200);
                    blocks.get(j).setPath(600, Level.scale - 25, 512 / 2, Level.scale - 25, 200);
                    blocks.get(j).setDelay(i);
                    // The last argument here ranges 0 to 3, not 1 to 4 as in the grid and scatter
                    // spawns.
                    blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4));
                    break;
                }
            }
        }
    }

    /**
     * Same layout as spawnBrickGrid, but setGridMotion gets 80 by 60 instead of 40 by 20. For step 1 (3 by
     * 4 from x 25), columns are at x 25, 85 and 145, and limit is 522 - 180 = 342.
     */
    private void spawnWideBrickGrid(int columns, int rows, float grid_x, float grid_y, float in_x, float in_y) {
        float endX = grid_x + columns * (50 + 10);
        float limitY = grid_y - rows * (50 + 10);
        float limit = 512 + 10 - columns * (50 + 10);
        // For step 1 the rows sit at Level.scale - 35, - 95, - 155 and - 215, twelve blocks in
        // all.
        while (grid_y > limitY) {
            while (grid_x < endX) {

                for (int j = 0; j < blocks.size(); j++) {
                    if (blocks.size() == j + 1) blocks.add(new Block());
                    if (blocks.get(j).state == 0) {
                        blocks.get(j).setGridMotion(grid_x, grid_y, 80, 60, limit, 50);
                        blocks.get(j).setPath(grid_x + in_x, grid_y + in_y, grid_x, grid_y, 300);
                        blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
                grid_x += 50 + 10;
            }
            grid_y -= 50 + 10;
            grid_x -= (50 + 10) * columns;
        }
    }

    private void spawnMovingBricks(int amount) {
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) blocks.add(new Block());
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setSpawn(512 / 2, Level.scale - 25, 15, -.5f, 200);
                    blocks.get(j).setPath(-100, Level.scale - 25, 512 / 2, Level.scale - 25, 200);
                    blocks.get(j).setDelay(i);
                    blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4));
                    break;
                }
            }
        }
    }

    /**
     * Each block starts at x -100 or 600 at a height from Level.scale / 2 up to 200 above it, and
     * ends at an x from 25 up to 512 within 100 below Level.scale; delays 3 apart spread 10 blocks
     * over 27 units.
     */
    private void spawnRandomDrops(int amount) {
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) blocks.add(new Block());
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 0, 400);
                    blocks.get(j).setPath(random.nextBoolean() ? -100 : 600, Level.scale / 2f + random.nextFloat() * 200, 25 + random.nextFloat() * 487, Level.scale - random.nextFloat() * 100, 150);
                    blocks.get(j).setDelay(i * 3f);
                    blocks.get(j).activate(true, true, false, 2, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Same pool scan on hazards, launching the first idle missile with a value from 70 up to 100.
     */
    private void launchMissile() {
        for (int j = 0; j < hazards.size(); j++) {
            if (hazards.size() == j + 1) hazards.add(new Missile());
            if (hazards.get(j).state == 0) {
                hazards.get(j).launch(70 + random.nextFloat() * 30);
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
        // State 0 runs the waves and state 2 the countdown; any other state, including the 1 set
        // after the last wave, does nothing.
        switch (state) {
            case 0:
                int size = blocks.size();
                int bsize = items.size();
                int hsize = hazards.size();
                // Blocks and items go into rest; missiles are counted apart in hrest, so they hold
                // back the next wave but never trigger further launches on their own.
                int rest = 0;
                for (int i = 0; i < size; i++) {
                    rest = blocks.get(i).state != 0 ? rest + 1 : rest;
                }
                for (int i = 0; i < bsize; i++) {
                    rest = items.get(i).state != 0 ? rest + 1 : rest;
                }
                int hrest = 0;
                for (int j = 0; j < hsize; j++) {
                    hrest = hazards.get(j).state != 0 ? hrest + 1 : hrest;
                }
                // the next wave starts only once the field has been clear for a while
                if (rest == 0 && hrest == 0) {
                    timer += delta;
                }
                // timer is cleared only when a wave spawns, so clear time from several short gaps
                // adds up toward this threshold.
                if (timer > 1) {
                    switch (step) {
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            scaleX = 3f;
                            // Step 1 is twelve grid blocks plus ten random drops.
                            spawnWideBrickGrid(3, 4, 25, Level.scale - 25 - 10, 200, 200);
                            spawnRandomDrops(10);
                            timer = 0;
                            step = 2;
                            break;
                        case 2:
                            scaleX = 2.5f;
                            spawnDroppingBricks(8);
                            spawnMovingBricks(8);
                            timer = 0;
                            step = 3;
                            break;
                        case 3:
                            scaleX = 2f;
                            spawnBrickGrid(7, 2, 25, Level.scale - 25 - 10, 200, 200);
                            timer = 0;
                            step = 4;
                            break;
                        case 4:
                            scaleX = 2f;
                            spawnScatter(4);
                            timer = 0;
                            step = 0;
                            break;
                        default:
                            break;
                    }
                }
                // spawnTimer keeps growing while the field is empty, so the first update after a
                // wave appears can launch a missile at once. After a launch it restarts in [0, 2),
                // which leaves a gap of 3 to 5 before the next one.
                spawnTimer += delta;
                if (spawnTimer > 5 && rest > 0) {
                    launchMissile();
                    spawnTimer = random.nextFloat() * 2;
                }
                break;
            case 2:
                // After more than 2 units the stage enters state 0 at step 1 with timer cleared,
                // so the first wave still waits for more than 1 unit of clear field.
                timer += delta;
                if (timer > 2) {
                    state = 0;
                    step = 1;
                    timer = 0;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<Block> getBlocks() {
        // Returns the list itself, so callers see the same entries the pool scans reuse.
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
