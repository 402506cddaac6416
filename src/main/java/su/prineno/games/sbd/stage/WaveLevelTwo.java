/*
 * Runs a stage as a sequence of four block waves with missiles fired at intervals. The constructor
 * seeds each pool with one entity and starts in an intro state. update waits two seconds, then
 * spawns the next wave each time the field of blocks, items, hazards and projectiles has been
 * clear for a summed second. After wave 4 it stops in state 1. Every block spawn helper reuses the
 * first Block with state 0 it reaches, appending a spare whenever its search reaches the last
 * index. The getters return the live pools.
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

public class WaveLevelTwo extends StageBase {
    static final String LOG_TAG = WaveLevelTwo.class.getSimpleName();

    /**
     * Intro time in state 2, then clear-field time in state 0, zeroed after each wave.
     */
    float elapsed;
    /**
     * Next wave to spawn, 1 to 4; set to 1 when the intro ends, and 0 means all waves are done.
     */
    byte step = 0;

    /**
     * Seconds toward the next missile, counted from state 0's start or the last launch.
     */
    float spawnTimer;

    public WaveLevelTwo() {

        // One seed entry per pool is needed because the spawn searches iterate the list, and an
        // empty list would give them nothing to reuse or extend.
        blocks = new ArrayList<Block>();
        hazards = new ArrayList<Missile>();
        projectiles = new ArrayList<Spinner>();

        blocks.add(new Block());
        hazards.add(new Missile());
        projectiles.add(new Spinner());

        // 2 is the intro delay, 0 runs waves, 1 is finished with no further work in update.
        state = 2;
        blockType = 5;
        Logger.info(LOG_TAG, " START ");
    }

    /**
     * Queues count blocks on the top row (y = Level.scale - 35) with a path from x 600 to x 427
     * and a path value of 50. Block i waits i * 1.025, so wave 2's 20 blocks span 0 to 19.475.
     */
    private void spawnRow(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                // keep a spare pooled block at the end of the list
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                // Because the spare is appended before this check, a search that finds no earlier
                // free block goes on to the new one; the break uses exactly one block per count.
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setBounds(0, 0, -50, 60);
                    blocks.get(p).setPath(600, (Level.scale - 25 - 10), 427, (Level.scale - 25 - 10), 50);
                    blocks.get(p).setDelay(i * 1.025f);
                    blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Grid with a pitch of 65 (50 plus 15), filled row by row from stX and stepping down 65. In
     * wave 1 (width 4, height 4, stX 25) the columns are 25, 90, 155 and 220, and the rows run
     * from stY to stY - 195, giving 16 blocks. stXend is 296 - 260 = 36.
     */
    private void spawnGrid(int width, int height, float stX, float stY, float outX, float outY) {
        float endX = stX + (50 + 15) * width;
        float endY = stY - (50 + 15) * height;
        float stXend = 281 + 15 - ((50 + 15) * width);
        while (stY > endY) {
            for (float xPos = stX; xPos < endX; xPos += 50 + 15) {
                for (int p = 0; p < blocks.size(); p++) {
                    if (blocks.size() == p + 1) {
                        blocks.add(new Block());
                    }
                    if (blocks.get(p).state == 0) {
                        blocks.get(p).setGridMotion(xPos, stY, 30, 70, stXend, 8 * 10);
                        // The path starts at the cell shifted by (outX, outY) and ends at the
                        // cell, so wave 1's outY of 200 starts each block 200 higher in y.
                        blocks.get(p).setPath(xPos + outX, stY + outY, xPos, stY, 300);
                        blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
            }
            stY -= 50 + 15;
        }
    }

    /**
     * Sends blocks from a random side (x -100 or 600) toward a random point near the top, with the
     * same random path as spawnFalling. The delays are i * 1.1 from 0, so wave 1's 5 blocks get 0
     * to 4.4.
     */
    private void spawnRowLeft(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setBounds(0, 0, 100, 70);
                    // Start y runs from Level.scale / 2 up to 200 above it; target x is 25 to 512
                    // and target y lies within 100 below Level.scale.
                    blocks.get(p).setPath(random.nextBoolean() ? -100 : 600,
                            Level.scale / 2.0f + random.nextFloat() * 200.0f,
                            25 + random.nextFloat() * 487.0f,
                            Level.scale - random.nextFloat() * 100.0f, 150);
                    blocks.get(p).setDelay(i * 1.1f);
                    blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Grid with a pitch of 58 and a delay of 10 on every block. In wave 4 (width 2, height 3, stX
     * 25) it gives columns 25 and 83, rows stY, stY - 58 and stY - 116, six blocks and stXend 289
     * - 116 = 173.
     */
    private void spawnGridBounce(int width, int height, float stX, float stY, float outX, float outY) {
        float endX = stX + (50 + 8) * width;
        float endY = stY - (50 + 8) * height;
        float stXend = 281 + 8 - ((50 + 8) * width);
        while (stY > endY) {
            for (float xPos = stX; xPos < endX; xPos += 50 + 8) {
                for (int p = 0; p < blocks.size(); p++) {
                    if (blocks.size() == p + 1) {
                        blocks.add(new Block());
                    }
                    if (blocks.get(p).state == 0) {
                        blocks.get(p).setGridMotion(xPos, stY, 30, 70, stXend, 8 * 10);
                        blocks.get(p).setPath(xPos + outX, stY + outY, xPos, stY, 300);
                        blocks.get(p).setDelay(10);
                        blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
            }
            stY -= 50 + 8;
        }
    }

    /**
     * Uses the same random path as spawnRowLeft, but delays start at 10: 10 + i * 1.1 gives wave
     * 2's 5 blocks 10, 11.1, 12.2, 13.3 and 14.4.
     */
    private void spawnFalling(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setBounds(0, 0, 100, 70);
                    blocks.get(p).setPath(random.nextBoolean() ? -100 : 600,
                            Level.scale / 2.0f + random.nextFloat() * 200.0f,
                            25 + random.nextFloat() * 487.0f,
                            Level.scale - random.nextFloat() * 100.0f, 150);
                    blocks.get(p).setDelay(10 + i * 1.1f);
                    blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Same as spawnGridBounce except for a delay of 20. In wave 4 it shares spawnGrid's stX 256
     * and outX 600, but its 58 pitch puts the second column at 314 against spawnGrid's 321.
     */
    private void spawnFallingGrid(int width, int height, float stX, float stY, float outX, float outY) {
        float endX = stX + (50 + 8) * width;
        float endY = stY - (50 + 8) * height;
        float stXend = 281 + 8 - ((50 + 8) * width);
        while (stY > endY) {
            for (float xPos = stX; xPos < endX; xPos += 50 + 8) {
                for (int p = 0; p < blocks.size(); p++) {
                    if (blocks.size() == p + 1) {
                        blocks.add(new Block());
                    }
                    if (blocks.get(p).state == 0) {
                        blocks.get(p).setGridMotion(xPos, stY, 30, 70, stXend, 8 * 10);
                        blocks.get(p).setPath(xPos + outX, stY + outY, xPos, stY, 300);
                        blocks.get(p).setDelay(20);
                        blocks.get(p).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
            }
            stY -= 50 + 8;
        }
    }

    /**
     * All sliders share spawn point (256, Level.scale - 100) and a path from x 600 to (256,
     * Level.scale - 60). Only the delay i * 1.5 separates them, 0 to 28.5 for wave 3's 20.
     */
    private void spawnSliders(int count) {
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < blocks.size(); p++) {
                if (blocks.size() == p + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(p).state == 0) {
                    blocks.get(p).setSpawn(256, Level.scale - 100, 15, 0.3f, 220);
                    blocks.get(p).setPath(600, Level.scale - 100, 256, Level.scale - 100 + 40, 200);
                    blocks.get(p).setDelay(i * 1.5f);
                    blocks.get(p).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Finds an idle Missile with the spare-append search; the launch value ranges from 75 to 125.
     */
    private void launchMissile() {
        for (int p = 0; p < hazards.size(); p++) {
            if (hazards.size() == p + 1) {
                hazards.add(new Missile());
            }
            if (hazards.get(p).state == 0) {
                hazards.get(p).launch(75 + random.nextFloat() * 50);
                break;
            }
        }
    }

    @Override
    public List<Bullet2> getItems() {
        // Returns the inherited list itself, so changes by the caller reach the live pool; the
        // getters below do the same.
        return items;
    }

    @Override
    public void update(float deltaTime) {
        switch (state) {
            case 1:
                break;
            case 2:
                // Intro time adds up every frame; past 2 seconds the stage switches to state 0
                // with wave 1 next and a zeroed timer.
                elapsed += deltaTime;
                if (elapsed > 2) {
                    state = 0;
                    step = 1;
                    elapsed = 0;
                }
                break;

            case 0:
                // Counts come from before this frame's spawns. Live items add to blockCount, so
                // items also hold back the next wave and let missiles launch.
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
                    // elapsed is not reset when the field fills again, so the second is summed
                    // over clear frames since the last wave.
                    elapsed += deltaTime;
                }

                if (elapsed > 1) {
                    switch (step) {
                        case 0: {
                            // Reached only after wave 4 sets step to 0; state 1 then leaves update
                            // with nothing to do.
                            state = 1;
                            break;
                        }
                        case 1: {
                            scaleX = 3;
                            scaleY = 5;
                            spawnRowLeft(5);
                            spawnGrid(4, 4, 25, (Level.scale - 25 - 10), 0, 200);
                            // A zeroed elapsed makes the next wave wait for a new second of clear
                            // field.
                            elapsed = 0;
                            scaleY = 5;
                            step = 2;
                            break;
                        }
                        case 2: {
                            scaleX = 3;
                            scaleY = 5;
                            spawnRow(20);
                            spawnFalling(5);
                            elapsed = 0;
                            step = 3;
                            break;
                        }
                        case 3: {
                            scaleX = 3;
                            scaleY = 5;

                            spawnSliders(20);

                            elapsed = 0;
                            step = 4;
                            break;
                        }
                        case 4: {
                            scaleX = 3;
                            scaleY = 5;

                            // Three six-block grids: spawnGrid and spawnFallingGrid both enter
                            // from outX 600 at stX 256, and spawnGridBounce enters from -100 at
                            // stX 25, so 18 blocks in all.
                            spawnGrid(2, 3, 256, (Level.scale - 25 - 10), 600, 0);
                            spawnGridBounce(2, 3, 25, (Level.scale - 25 - 10), -100, 0);
                            spawnFallingGrid(2, 3, 256, (Level.scale - 25 - 10), 600, 0);

                            elapsed = 0;
                            step = 0;
                            break;
                        }
                    }
                }

                // Missiles launch only while blocks or items are live. The random reset below 2
                // makes each later gap about 3 to 5 seconds.
                spawnTimer += deltaTime;

                // The first launch needs more than 5 seconds in state 0 and a live block or item;
                // a timer that passed 5 while the field was empty fires as soon as something is
                // live.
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
