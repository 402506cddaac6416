/*
 * Runs a scripted sequence of block waves for one stage. update first waits out a start-up pause,
 * then fires one wave step at a time, and each step waits until the blocks, items and projectiles
 * lists have had nothing active for more than 1. Every wave helper takes idle blocks from the
 * shared blocks list, extending it when needed, and sets each block's path, delay and activation.
 * The step counter goes 1, 2, 3, 4 and then 0. Reaching step 0 switches state to 1, after which
 * update does nothing more, and getState exposes that progress.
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

public class SpawnLevelOne extends StageBase {
    static final String tag = SpawnLevelOne.class.getSimpleName();
    /**
     * step chooses the next wave inside update. Its value 0 ends the script only after the
     * start-up pause, because that pause sets it to 1 before any wave check runs.
     */
    byte step = 0;
    /**
     * elapsed times both the start-up pause and the idle gap between waves, and every transition
     * resets it to 0.
     */
    float elapsed;

    public SpawnLevelOne() {

        // Each pool starts with one element so the spawn helpers' search loops have a first index
        // to look at; with an empty blocks list every helper would spawn nothing.
        blocks = new ArrayList<Block>();
        projectiles = new ArrayList<Spinner>();
        blocks.add(new Block());
        projectiles.add(new Spinner());
        // State 2 is the start-up pause, handled at the end of update.
        state = 2;
        blockType = 5;

        Logger.info(tag, " START ");
    }

    /**
     * Spawns quantity blocks that slide along one line just below Level.scale, from x 600 to x
     * 427, staggered by 1.025 each; with 8 blocks the last delay is 7 * 1.025 = 7.175.
     */
    private void spawnLeftWave(int quantity) {
        for (int i = 0; i < quantity; i++) {
            int block = 0;
            while (block < blocks.size()) {
                // Reaching the last element appends a new Block, so the search can go past every
                // busy block instead of running off the end; the list grows until a block with
                // state 0 turns up.
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                // Only state 0 marks a block as free, and the break means each pass of the outer
                // loop claims a single block.
                if (blocks.get(block).state == 0) {
                    blocks.get(block).setBounds(0, 0, -50f, 60f);
                    blocks.get(block).setPath(600f, Level.scale - 25f - 10f, 427f, Level.scale - 25f - 10f, 100f);
                    blocks.get(block).setDelay(i * 1.025f);
                    // The last two arguments are random picks: a byte in 0..2 and an int in 1..4.
                    blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }

                block++;
            }
        }
    }

    /**
     * Lays out x columns by y rows on a 60-unit pitch, rightward from sx and downward from sy. For
     * spawnGrid(3, 3, 25, ...) the columns sit at 25, 85 and 145 (endX 205), the rows at sy, sy -
     * 60 and sy - 120, and botHeight is 522 - 60 * 3 = 342.
     */
    private void spawnGrid(int x, int y, float sx, float sy, float osx, float osy) {
        float bPosX = sx;
        float endX = sx + (50 + 10) * x;
        float bPosY = sy;
        float endY = sy - (50f + 10f) * y;
        float botHeight = 512f + 10f - (50f + 10f) * x;

        while (bPosY > endY) {
            // bPosX is reset at the top of each row so every row starts again at sx.
            bPosX = sx;
            while (bPosX < endX) {
                int block = 0;
                while (block < blocks.size()) {
                    if (blocks.size() == block + 1) {
                        blocks.add(new Block());
                    }

                    if (blocks.get(block).state == 0) {
                        blocks.get(block).setGridMotion(bPosX, bPosY, 50f, 40f, botHeight, 80f);
                        // The path ends on the slot itself, so osx and osy only set where the
                        // block comes from; the -300 in step 3 brings it in from the left.
                        blocks.get(block).setPath(bPosX + osx, bPosY + osy, bPosX, bPosY, 300f);
                        blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                        break;
                    }

                    block++;
                }
                bPosX += 50f + 10f;
            }
            bPosY -= 50f + 10f;
        }
    }

    /**
     * Mirrors spawnLeftWave. Blocks travel from x -100 to x 85 on the same line, and the third
     * bounds value is positive instead of negative.
     */
    private void spawnRightWave(int quantity) {
        for (int i = 0; i < quantity; i++) {
            int block = 0;
            while (block < blocks.size()) {
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setBounds(0, 0, 50f, 60f);
                    blocks.get(block).setPath(-100f, Level.scale - 25f - 10f, 85f, Level.scale - 25f - 10f, 100f);
                    blocks.get(block).setDelay(i * 1.025f);
                    blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }

                block++;
            }
        }
    }

    /**
     * Uses the same layout as spawnGrid, but every block gets a delay of 20. Step 3 calls both
     * with the same sx and sy, so this copy enters from 600 to the right and heads for the same
     * slots after that delay.
     */
    private void spawnGridAlt(int x, int y, float sx, float sy, float osx, float osy) {
        float bPosX = sx;
        float endX = sx + (50 + 10) * x;
        float bPosY = sy;
        float endY = sy - (50f + 10f) * y;
        float botHeight = 512f + 10f - (50f + 10f) * x;

        while (bPosY > endY) {
            bPosX = sx;
            while (bPosX < endX) {
                int block = 0;
                while (block < blocks.size()) {
                    if (blocks.size() == block + 1) {
                        blocks.add(new Block());
                    }

                    if (blocks.get(block).state == 0) {
                        blocks.get(block).setGridMotion(bPosX, bPosY, 50f, 40f, botHeight, 80f);
                        blocks.get(block).setPath(bPosX + osx, bPosY + osy, bPosX, bPosY, 300f);
                        blocks.get(block).setDelay(20f);
                        blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                        break;
                    }

                    block++;
                }
                bPosX += 50f + 10f;
            }
            bPosY -= 50f + 10f;
        }
    }

    /**
     * Each block starts on a random side (x -100 or 600), at a height from Level.scale / 2 up to
     * 200 above it. It heads for a random x in 25..512 near the top and is the only spawn in this
     * stage activated with the third flag set. Delays 15.1 apart spread five of them from 0 to
     * 60.4.
     */
    private void spawnFloating(int quantity) {
        for (int i = 0; i < quantity; i++) {
            int block = 0;
            while (block < blocks.size()) {
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setBounds(0, 0, 250f, 100f);
                    blocks.get(block).setPath(random.nextBoolean() ? -100f : 600f, Level.scale / 2f + random.nextFloat() * 200f, 25f + random.nextFloat() * 487f, Level.scale - random.nextFloat() * 100f, 150f);
                    blocks.get(block).setDelay(i * 15.1f);
                    blocks.get(block).activate(true, false, true, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }

                block++;
            }
        }
    }

    /**
     * Every block flies from (600, Level.scale - 100) to the centre x 256 at Level.scale - 60,
     * with setSpawn also fixed at x 256; setDelay(i) staggers them by 1 each.
     */
    private void spawnBars(int quantity) {
        for (int i = 0; i < quantity; i++) {
            int block = 0;
            while (block < blocks.size()) {
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setSpawn(512f / 2f, Level.scale - 100f, 15f, 0.5f, 200f);
                    blocks.get(block).setPath(600, Level.scale - 100, 512f / 2f, Level.scale - 60f, 200f);
                    blocks.get(block).setDelay(i);
                    blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }

                block++;
            }
        }
    }

    /**
     * Follows the floating path but uses block type 2 instead of blockType and delays 1.8 apart,
     * so ten of them span 0 to 16.2.
     */
    private void spawnRandom(int quantity) {
        for (int i = 0; i < quantity; i++) {
            int block = 0;
            while (block < blocks.size()) {
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setBounds(0, 0, 0, 400f);
                    blocks.get(block).setPath(random.nextBoolean() ? -100f : 600f, Level.scale / 2f + random.nextFloat() * 200f, 25f + random.nextFloat() * 487f, Level.scale - random.nextFloat() * 100f, 150f);
                    blocks.get(block).setDelay(i * 1.8f);
                    blocks.get(block).activate(true, false, false, 2, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }

                block++;
            }
        }
    }

    @Override
    public List<Bullet2> getItems() {
        return items;
    }

    @Override
    public void update(float deltaTime) {
        switch (state) {
            case 0:
                // Blocks and items share one active count and projectiles have their own, but both
                // must be zero for the idle timer to run.
                int activeCount = 0;
                int temp = blocks.size();
                int temp2 = items.size();
                int temp3 = projectiles.size();
                for (int i = 0; i < temp; i++) {
                    activeCount = blocks.get(i).state != 0 ? activeCount + 1 : activeCount;
                }
                for (int i = 0; i < temp2; i++) {
                    activeCount = items.get(i).state != 0 ? activeCount + 1 : activeCount;
                }

                int activeProjectiles = 0;
                for (int i = 0; i < temp3; i++) {
                    activeProjectiles = projectiles.get(i).state != 0 ? activeProjectiles + 1 : activeProjectiles;
                }

                // time only runs while nothing is active; the next wave comes after more than a second of it
                if (activeCount == 0 && activeProjectiles == 0) {
                    elapsed += deltaTime;
                }

                // A wave step runs once elapsed passes 1. Every step except 0 resets elapsed, so
                // the next step waits for the field to clear again.
                if (elapsed > 1f) {
                    switch (step) {
                        case 0: {
                            // Step 0 ends the script: state 1 has no case in this switch, so later
                            // calls do nothing.
                            this.state = 1;
                            break;
                        }
                        case 1: {
                            // scaleX and scaleY are set before each wave; only step 4 lowers them,
                            // to 2 and 3.
                            scaleX = 3f;
                            scaleY = 5f;
                            // Step 1 queues 20 blocks at once: 10 bars and 10 random fliers.
                            spawnBars(10);
                            spawnRandom(10);
                            elapsed = 0f;
                            step = 2;
                            break;
                        }
                        case 2: {
                            scaleX = 3f;
                            scaleY = 5f;
                            spawnLeftWave(8);
                            spawnRightWave(8);
                            elapsed = 0f;
                            step = 3;
                            break;
                        }
                        case 3: {
                            scaleX = 3f;
                            scaleY = 5f;
                            spawnGrid(3, 3, 25f, Level.scale - 25f - 10f, -300f, 0f);
                            spawnGridAlt(3, 3, 25f, Level.scale - 25f - 10f, 600f, 0f);
                            elapsed = 0f;
                            step = 4;
                            break;
                        }
                        case 4: {
                            scaleX = 2f;
                            scaleY = 3f;
                            spawnFloating(5);
                            elapsed = 0f;
                            // Going back to step 0 means the next idle second ends the stage
                            // rather than repeating the waves.
                            step = 0;
                            break;
                        }
                    }
                }
                break;
            case 2:
                // initial pause before the first wave
                elapsed += deltaTime;
                if (elapsed > 2f) {
                    state = 0;
                    // Step 1 is set here so the first wave check spawns bars instead of ending the
                    // stage at once.
                    step = 1;
                    elapsed = 0f;
                }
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
    public byte getState() { return state; }
}
