/*
 * Runs a four-wave block sequence that also launches Missile drones from a second pool while a
 * wave is in play. The constructor creates one-entry pools for blocks and hazards, sets scaleX to
 * 4 and starts in state 2, a two-second lead-in. In state 0, update counts the active blocks,
 * items and hazards; once all three have been inactive for over a second, the stage picks the next
 * wave: random row, grid, drop, then fast drop. Stage 0 after the last wave switches to state 1,
 * where update stops acting. Separately, spawnTimer triggers one drone launch each time it passes
 * seven seconds while blocks or items are active.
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

public class WaveSequenceC extends StageBase {
    static final String TAG = WaveSequenceC.class.getSimpleName();

    byte stage = 0;

    /**
     * Seconds counted by update: the lead-in in state 2, and in state 0 the time with no active
     * blocks, items or hazards.
     */
    float elapsed;

    /**
     * Runs through all of state 0, whether or not the field is clear. It is reset only when a
     * drone launches.
     */
    float spawnTimer;

    public WaveSequenceC() {
        blocks = new ArrayList<Block>();
        // The hazards list is built here with one Missile so that spawnDrone's search loop has an
        // entry to start from.
        hazards = new ArrayList<Missile>();
        blocks.add(new Block());
        hazards.add(new Missile());
        state = 2;
        scaleX = 4.0f;
        Logger.info(TAG, " START ");
    }

    /**
     * Each of the qty blocks gets 150 by 100 bounds and a random path, staggered by setDelay(i): 0
     * to 5 for six blocks.
     */
    private void spawnRow(int qty) {
        for (int i = 0; i < qty; i++) {
            // reuse the first inactive block, growing the pool when its last entry is reached
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1)
                    blocks.add(new Block());
                if (blocks.get(j).state != 0)
                    continue;
                blocks.get(j).setBounds(0, 0, 150.0f, 100.0f);
                // Starts at x -100 or 600, chosen by a coin flip, and y from Level.scale / 2 up to
                // 200 above it. Ends at a random x from 25 to just under 512, at Level.scale - 25.
                blocks.get(j).setPath(this.random.nextBoolean() ? -100 : 600,
                        Level.scale / 2.0f + random.nextFloat() * 200,
                        25.0f + random.nextFloat() * 487.0f,
                        Level.scale - 25.0f,
                        150.0f);
                blocks.get(j).setDelay(i);
                blocks.get(j).activate(true, false, false, blockType,
                        (byte) random.nextInt(3), random.nextInt(4) + 1);
                break;
            }
        }
    }

    /**
     * Fills a qtyX by qtyY grid on a 60-unit pitch, row by row, moving down each row. With
     * update's call (6, 2, 25, ...), xLimit is 385, so columns are at x 25, 85, 145, 205, 265 and
     * 325 across two rows, giving twelve blocks.
     */
    private void spawnBlock(int qtyX, int qtyY, float xMin, float yMin, float offsetX, float offsetY) {
        float x = xMin;
        float y = yMin;
        float xLimit = xMin + (50.0f + 10.0f) * qtyX;
        float yLimit = yMin - (50.0f + 10.0f) * qtyY;
        // 522 minus the grid width: for six columns, 522 - 360 = 162, the same for every cell.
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
            // x returns to xMin so each row walks the full width again.
            x = xMin;
            y -= 50.0f + 10.0f;
        }
    }

    /**
     * All qty blocks share one spawn and path, from x 600 to x 256 at Level.scale - 25. Delays of
     * 0 to 7 for eight blocks are the only difference between them.
     */
    private void spawnDrop(int qty) {
        for (int i = 0; i < qty; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1)
                    blocks.add(new Block());
                if (blocks.get(j).state != 0)
                    continue;
                blocks.get(j).setSpawn(256.0f, Level.scale - 25.0f, 10.0f, 0.5f, 200.0f);
                blocks.get(j).setPath(600.0f, Level.scale - 25.0f, 256.0f, Level.scale
                        - 25.0f, 200.0f);
                blocks.get(j).setDelay(i);
                blocks.get(j).activate(true, false, false, blockType,
                        (byte) random.nextInt(3), random.nextInt(4) + 1);
                break;
            }
        }
    }

    /**
     * Activates qty blocks with 70 by 40 bounds from x -300 to x 200 at Level.scale - 25, with
     * delays 0, 1.1, 2.2, 3.3, 4.4 and 5.5 for six.
     */
    private void spawnDropFast(int qty) {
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
     * Launches at most one drone per call, reusing the first Missile whose state is 0.
     */
    private void spawnDrone() {
        for (int i = 0; i < hazards.size(); i++) {
            // Appending at the last index lets the loop try one more entry, so a new Missile is
            // used when all others are active.
            if (hazards.size() == i + 1) {
                hazards.add(new Missile());
            }
            if (hazards.get(i).state == 0) {
                // The launch argument is drawn from 60 up to just under 90.
                hazards.get(i).launch(60 + this.random.nextFloat() * 30);
                break;
            }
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
        int hazardsActive;
        // State 1 has no branch, so update does nothing after the sequence ends.
        switch (state) {
            case 0:
                int j;
                blocksActive = blocks.size();
                itemsActive = items.size();
                hazardsActive = hazards.size();
                j = 0;
                for (int i = 0; i < blocksActive; i++) {
                    j = blocks.get(i).state != 0 ? j + 1 : j;
                }
                for (int i = 0; i < itemsActive; i++) {
                    j = items.get(i).state != 0 ? j + 1 : j;
                }
                // Hazards are counted apart in k: both counts gate the next wave, but drone
                // launches depend on j alone.
                int k = 0;
                for (int i = 0; i < hazardsActive; i++) {
                    k = hazards.get(i).state != 0 ? k + 1 : k;
                }
                // the next wave starts one second after the field is clear
                if (j == 0 && k == 0) {
                    elapsed += dT;
                }
                if (elapsed > 1) {
                    switch (stage) {
                        // Reached after the fast-drop wave. It ends the sequence without resetting
                        // elapsed.
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            spawnRow(6);
                            elapsed = 0;
                            stage = 2;
                            break;
                        case 2:
                            spawnBlock(6, 2, 25, Level.scale - 25.0f - 10.0f, 200, 200);
                            elapsed = 0;
                            stage = 3;
                            break;
                        case 3:
                            spawnDrop(8);
                            elapsed = 0;
                            stage = 4;
                            break;
                        case 4:
                            spawnDropFast(6);
                            elapsed = 0;
                            stage = 0;
                            break;
                    }
                }
                // drones are launched only while blocks or items are still active
                spawnTimer += dT;
                // Because spawnTimer keeps running while the field is clear, it may already be
                // over 7 when a wave appears, launching a drone on that wave's first active frame.
                if (spawnTimer > 7 && j > 0) {
                    spawnDrone();
                    // Restarting from 0 to 2 means the next drone needs more than 5 to 7 further
                    // seconds of state 0.
                    spawnTimer = this.random.nextFloat() * 2;
                }
                break;
            case 2:
                elapsed += dT;
                // After over two seconds of lead-in, stage 1 is set so the first clear second
                // spawns the random-row wave.
                if (elapsed > 2) {
                    state = 0;
                    stage = 1;
                    elapsed = 0;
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

    /**
     * Returns the live Missile pool, so callers share the entries spawnDrone reuses.
     */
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
