/*
 * Runs a timed sequence of four block waves using a pool of reusable Block objects. The
 * constructor starts in state 2, a two-second lead-in that update counts down before switching to
 * state 0 at stage 1. In state 0 each update counts the active blocks and items. Once none have
 * been active for over a second, the current stage spawns its wave through one of the spawn
 * helpers, resets the timer and moves to the next stage, so waves 1 to 4 run in order. After wave
 * 4 the stage returns to 0, and the next clear field sets state 1, which update does not act on.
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

public class WaveSequenceA extends StageBase {
    static final String TAG = WaveSequenceA.class.getSimpleName();

    /**
     * Selects what state 0 does next: 1 to 4 pick a wave, and 0 ends the sequence. Only update
     * writes it.
     */
    byte stage = 0;

    /**
     * Seconds counted by update: the lead-in in state 2, and in state 0 the time the field has
     * been clear. It is reset to 0 on each wave and on leaving the lead-in.
     */
    float elapsed;

    public WaveSequenceA() {
        // The pool starts with one block because the spawn loops only run while j is below the
        // list size. With an empty list they would never find or add a block.
        blocks = new ArrayList<Block>();
        blocks.add(new Block());
        state = 2;
        Logger.info(TAG, " START ");
    }

    /**
     * Activates qty blocks with identical spawn and path settings, from x 600 to x 256 at
     * Level.scale - 25. They are staggered only by setDelay(i), so for qty 5 the delays are 0, 1,
     * 2, 3 and 4.
     */
    private void spawnRow(int qty) {
        int i, j;
        for (i = 0; i < qty; i++) {
            // reuse the first inactive block, growing the pool when its last entry is reached
            for (j = 0; j < blocks.size(); j++) {
                // Appending when j is the last index lets the loop go one index further, so a
                // fresh block is checked when all earlier ones are busy. The pool grows by one
                // even when that last entry turns out to be free.
                if (blocks.size() == j + 1)
                    blocks.add(new Block());
                if (blocks.get(j).state != 0)
                    continue;
                blocks.get(j).setSpawn(256.0f, Level.scale - 25.0f, 10.0f, 0.5f, 200.0f);
                blocks.get(j).setPath(600.0f, Level.scale - 25.0f, 256.0f, Level.scale
                        - 25.0f, 200.0f);
                blocks.get(j).setDelay(i);
                // random.nextInt(3) yields 0 to 2, cast to byte, and random.nextInt(4) yields 0 to
                // 3.
                blocks.get(j).activate(true, false, false, blockType,
                        (byte) random.nextInt(3), random.nextInt(4));
                // Stopping at the first free block means each pass of i activates exactly one
                // block.
                break;
            }
        }
    }

    /**
     * Fills a qtyX by qtyY grid on a 60-unit pitch (50 plus 10), going right across a row and then
     * down a row. With update's call (3, 3, 25, ...), xLimit is 205, so columns are at x 25, 85
     * and 145 and rows at yMin, yMin - 60 and yMin - 120, giving nine blocks.
     */
    private void spawnBlock(int qtyX, int qtyY, float xMin, float yMin, float offsetX, float offsetY) {
        float x = xMin;
        float y = yMin;
        float xLimit = xMin + (50.0f + 10.0f) * qtyX;
        float yLimit = yMin - (50.0f + 10.0f) * qtyY;
        // Equals 522 minus the grid width, e.g. 522 - 180 = 342 for three columns. The same value
        // goes to every cell's setGridMotion.
        float range = (512 + 10.0f) - (50.0f + 10.0f) * qtyX;

        while (y > yLimit) {
            while (x < xLimit) {
                for (int j = 0; j < blocks.size(); j++) {
                    if (blocks.size() == j + 1)
                        blocks.add(new Block());
                    if (blocks.get(j).state != 0)
                        continue;
                    blocks.get(j).setGridMotion(x, y, 50.0f, 50.0f, range, 50.0f);
                    // The first point of the path is the cell shifted by offsetX and offsetY, and
                    // the second is the cell itself.
                    blocks.get(j).setPath(x + offsetX, y + offsetY, x, y, 300.0f);
                    blocks.get(j).activate(true, false, false, blockType,
                            (byte) random.nextInt(3), random.nextInt(4));
                    break;
                }
                x += 50.0f + 10.0f;
            }
            // x must return to xMin before the next row; otherwise the inner loop would end at
            // once on every row after the first.
            x = xMin;
            y -= 50.0f + 10.0f;
        }
    }

    /**
     * Activates qty blocks with 70 by 40 bounds on a path from x -300 to x 200 at Level.scale -
     * 25. They are spaced by setDelay(i * 1.1f), giving 0, 1.1, 2.2, 3.3, 4.4 and 5.5 for six
     * blocks.
     */
    private void spawnDrop(int qty) {
        int i, j;
        for (i = 0; i < qty; i++) {
            for (j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1)
                    blocks.add(new Block());
                if (blocks.get(j).state != 0)
                    continue;
                blocks.get(j).setBounds(0.0f, 0.0f, 70.0f, 40.0f);
                blocks.get(j).setPath(-300.0f, Level.scale - 25.0f, 200.0f, Level.scale
                        - 25.0f, 200.0f);
                blocks.get(j).setDelay(i * 1.1f);
                blocks.get(j).activate(true, false, false, blockType,
                        (byte) random.nextInt(3), random.nextInt(4));
                break;
            }
        }
    }

    /**
     * Same grid fill and block settings as spawnBlock. Update calls it with four columns, at x 25,
     * 85, 145 and 205 with range 282, and with path offsets of 200 on both axes.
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
                    blocks.get(j).setGridMotion(x, y, 50.0f, 50.0f, range, 50.0f);
                    blocks.get(j).setPath(x + offsetX, y + offsetY, x, y, 300.0f);
                    blocks.get(j).activate(true, false, false, blockType,
                            (byte) random.nextInt(3), random.nextInt(4));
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

        // State 1 has no branch, so once the sequence ends this method changes nothing.
        switch (state) {
            case 0:
                int j;
                // Despite their names, these hold list sizes. The loops below leave j as the count
                // of blocks and items whose state is non-zero.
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
                // Each spawning case resets elapsed to 0, so the next wave needs its own clear
                // second.
                if (elapsed > 1) {
                    switch (stage) {
                        // Reached only after wave 4. It leaves elapsed unchanged and switches to
                        // state 1.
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
                // After more than two seconds of lead-in, the sequence enters state 0 at stage 1
                // with the timer cleared.
                if (elapsed > 2) {
                    state = 0;
                    stage = 1;
                    elapsed = 0;
                }
                break;
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see and can change the pool the
     * spawners reuse.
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
