/*
 * Runs a timed sequence of block waves for one stage and fires missiles at intervals. The
 * constructor seeds each pool with one entity and starts in an intro state. update waits two
 * seconds, then spawns one wave per step whenever no block, item, hazard or projectile is live. It
 * moves through steps 1 to 4 and finally parks in state 1, where update does nothing. Each block
 * spawn helper reuses the first Block with state 0 it reaches, growing the list on demand, and the
 * getters hand out those same lists.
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

public class WaveLevelOne extends StageBase {
    static final String LOG_TAG = WaveLevelOne.class.getSimpleName();

    /**
     * Seconds counted toward the next transition: total intro time in state 2, then clear-field
     * time in state 0, reset to 0 after each wave spawns.
     */
    float elapsed;
    /**
     * Next wave to spawn; update sets it to 1 when the intro ends, and 0 means every wave has run.
     */
    byte step = 0;

    /**
     * Seconds since state 0 began or since the last missile launch; read by the missile check at
     * the end of update.
     */
    float spawnTimer;

    public WaveLevelOne() {

        // Each pool gets one entry because the spawn searches iterate over the list and only
        // append a spare on reaching its last index, so an empty list would spawn nothing.
        blocks = new ArrayList<Block>();
        hazards = new ArrayList<Missile>();
        projectiles = new ArrayList<Spinner>();

        blocks.add(new Block());
        hazards.add(new Missile());
        projectiles.add(new Spinner());

        // State codes used by update: 2 is the intro delay, 0 runs waves, 1 is finished and does
        // nothing.
        state = 2;
        blockType = 5;
        Logger.info(LOG_TAG, " START ");
    }

    /**
     * Queues count blocks on the top row (y = Level.scale - 35) with a path from x 600 to x 427;
     * block i gets delay i * 1.025, so 8 blocks span 0 to 7.175.
     */
    private void spawnRow(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                // keep a spare pooled block at the end of the list
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                // The spare is appended before this check, so if no earlier block is free the
                // search goes on to the block just appended; the break uses exactly one block per
                // count.
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setBounds(0, 0, -50, 60);
                    blocks.get(p).setPath(600, (Level.scale - 25 - 10), 427, (Level.scale - 25 - 10), 100);
                    blocks.get(p).setDelay(i * 1.025f);
                    // nextInt(3) gives 0 to 2 and nextInt(4) + 1 gives 1 to 4, so each block gets
                    // a random pair from those ranges.
                    blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Lays out a width by height grid with a pitch of 60 (50 plus 10), filling rows left to right
     * from stX and stepping down 60 per row. With width 3, height 3 and stX 25, the columns are
     * 25, 85 and 145, the rows are stY, stY - 60 and stY - 120, giving nine blocks, and stXend is
     * 522 - 180 = 342.
     */
    private void spawnGrid(int width, int height, float stX, float stY, float outX, float outY) {
        float endX = stX + (50 + 10) * width;
        float endY = stY - (50 + 10) * height;
        float stXend = 512 + 10 - ((50 + 10) * width);
        while (stY > endY) {
            for (float xPos = stX; xPos < endX; xPos += 50 + 10) {
                for (int p = 0; p < blocks.size(); p++) {
                    if (blocks.size() == p + 1) {
                        blocks.add(new Block());
                    }
                    if (blocks.get(p).state == 0) {
                        blocks.get(p).setGridMotion(xPos, stY, 50, 40, stXend, 8 * 10);
                        // The path runs from the cell shifted by (outX, outY) to the cell itself,
                        // so wave 3's outX of -300 puts the first point 300 left of each cell.
                        blocks.get(p).setPath(xPos + outX, stY + outY, xPos, stY, 300);
                        blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
            }
            stY -= 50 + 10;
        }
    }

    /**
     * Mirrors spawnRow from the left: path x runs from -100 to 85 and the bounds width is 50
     * instead of -50, with the same delays.
     */
    private void spawnRowLeft(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setBounds(0, 0, 50, 60);
                    blocks.get(p).setPath(-100, (Level.scale - 25 - 10), 85, (Level.scale - 25 - 10), 100);
                    blocks.get(p).setDelay(i * 1.025f);
                    blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Same grid as spawnGrid, but every block also gets a delay of 20; in wave 3 this grid covers
     * the same cells as the first one, entering from outX 600.
     */
    private void spawnGridBounce(int width, int height, float stX, float stY, float outX, float outY) {
        float endX = stX + (50 + 10) * width;
        float endY = stY - (50 + 10) * height;
        float stXend = 512 + 10 - ((50 + 10) * width);
        while (stY > endY) {
            for (float xPos = stX; xPos < endX; xPos += 50 + 10) {
                for (int p = 0; p < blocks.size(); p++) {
                    if (blocks.size() == p + 1) {
                        blocks.add(new Block());
                    }
                    if (blocks.get(p).state == 0) {
                        blocks.get(p).setGridMotion(xPos, stY, 50, 40, stXend, 8 * 10);
                        blocks.get(p).setPath(xPos + outX, stY + outY, xPos, stY, 300);
                        blocks.get(p).setDelay(20);
                        blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
            }
            stY -= 50 + 10;
        }
    }

    /**
     * Sends blocks from a random side (x -100 or 600), starting at a height from Level.scale / 2
     * to 200 above that. Each goes toward a random x in 25 to 512 and a y within 100 below
     * Level.scale. Delays are i * 15.1, so 5 blocks get 0, 15.1, 30.2, 45.3 and 60.4. This is the
     * only helper here that passes true as the third activate flag.
     */
    private void spawnFalling(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setBounds(0, 0, 250, 100);
                    blocks.get(p).setPath(random.nextBoolean() ? -100 : 600,
                            Level.scale / 2.0f + random.nextFloat() * 200.0f,
                            25 + random.nextFloat() * 487.0f,
                            Level.scale - random.nextFloat() * 100.0f, 150);
                    blocks.get(p).setDelay(i * 15.1f);
                    blocks.get(p).activate(true, true, true, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * All sliders share the spawn point (256, Level.scale - 100) and a path from x 600 to (256,
     * Level.scale - 60). Only their delay i separates them, 0 to 9 in wave 1. They are the only
     * blocks activated with false as the second flag.
     */
    private void spawnSliders(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setSpawn(256, Level.scale - 100, 15, 0.5f, 200);
                    blocks.get(p).setPath(600, Level.scale - 100, 256, Level.scale - 100 + 40, 200);
                    blocks.get(p).setDelay(i);
                    blocks.get(p).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Finds an idle Missile with the same spare-append search as the block helpers; the launch
     * value is 70 plus up to 50, so 70 to 120.
     */
    private void launchMissile() {
        for (int p = 0; p < hazards.size(); p++) {
            if (hazards.size() == p + 1) {
                hazards.add(new Missile());
            }
            if (hazards.get(p).state == 0) {
                hazards.get(p).launch(70 + random.nextFloat() * 50);
                break;
            }
        }
    }

    @Override
    public List<Bullet2> getItems() {
        // Returns the inherited list itself, so callers see and change the live pool; the getters
        // below do the same.
        return items;
    }

    @Override
    public void update(float deltaTime) {
        switch (state) {
            case 1:
                break;
            case 2:
                // Intro time adds up every frame; once it passes 2 seconds the stage switches to
                // waves with step 1 and a zeroed timer.
                elapsed += deltaTime;
                if (elapsed > 2) {
                    state = 0;
                    step = 1;
                    elapsed = 0;
                }
                break;

            case 0:
                // All counts are taken before this frame's spawns, so a wave spawned on this frame
                // does not count toward the missile check below until the next frame.
                int blockCount = 0;
                int hazardCount = 0;
                int projectileCount = 0;

                int blockSize = blocks.size();
                int itemsSize = items.size();
                int hazardsSize = hazards.size();
                int projectileSize = projectiles.size();

                for (int i = 0; i < blockSize; i++) {
                    if (blocks.get(i).state != 0) blockCount++;
                }
                // Items are counted as blocks, so live items also hold back the next wave and let
                // missiles launch.
                for (int i = 0; i < itemsSize; i++) {
                    if (items.get(i).state != 0) blockCount++;
                }
                for (int i = 0; i < projectileSize; i++) {
                    if (projectiles.get(i).state != 0) projectileCount++;
                }
                for (int i = 0; i < hazardsSize; i++) {
                    if (hazards.get(i).state != 0) hazardCount++;
                }

                // the next wave starts once the field has been clear for a second
                if (blockCount == 0 && hazardCount == 0 && projectileCount == 0) {
                    // elapsed is not cleared when the field fills again, so the second is summed
                    // over all clear frames since the last wave.
                    elapsed += deltaTime;
                }

                if (elapsed > 1) {
                    switch (step) {
                        case 0: {
                            // Step 0 is reached only after wave 4, so this ends the stage, since
                            // state 1 does nothing in update.
                            state = 1;
                            break;
                        }
                        case 1: {
                            scaleX = 3;
                            scaleY = 5;

                            spawnSliders(10);
                            spawnFalling(5);

                            // Zeroing elapsed makes the next wave wait for a fresh second of clear
                            // field.
                            elapsed = 0;
                            step = 2;
                            break;
                        }
                        case 2: {
                            scaleX = 3;
                            scaleY = 5;

                            spawnRow(8);
                            spawnRowLeft(8);

                            elapsed = 0;
                            step = 3;
                            break;
                        }
                        case 3: {
                            scaleX = 3;
                            scaleY = 5;

                            spawnGrid(3, 3, 25, (Level.scale - 25 - 10), -300, 0);
                            spawnGridBounce(3, 3, 25, (Level.scale - 25 - 10), 600, 0);

                            elapsed = 0;
                            step = 4;
                            break;
                        }
                        case 4: {
                            scaleX = 2;
                            scaleY = 3;

                            spawnFalling(5);

                            elapsed = 0;
                            step = 0;
                            break;
                        }
                    }
                }

                // The timer runs even while the field is empty, but missiles launch only while
                // blocks or items are live. Resetting to a random value under 2 makes each later
                // gap between about 3 and 5 seconds.
                spawnTimer += deltaTime;

                // The first missile needs more than 5 seconds in state 0 plus a live block or
                // item; if the timer passed 5 while the field was empty, a missile fires on the
                // first frame something is live.
                if (spawnTimer > 5 && blockCount > 0) {
                    launchMissile();
                    spawnTimer = random.nextFloat() * 2.0f;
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
