/*
 * Runs a stage through a two-second lead-in, then four block waves. Each wave spawns once no block
 * or item has been active for more than a second, and after the fourth wave the next empty field
 * sets state to 1. Blocks are pooled: every spawner claims the first block whose state is 0,
 * appending a new Block when its scan reaches the last element. It then sets bounds or grid
 * motion, a path, a delay and activation flags on that block. update is the only caller of the
 * spawners, and phase decides which of them run.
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

public class RowLevel extends StageBase {
    static final String TAG = RowLevel.class.getSimpleName();
    /**
     * Next wave to spawn. It is set to 1 when the lead-in ends, and phase 4 wraps it back to 0.
     */
    byte phase = 0;
    /**
     * In state 2 this is lead-in time; in state 0 it is time with the field empty, zeroed after
     * each wave spawns.
     */
    float timer;


    public RowLevel() {
        blocks = new ArrayList<>();
        // Seeded with one block because the spawn scans append only inside their loop, so an empty
        // list would never spawn anything.
        blocks.add(new Block());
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
                int blockCount = blocks.size();
                int bulletCount = items.size();
                // Tallies blocks and items whose state is not 0. Only when the tally is 0 does the
                // break timer move.
                int count = 0;
                for (int i = 0; i < blockCount; i++) {
                    count = blocks.get(i).state == 0 ? count : count + 1;
                }
                for (int i = 0; i < bulletCount; i++) {
                    count = items.get(i).state == 0 ? count : count + 1;
                }
                // timer is not reset when the field refills, so the one-second wait can be split
                // over several empty spells.
                if (count == 0) {
                    timer += deltaTime;
                }
                if (timer > 1) {
                    switch (phase) {
                        case 0:
                            // update has no case for state 1, so nothing further happens here once
                            // it is set.
                            state = 1;
                            break;
                        case 1:
                            scaleX = 3f;
                            // Six columns at x = 25 to 325 (offsetX 385) by six rows gives 36
                            // blocks, with middle 522 - 360 = 162. Each path starts 25 right and
                            // 200 up from its cell.
                            spawnGrid(6, 6, 25, Level.scale - 25 - 10, 25, 200);
                            timer = 0;
                            phase = 2;
                            break;
                        case 2:
                            scaleX = 2f;
                            // Both rows share one phase. The left delays run 11 to 20 and the
                            // right delays 0 to 9, so the two sets never share a delay value.
                            spawnLeftRow(10);
                            spawnRightRow(10);
                            timer = 0;
                            phase = 3;
                            break;
                        case 3:
                            scaleX = 2f;
                            // A 3 by 3 grid from the same corner gives 9 blocks with middle 342,
                            // and 6 scatter blocks are added on top.
                            spawnRightGrid(3, 3, 25, Level.scale - 25 - 10, 200, 200);
                            spawnScatter(6);
                            timer = 0;
                            phase = 4;
                            break;
                        case 4:
                            scaleX = 2f;
                            // Fifteen blocks with delays of 0 to 15.4, the last wave before phase
                            // 0.
                            spawnTopRow(15);
                            timer = 0;
                            phase = 0;
                            break;
                    }
                }

                break;
            // short pause before the first wave
            case 2:
                timer += deltaTime;
                // After more than 2 seconds state 0 starts at phase 1, and the first wave then
                // spawns once the empty-field timer passes 1.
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
     * Claims one block per cell, stepping 60 right from startX and down from startY, which doubles
     * as the row cursor. Paths start velocityX and velocityY away from each cell and end on it.
     */
    private void spawnGrid(int cols, int rows, float startX, float startY, float velocityX, float velocityY) {
        float offsetX = startX + (50f + 10) * cols;
        float offsetY = startY - (50f + 10) * rows;
        float middle = 512f + 10 - (50f + 10) * cols;

        for ( ; startY > offsetY; startY -= 50f + 10) {
            for (float x = startX; x < offsetX; x += 50f + 10) {
                for (int i = 0; i < blocks.size(); i++) {
                    // Appending when the scan reaches the last index lets the loop run one element
                    // further, so a block with state 0 is always found.
                    if (blocks.size() == i + 1) {
                        blocks.add(new Block());
                    }
                    if (blocks.get(i).state == 0) {
                        blocks.get(i).setGridMotion(x, startY, 20, 20, middle, 50);
                        blocks.get(i).setPath(x + velocityX, startY + velocityY, x, startY, 300);
                        // The last argument is random.nextInt(4), which is 0 to 3, where every
                        // other spawner here passes 1 to 4.
                        blocks.get(i).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4));
                        break;
                    }
                }
            }

        }
    }

    /**
     * The layout matches spawnGrid, but grid motion receives 60, 60 instead of 20, 20, and
     * activation receives 1 to 4.
     */
    private void spawnRightGrid(int cols, int rows, float startX, float startY, float velocityX, float velocityY) {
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
                        blocks.get(i).setGridMotion(x, startY, 60, 60, middle, 50);
                        blocks.get(i).setPath(x + velocityX, startY + velocityY, x, startY, 300);
                        blocks.get(i).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
            }
        }
    }

    private void spawnLeftRow(int rows) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(j).state == 0) {
                    // Spawn and path sit at x = 150, which mirrors spawnRightRow's 362 about x =
                    // 256. The sign of the 0.9 argument is flipped to match.
                    blocks.get(j).setSpawn(150, Level.scale - 25, 25, 0.9f, 70);
                    blocks.get(j).setPath(150f, Level.scale + 25, 150, Level.scale - 25, 200);
                    // The delay offset of 11 pushes this row past the 0 to 9 delays of the right
                    // row spawned in the same phase.
                    blocks.get(j).setDelay(i + 11f);
                    blocks.get(j).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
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
                    blocks.get(j).setSpawn(362, Level.scale - 25, 25, -0.9f, 70);
                    blocks.get(j).setPath(362f, Level.scale + 25, 362, Level.scale - 25, 200);
                    // Delays 0 to rows - 1, with every path ending at Level.scale - 25.
                    blocks.get(j).setDelay(i);
                    blocks.get(j).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }
    private void spawnScatter(int amount) {
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 50, 150);
                    // Start x is -100 or 600 and start y lies in [Level.scale / 2, Level.scale / 2
                    // + 200). The end x falls in [25, 512) and the end y in (Level.scale - 100,
                    // Level.scale].
                    blocks.get(j).setPath(random.nextBoolean() ? -100 : 600, Level.scale / 2f + random.nextFloat() * 200, 25 + random.nextFloat() * 487, Level.scale - random.nextFloat() * 100, 150);
                    blocks.get(j).setDelay(i * 2.5f);
                    // Only this spawner passes true as the second activation flag. Delays step by
                    // 2.5, giving 0 to 12.5 for phase 3's 6 blocks.
                    blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    private void spawnTopRow(int cols) {
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) {
                    blocks.add(new Block());
                }
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 80, 55);
                    // Every block runs from x = 600 to x = 200 at Level.scale - 25, staggered by
                    // 1.1 per index.
                    blocks.get(j).setPath(600f, Level.scale - 25, 200, Level.scale - 25, 200);
                    blocks.get(j).setDelay(i * 1.1f);
                    blocks.get(j).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }
}
