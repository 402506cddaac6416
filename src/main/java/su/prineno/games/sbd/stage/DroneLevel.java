/*
 * Drives one stage as a state machine stepped by update: a two-second lead-in, then block waves
 * spawned one phase at a time, with each wave waiting until no block, item or missile has been
 * active for more than a second. Blocks and missiles live in pooled lists. Each spawner reuses the
 * first element whose state is 0 and grows the list by one when its scan reaches the last element.
 * Missile launches run on their own timer while anything counted in count is active.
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
 * Works like RowLevel but also launches Missile hazards while a wave is on the field. Wave order
 * is left row, right row, grid, then scatter, after which phase 0 sets state to 1.
 */
public class DroneLevel extends StageBase {
    static final String TAG = DroneLevel.class.getSimpleName();
    /**
     * Next wave to spawn. It is set to 1 when the lead-in ends and advanced by each spawn, and
     * phase 4 wraps it back to 0.
     */
    byte phase = 0;
    /**
     * Seconds since the last missile launch. It keeps running even while nothing is active and
     * restarts at a random value in [0, 2) after each launch.
     */
    float spawnTimer;
    /**
     * Used by both states: in state 2 it is lead-in time, and in state 0 it is time spent with the
     * field empty, zeroed after each wave spawns.
     */
    float timer;


    public DroneLevel() {
        blocks = new ArrayList<>();
        hazards = new ArrayList<>();
        // Each pool is seeded with one element because the spawn scans append only from inside
        // their loop; with an empty list the loop body never runs and nothing spawns.
        blocks.add(new Block());
        hazards.add(new Missile());
        state = 2;
        blockType = 5;
        Logger.info(TAG, " START ");
    }



    @Override
    public List<Missile> getHazards() {
        return hazards;
    }

    @Override
    public List<Enemy> getEffects() {
        return effects;
    }

    @Override
    public List<Bullet2> getItems() {
        return items;
    }

    @Override
    public void update(float deltaTime) {
        switch (state) {
            // waves are running
            case 0:
                // count tallies blocks and items whose state is not 0. Missiles are tallied
                // separately in count2 because only count gates drone launches below.
                int blockCount = blocks.size();
                int bulletCount = items.size();
                int missileCount = hazards.size();
                int count = 0;
                for (int i = 0; i < blockCount; i++) {
                    count = blocks.get(i).state == 0 ? count : count + 1;
                }
                for (int i = 0; i < bulletCount; i++) {
                    count = items.get(i).state == 0 ? count : count + 1;
                }
                int count2 = 0;
                for (int i = 0; i < missileCount; i++) {
                    count2 = hazards.get(i).state == 0 ? count2 : count2 + 1;
                }
                // Time accumulates only while both tallies are 0, and it is not reset when
                // something becomes active again, so the one-second wait can add up across several
                // empty spells.
                if (count == 0 && count2 == 0) {
                    timer += deltaTime;
                }
                if (timer > 1) {
                    switch (phase) {
                        case 0:
                            // timer is not reset here, and update has no case for state 1, so
                            // update changes nothing further after this.
                            state = 1;
                            break;
                        case 1:
                            scaleX = 2f;
                            spawnLeftRow(10);
                            timer = 0;
                            phase = 2;
                            break;
                        case 2:
                            scaleX = 2f;
                            spawnRightRow(15);
                            timer = 0;
                            phase = 3;
                            break;
                        case 3:
                            scaleX = 2f;
                            // Spacing is 60, so columns fall at x = 25, 85, 145, 205 and 265
                            // (offsetX 325), with 4 rows stepping down from Level.scale - 35. That
                            // gives 20 blocks, and middle comes out as 522 - 300 = 222.
                            spawnGrid(5, 4, 25, Level.scale - 25 - 10, 200, 200);
                            timer = 0;
                            phase = 4;
                            break;
                        case 4:
                            scaleX = 2f;
                            spawnScatter(20);
                            timer = 0;
                            phase = 0;
                            break;
                    }
                }
                // drones are only launched while blocks are still on the field
                spawnTimer += deltaTime;
                // After a launch spawnTimer restarts somewhere in [0, 2), so the next launch needs
                // 3 to 5 more seconds, and longer if count is 0 when it passes 5.
                if (spawnTimer > 5 && count > 0) {
                    spawnDrone();
                    spawnTimer = random.nextFloat() * 2;
                }
                break;
            // short pause before the first wave
            case 2:
                timer += deltaTime;
                // After more than 2 seconds the stage enters state 0 at phase 1. With the field
                // empty, the first wave then spawns once timer passes 1 again.
                if (timer > 2) {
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
    public byte getState() {
        return state;
    }

    @Override
    public List<Spinner> getProjectiles() {
        return projectiles;
    }

    /**
     * Each of the rows iterations claims one block, and delays run 0, 1, ..., rows - 1.
     */
    private void spawnScatter(int rows) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                // Appending whenever the scan reaches the last index lets the loop go one element
                // further, so a block with state 0 is always found.
                if (blocks.size() == j + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 200, 50);
                    // The path starts at x = -100 or 600 with y in [Level.scale / 2, Level.scale /
                    // 2 + 200) and ends at a random x in [25, 512) at Level.scale - 25.
                    blocks.get(j).setPath(random.nextBoolean() ? -100 : 600, Level.scale / 2f + random.nextFloat() * 200, 25 + random.nextFloat() * 487, Level.scale - 25, 150);
                    blocks.get(j).setDelay(i);
                    blocks.get(j).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }


    /**
     * Fills one block per cell, stepping 60 (50 plus a 10 gap) right from startX and down from
     * startY. startY itself serves as the row cursor. Each path starts velocityX and velocityY
     * away from its cell and ends on the cell.
     */
    private void spawnGrid(int cols, int rows, float startX, float startY, float velocityX, float velocityY) {
        float offsetX = startX + (50f + 10) * cols;
        float offsetY = startY - (50f + 10) * rows;
        float middle = 512f + 10 - (50f + 10) * cols;

        for ( ; startY > offsetY; startY -= 50f + 10) {
            for (float x = startX; x < offsetX; x += 50f + 10) {

                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.size() == i + 1) {
                        blocks.add(new Block());
                    }
                    if (blocks.get(i).state == 0) {
                        blocks.get(i).setGridMotion(x, startY, 40, 40, middle, 50);
                        blocks.get(i).setPath(x + velocityX, startY + velocityY, x, startY, 300);
                        blocks.get(i).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
            }
        }
    }

    private void spawnRightRow(int rows) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(j).state == 0) {
                    // All blocks get identical spawn and path settings, and only setDelay(i)
                    // spreads them. Phase 2 asks for 15 blocks, so the delays run 0 to 14.
                    blocks.get(j).setSpawn(256, Level.scale - 25, 15, 0.5f, 200);
                    blocks.get(j).setPath(600, Level.scale - 25, 256, Level.scale - 25, 200);
                    blocks.get(j).setDelay(i);
                    blocks.get(j).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    private void spawnLeftRow(int cols) {
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 90, 40);
                    // Delays of i * 1.1 give 0 to 9.9 for the 10 blocks of phase 1, each moving
                    // from x = -300 to x = 200 at Level.scale - 25.
                    blocks.get(j).setPath(-300, Level.scale - 25, 200, Level.scale - 25, 200);
                    blocks.get(j).setDelay(i * 1.1f);
                    blocks.get(j).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    private void spawnDrone() {
        // Uses the same pool scan as the block spawners, run over hazards. launch receives a value
        // in [60, 90).
        for (int i = 0; i < hazards.size(); i++) {
            if (hazards.size() == i + 1) {
                hazards.add(new Missile());
            }
            if (hazards.get(i).state == 0) {
                hazards.get(i).launch(60 + random.nextFloat() * 30);
                break;
            }
        }
    }
}
