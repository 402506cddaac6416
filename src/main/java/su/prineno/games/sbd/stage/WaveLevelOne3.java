/*
 * Runs one stage as a timed sequence of block waves. After a two-second opening, update waits
 * until no block, item or missile has been live for over a second, then spawns the next wave and
 * advances phase; once the fourth wave has been cleared it sets state 1. Every spawn helper takes
 * idle entries (state 0) from the shared blocks pool, grows the pool by one whenever its search
 * reaches the last entry, then sets spawn, path and delay and activates the block. While blocks or
 * items are live, a missile from the hazards pool launches every few seconds, and callers read the
 * lists and state through the StageBase getters.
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

public class WaveLevelOne3 extends StageBase {

    /**
     * Phases 1 to 4 each spawn one wave in order, and phase 0 ends the stage; the opening in state
     * 2 sets phase to 1.
     */
    byte phase = 0;

    static final String tag = WaveLevelOne3.class.getSimpleName();

    /**
     * One seeded block and one seeded missile give the pool searches a first entry to scan. State
     * 2 starts the two-second opening handled in update, and blockType 5 is the type most helpers
     * activate with.
     */
    public WaveLevelOne3() {

        blocks = new ArrayList<>();
        hazards = new ArrayList<>();

        blocks.add(new Block());
        hazards.add(new Missile());

        state = 2;
        blockType = 5;
        Logger.info(tag, " START ");

    }

    /**
     * Queues num blocks at x 150 whose path runs from Level.scale + 25 down to the spawn height
     * Level.scale - 25. Delays run from 11 to 10 + num, so with num 10 this column starts after
     * the right column's delays of 0 to 9.
     */
    private void spawnLeftColumn(int num) {

        int k;

        for (int j = 0; j < num; j++) {

            k = 0;

            while (k < blocks.size()) {

                // Appending when k reaches the last index leaves one more unscanned entry past k,
                // so a fully live pool grows instead of ending the search.
                if (blocks.size() == k + 1) {

                    blocks.add(new Block());

                }

                // Live blocks (state not 0) are skipped; the first idle one is reused, and the
                // break ends the search for this j.
                if (blocks.get(k).state != 0) {

                    k++;

                    continue;

                }

                blocks.get(k).setSpawn((float) 150, Level.scale - 25, 25.0f, 0.9f, 70.0f);

                blocks.get(k).setPath(150.0f, Level.scale + 25.0f, 150.0f, Level.scale - 25.0f, 200.0f);

                blocks.get(k).setDelay(11 + j);

                // The byte argument is 0 to 2 and the last argument is 1 to 4, from nextInt(4) +
                // 1.
                blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3),
                        (int) (random.nextInt(4) + 1));

                break;

            }

        }

    }

    // Lays out a rows x cols grid of blocks, 60 units apart, starting at (x, y) and growing down and right
    private void spawnGrid(int cols, int rows, float x, float y, float updX, float updY) {

        float oriX = x;

        float oriY = y;

        // cols sets the count across and rows the count down, both turned into end bounds here.
        // With cols 6 from x 25, the blocks sit at 25, 85, ..., 325.
        x += (50 + 10) * cols;

        y -= (50 + 10) * rows;

        // sc shrinks as the grid widens: 522 - 60 * cols, giving 162 for six across and 342 for
        // three.
        float sc = 512 + 10 - (50 + 10) * cols;

        int k;

        // Rows run while oriY is above the bottom bound: with rows 6, slots sit at y, y - 60, ...,
        // y - 300, and y - 360 stops the loop.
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

                    // Every slot gets the same motion values, 20 by 20 with the shared sc;
                    // spawnBigGrid differs here only in 60 by 60 and in the 1 to 4 range of its
                    // last activate argument.
                    blocks.get(k).setGridMotion(oriX, oriY, 20, 20, sc, 50);

                    // The path ends on the slot itself and starts (updX, updY) away; phase 1
                    // passes (25, 200), so each block starts 25 to the right and 200 higher in y.
                    blocks.get(k).setPath(oriX + updX, oriY + updY, oriX, oriY, 300);

                    blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3), (int) random.nextInt(4));

                    break;

                }

                oriX += 50 + 10;

            }

            // x now holds the right bound, so subtracting 60 * cols returns oriX to the left start
            // for the next row.
            oriX = x - (50 + 10) * cols;

            oriY -= 50 + 10;

        }

    }

    /**
     * Mirrors spawnLeftColumn about x 256, using x 362 instead of 150 and a negated fourth
     * setSpawn argument. Its delays of 0 to num - 1 let this column lead.
     */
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

                blocks.get(k).setSpawn((float) 362, Level.scale - 25, 25.0f, -0.9f, 70.0f);

                blocks.get(k).setPath(362.0f, Level.scale + 25.0f, 362.0f, Level.scale - 25.0f, 200.0f);

                blocks.get(k).setDelay(j);

                blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3),
                        (int) (random.nextInt(4)) + 1);

                break;

            }

        }

    }

    // Same layout as spawnGrid, with a wider patrol
    private void spawnBigGrid(int cols, int rows, float x, float y, float updX, float updY) {

        float oriX = x;

        float oriY = y;

        x += (50 + 10) * cols;

        y -= (50 + 10) * rows;

        // With cols 3, as in phase 3, sc is 522 - 180 = 342.
        float sc = 512 + 10 - (50 + 10) * cols;

        int k;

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

                    blocks.get(k).setGridMotion(oriX, oriY, 60, 60, sc, 50);

                    blocks.get(k).setPath(oriX + updX, oriY + updY, oriX, oriY, 300);

                    blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3), (int) (random.nextInt(4) + 1));

                    break;

                }

                oriX += 50 + 10;

            }

            oriX = x - (50 + 10) * cols;

            oriY -= 50 + 10;

        }

    }

    /**
     * Each block starts off one side at x -100 or 600, at a y between Level.scale / 2 and 200
     * above it. It ends at an x from 25 to 512, within 100 below Level.scale. Delays step by 2.5,
     * so phase 3's six drops start over 0 to 12.5.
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

                blocks.get(k).setBounds(0, 0, 50, 150);

                blocks.get(k).setPath(random.nextBoolean() ? -100.0f : 600.0f, Level.scale / 2.0f + random.nextFloat() * 200,

                        25.0f + random.nextFloat() * 487.0f, Level.scale - random.nextFloat() * 100, 150.0f);

                blocks.get(k).setDelay(2.5f * j);

                blocks.get(k).activate(true, true, false, blockType, (byte) random.nextInt(3), (int) (random.nextInt(4) + 1));

                break;

            }

        }

    }

    /**
     * Uses the same random paths as spawnRandomDrops, but with bounds (0, 0, 0, 300), a delay step
     * of 3 (0 to 57 for phase 4's 20), and block type 2 instead of blockType.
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

                blocks.get(k).setBounds(0, 0, 0, 300);

                blocks.get(k).setPath(random.nextBoolean() ? -100.0f : 600.0f, Level.scale / 2.0f + random.nextFloat() * 200,

                        25.0f + random.nextFloat() * 487.0f, Level.scale - random.nextFloat() * 100, 150.0f);

                blocks.get(k).setDelay(3.0f * j);

                blocks.get(k).activate(true, true, false, 2, (byte) random.nextInt(3), random.nextInt(4) + 1);

                break;

            }

        }

    }

    /**
     * Sends num blocks along the top row from x 600 to x 200, 1.1 apart, so ten blocks start
     * within 0 to 9.9.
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

                blocks.get(k).setBounds(0.0f, 0.0f, 80, 55);

                blocks.get(k).setPath(600.0f, Level.scale - 25.0f, 200.0f, Level.scale - 25.0f, 200.0f);

                blocks.get(k).setDelay(j * 1.1f);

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
     * Launches the first idle missile, growing the pool the same way the block helpers do; the
     * launch value falls in 75 to 125.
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
     * stateTime times the opening and then each clear spell between waves, while spawnTimer spaces
     * missile launches.
     */
    private float stateTime, spawnTimer;

    @Override
    public void update(float dlt) {

        // Only state 0 (waves running) and state 2 (opening) have branches here; state 1, set
        // after the last wave, leaves update with nothing to do.
        switch (state) {

            case 0:

                // f counts live blocks and items, p counts live hazards. Both must be zero for the
                // phase clock to run, but only f enables the missile.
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
                            // Phase 0 is reached only after the fourth wave clears, so this ends
                            // the stage; stateTime is not reset because this branch never runs
                            // again.
                            state = 1;
                            break;

                        case 1:
                            scaleX = 3f;
                            spawnGrid(6, 6, 25, Level.scale - 25 - 10, 25, 200);
                            // stateTime is still over 1 here; without the reset, the next clear
                            // frame would spawn the next wave without the one-second wait.
                            stateTime = 0.0f;
                            phase = 2;
                            break;

                        case 2:
                            scaleX = 2f;
                            spawnLeftColumn(10);
                            spawnRightColumn(10);
                            stateTime = 0.0f;
                            phase = 3;
                            break;

                        case 3:
                            scaleX = 2f;
                            spawnBigGrid(3, 3, 25, Level.scale - 25 - 10, 200, 200);
                            spawnRandomDrops(6);
                            stateTime = 0.0f;
                            phase = 4;
                            break;

                        case 4:
                            scaleX = 2f;
                            spawnSweep(10);
                            spawnRandomBursts(20);
                            stateTime = 0.0f;
                            phase = 0;
                            break;
                    }
                }

                // The timer runs even while the field is empty. Past 5, a missile fires on
                // the first frame that has live blocks or items.
                spawnTimer += dlt;

                if (spawnTimer > 5 && f > 0) {
                    launchMissile();
                    // Resetting to [0, 2) puts the next missile 3 to 5 later.
                    spawnTimer = random.nextFloat() * 2;
                }

                break;

            // After 2 seconds, the stage enters state 0 at phase 1 with a fresh clock, so the
            // first wave still waits for a clear second.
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
     * Callers see 2 during the opening, 0 while waves run and 1 once the stage is over.
     */
    @Override
    public byte getState() {
        return state;
    }

}
