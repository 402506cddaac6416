/*
 * Runs a second stage with the same control flow as WaveLevelOne3: a two-second opening, then four
 * waves, each spawned once no block, item or missile has been live for over a second, then state
 * 1. The waves differ: a row of blocks sliding in from the left, paired columns converging on x
 * 256, a 3 by 3 grid with vertical bursts, and a long run of random side paths. Spawn helpers
 * reuse idle blocks from the shared pool, growing it by one when a search reaches the last entry.
 * Missiles launch from the hazards pool every few seconds while blocks or items are live.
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

public class WaveLevelTwo3 extends StageBase {

    static final String tag = WaveLevelTwo3.class.getSimpleName();

    /**
     * Phases 1 to 4 pick the next wave, and phase 0 ends the stage once the last wave clears.
     */
    byte phase = 0;

    /**
     * One seeded block and one seeded missile give the pool searches a first entry; state 2 begins
     * the opening timed in update.
     */
    public WaveLevelTwo3() {

        blocks = new ArrayList<>();

        blocks.add(new Block());

        hazards = new ArrayList<>();

        hazards.add(new Missile());

        state = 2;
        blockType = 5;

        Logger.info(tag, " START ");

    }

    /**
     * Queues num blocks that travel along the top row from x 600 to x 256. setSpawn's fourth
     * argument is 0.5 here and -0.5 in spawnRightColumn, whose path starts at x -100. Both helpers
     * use delays of 0 to num - 1, so blocks from the two sides start in pairs.
     */
    private void spawnLeftColumn(int num) {

        int k;

        for (int j = 0; j < num; j++) {

            k = 0;

            while (k < blocks.size()) {

                // Appending at the last index leaves one more entry to scan, so a fully live pool
                // grows rather than ending the search.
                if (blocks.size() == k + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(k).state != 0) {

                    k++;

                    continue;

                }

                blocks.get(k).setSpawn(256, Level.scale - 25, 15.0f, 0.5f, 200f);

                blocks.get(k).setPath(600.0f, Level.scale - 25, 256, Level.scale - 25.0f, 200.0f);

                blocks.get(k).setDelay(j);

                // The last argument is nextInt(4), 0 to 3, unlike the 1 to 4 used by the burst and
                // sweep helpers.
                blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3),
                        (int) random.nextInt(4));

                break;

            }

        }

    }

    // Lays out a rows x cols grid of blocks, 60 units apart, starting at (x, y) and growing down and right
    private void spawnGrid(int cols, int rows, float x, float y, float updX, float updY) {

        float oriX = x;

        float oriY = y;

        x += (50 + 10) * cols;

        y -= (50 + 10) * rows;

        // 522 - 60 * cols: 342 for the 3-across grid spawned in phase 3.
        float sc = 512 + 10 - (50 + 10) * cols;

        int k;

        // Phase 3's call with rows 3 gives slots at y, y - 60 and y - 120, and the bound y - 180
        // ends the loop; columns sit at x 25, 85 and 145.
        while (oriY > y) {

            while (oriX < x) {

                k = 0;

                while (k < blocks.size()) {

                    if (blocks.size() == k + 1) {

                        blocks.add(new Block());

                    }

                    if (blocks.get(k).state != 0) {

                        k++;

                        continue;

                    }

                    // Every slot shares sc and uses 130 by 130, compared with 20 and 60 in
                    // WaveLevelOne3's grids.
                    blocks.get(k).setGridMotion(oriX, oriY, 130, 130, sc, 50);

                    // Each path ends on its slot and starts (updX, updY) away; phase 3 passes
                    // (200, 200).
                    blocks.get(k).setPath(oriX + updX, oriY + updY, oriX, oriY, 300);

                    blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3), (int) random.nextInt(4));

                    break;

                }

                oriX += 50 + 10;

            }

            // x holds the right bound, so subtracting 60 * cols returns oriX to the left start for
            // the next row.
            oriX = x - (50 + 10) * cols;

            oriY -= 50 + 10;

        }

    }

    private void spawnRightColumn(int num) {

        int k;

        for (int j = 0; j < num; j++) {

            k = 0;

            while (k < blocks.size()) {

                if (blocks.size() == k + 1) {

                    blocks.add(new Block());

                }

                if (blocks.get(k).state != 0) {

                    k++;

                    continue;

                }

                blocks.get(k).setSpawn(256, Level.scale - 25, 15.0f, -0.5f, 200f);

                blocks.get(k).setPath(-100.0f, Level.scale - 25, 256, Level.scale - 25.0f, 200.0f);

                blocks.get(k).setDelay(j);

                blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3),
                        (int) (random.nextInt(4)));

                break;

            }

        }

    }

    /**
     * Sends every block along one fixed path, from x -300 to x 200 at Level.scale - 25, with
     * delays 1.1 apart; phase 1's 20 blocks start over 0 to 20.9.
     */
    private void spawnRandomDrops(int num) {

        int k;

        for (int j = 0; j < num; j++) {

            k = 0;

            while (k < blocks.size()) {

                if (blocks.size() == k + 1) {

                    blocks.add(new Block());

                }

                if (blocks.get(k).state != 0) {

                    k++;

                    continue;

                }

                blocks.get(k).setBounds(0, 0, 120, 25);

                blocks.get(k).setPath(-300.0f, Level.scale - 25, 200, Level.scale - 25.0f, 200.0f);

                blocks.get(k).setDelay(j * 1.1f);

                blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3),
                        (int) (random.nextInt(4)));

                break;

            }

        }

    }

    /**
     * Each block drops straight down at a random x from 25 to 487, from Level.scale + 50 to
     * Level.scale - 25. It uses type 2 and a delay step of 3, so phase 3's 12 bursts start over 0
     * to 33.
     */
    private void spawnRandomBursts(int num) {

        int k;

        for (int j = 0; j < num; j++) {

            k = 0;

            while (k < blocks.size()) {

                if (blocks.size() == k + 1) {

                    blocks.add(new Block());

                }

                if (blocks.get(k).state != 0) {

                    k++;

                    continue;

                }

                blocks.get(k).setBounds(0, 0, 0, 200);

                float x = 25 + 462 * random.nextFloat();

                blocks.get(k).setPath(x, Level.scale + 50, x, Level.scale - 25, 150.0f);

                blocks.get(k).setDelay(3.0f * j);

                blocks.get(k).activate(true, true, false, 2, (byte) random.nextInt(3), random.nextInt(4) + 1);

                break;

            }

        }

    }

    /**
     * Random side paths start at x -100 or 600, at a y between Level.scale / 2 and 200 above it.
     * They end at an x from 25 to 512, within 100 below Level.scale. Delays are 2.5 apart, so 25
     * blocks start over 0 to 60.
     */
    private void spawnSweep(int num) {

        int k;

        for (int j = 0; j < num; j++) {

            k = 0;

            while (k < blocks.size()) {

                if (blocks.size() == k + 1) {

                    blocks.add(new Block());

                }

                if (blocks.get(k).state != 0) {

                    k++;

                    continue;

                }

                blocks.get(k).setBounds(0, 0, 50, 150);

                blocks.get(k).setPath(random.nextBoolean() ? -100.0f : 600.0f, Level.scale / 2.0f + random.nextFloat() * 200,

                        25.0f + random.nextFloat() * 487.0f, Level.scale - random.nextFloat() * 100, 150.0f);

                blocks.get(k).setDelay(2.5f * j);

                blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3), (int) (random.nextInt(4) + 1));

                break;

            }

        }

    }

    @Override
    public List<Bullet2> getItems() {
        return items;
    }

    /**
     * Finds the first idle missile, growing the pool when the search reaches the last entry, and
     * launches it with a value from 75 to 125.
     */
    private void launchMissile() {

        int t = 0;

        while (t < hazards.size()) {

            if (hazards.size() == t + 1) {

                hazards.add(new Missile());

            }

            if (hazards.get(t).state == 0) {

                hazards.get(t).launch(75.0f + random.nextFloat() * 50);

                break;

            }

            t++;

        }

    }

    /**
     * stateTime times the opening and each clear spell between waves, while spawnTimer spaces the
     * missiles.
     */
    private float stateTime, spawnTimer;

    @Override
    public void update(float dlt) {

        // Only states 0 and 2 have branches; in state 1, after the final wave, update does
        // nothing.
        switch (state) {

            case 0:

                // f counts live blocks and items, p counts live hazards. The phase clock needs
                // both at zero, while the missile needs f above zero.
                int j = blocks.size();

                int u = items.size();

                int k = hazards.size();

                int f = 0;

                for (int i = 0; i < j; i++) {
                    f = blocks.get(i).state != 0 ? ++f : f;
                }

                for (int i = 0; i < u; i++) {
                    f = items.get(i).state != 0 ? ++f : f;
                }


                int p = 0;

                for (int i = 0; i < k; i++) {
                    p = hazards.get(i).state != 0 ? ++p : p;
                }

                // the next phase starts once the field has been clear for a second
                if (f == 0 && p == 0) {
                    stateTime += dlt;
                }

                if (stateTime > 1.0f) {

                    switch (phase) {

                        case 0:
                            // This branch is reached only after the fourth wave clears, so it ends
                            // the stage.
                            state = 1;
                            break;

                        case 1:
                            scaleX = 1f;
                            spawnRandomDrops(20);
                            // The reset makes the next wave wait a full clear second instead of
                            // spawning as soon as the field empties.
                            stateTime = 0.0f;
                            phase = 2;
                            break;

                        case 2:
                            scaleX = 1.5f;
                            spawnLeftColumn(10);
                            spawnRightColumn(10);
                            stateTime = 0.0f;
                            phase = 3;
                            break;

                        case 3:
                            scaleX = 3.5f;
                            spawnGrid(3, 3, 25, Level.scale - 25 - 10, 200, 200);
                            spawnRandomBursts(12);
                            stateTime = 0.0f;
                            phase = 4;
                            break;

                        case 4:
                            scaleX = 1.5f;
                            spawnSweep(25);
                            stateTime = 0.0f;
                            phase = 0;
                            break;
                    }
                }

                spawnTimer += dlt;

                // The timer keeps running while the field is empty, so a missile may fire on the
                // first frame a wave becomes live. The reset to [0, 2) spaces later missiles 3 to 5
                // apart.
                if (spawnTimer > 5 && f > 0) {
                    launchMissile();
                    spawnTimer = random.nextFloat() * 2;
                }

                break;

            // After 2 seconds the first wave is due, once the field has also been clear for over a
            // second.
            case 2:

                stateTime += dlt;

                if (stateTime > 2.0f) {

                    state = 0;
                    phase = 1;
                    stateTime = 0.0f;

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

    /**
     * State 1 tells callers the stage is finished, while 2 means the opening and 0 means waves are
     * running.
     */
    @Override
    public byte getState() {
        return state;
    }

}
