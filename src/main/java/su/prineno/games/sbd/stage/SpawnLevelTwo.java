/*
 * Drives the second stage's wave script. After a start-up pause of just over 2, update spawns one
 * wave per step whenever the blocks, items and projectiles lists have stayed idle for more than 1.
 * It goes through steps 1 to 5 and then 0, which moves state to 1, after which update does
 * nothing. Each spawn helper claims idle blocks from the shared blocks list, appends new Block
 * objects when its search reaches the end, and sets each block's path, timing and look before
 * activating it. Delays inside a helper let one step release a stream rather than a single burst.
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

public class SpawnLevelTwo extends StageBase {
    static final String tag = SpawnLevelTwo.class.getSimpleName();
    byte step = 0;
    float elapsed;

    public SpawnLevelTwo() {

        // Seeding each pool with one element gives the search loops a first index; an empty blocks
        // list would make every helper spawn nothing.
        blocks = new ArrayList<Block>();
        projectiles = new ArrayList<Spinner>();
        blocks.add(new Block());
        projectiles.add(new Spinner());
        // State 2 is the start-up pause that update counts down before the first wave.
        state = 2;
        blockType = 5;

        Logger.info(tag, " START ");
    }

    /**
     * Drops blocks in a column at x 150, from 25 above Level.scale to 25 below it, one per unit of
     * delay (0..6 for seven). x 150 mirrors spawnRightWave's 362 about the centre 256.
     */
    private void spawnLeftWave(int quantity) {
        for (int i = 0; i < quantity; i++) {
            int block = 0;
            while (block < blocks.size()) {
                // Reaching the last element appends a Block, so the search keeps going past busy
                // blocks and the list grows until one with state 0 is found.
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setSpawn(150f, Level.scale - 25f, 25f, 0.9f, 70f);
                    blocks.get(block).setPath(150f, Level.scale + 25f, 150f, Level.scale - 25f, 200f);
                    blocks.get(block).setDelay(i);
                    blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }

                block++;
            }
        }
    }

    /**
     * Releases waves rows of n blocks that fall straight down, from 100 above Level.scale to 100
     * below. Each row gets one random xOffset, a shared delay of i * 3 and block type 2. For n = 3
     * the offset is 332 * random + 25, in 25..357, so a row's last block sits below 357 + 120 =
     * 477.
     */
    private void spawnRainStream(int n, float waves) {
        // waves is a float, so the loop runs once per whole number below it; 5f gives rows 0..4
        // with delays 0 to 12, and 0 or less gives none.
        for (int i = 0; i < waves; i++) {
            float xOffset = (512f - (n * 60f)) * random.nextFloat() + 25f;
            for (int x = 0; x < n; x++) {
                int block = 0;
                while (block < blocks.size()) {
                    if (blocks.size() == block + 1) {
                        blocks.add(new Block());
                    }

                    if (blocks.get(block).state == 0) {
                        blocks.get(block).setBounds(0, 0, 0, 300f);
                        blocks.get(block).setPath(x * 60f + xOffset, Level.scale + 100f, x * 60f + xOffset, Level.scale - 100f, 150f);
                        blocks.get(block).setDelay(i * 3f);
                        blocks.get(block).activate(true, false, false, 2, (byte) random.nextInt(3), random.nextInt(4) + 1);

                        break;
                    }

                    block++;
                }
            }
        }
    }

    /**
     * Uses the 60-unit slot grid of spawnGridAlt, but with grid-motion values 40, 35 and 50. Step
     * 4 calls it as spawnGrid(8, 1, ...): one row at x 25 through 445, endX 505 and botHeight 522
     * - 480 = 42.
     */
    private void spawnGrid(int x, int y, float sx, float sy, float osx, float osy) {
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
                        blocks.get(block).setGridMotion(bPosX, bPosY, 40f, 35f, botHeight, 50f);
                        // The path ends on the slot, so osx and osy only set the starting point;
                        // 200, 200 starts each block 200 further along in both x and y.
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
     * Counterpart of spawnLeftWave at x 362, with the spawn's fourth value negated. Delays start
     * at 11, so seven blocks here release at 11..17, against the left column's 0..6.
     */
    private void spawnRightWave(int quantity) {
        for (int i = 0; i < quantity; i++) {
            // This for loop does the same search as the while loops elsewhere: block++ in the
            // header runs only for a busy block, because a hit breaks out first.
            for (int block = 0; block < blocks.size(); block++) {
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setSpawn(362f, Level.scale - 25f, 25f, -0.9f, 70f);
                    blocks.get(block).setPath(362f, Level.scale + 25f, 362f, Level.scale - 25f, 200f);
                    blocks.get(block).setDelay(i + 11f);
                    blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }
            }
        }
    }

    /**
     * Uses the same slot layout as spawnGrid, but with grid-motion values 70, 15 and 80 and no
     * delay. Step 2's spawnGridAlt(4, 5, ...) gives columns 25, 85, 145 and 205, five rows 60
     * apart, and botHeight 522 - 240 = 282.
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
                for (int block = 0; block < blocks.size(); block++) {
                    if (blocks.size() == block + 1) {
                        blocks.add(new Block());
                    }

                    if (blocks.get(block).state == 0) {
                        blocks.get(block).setGridMotion(bPosX, bPosY, 70f, 15f, botHeight, 80f);
                        blocks.get(block).setPath(bPosX + osx, bPosY + osy, bPosX, bPosY, 300f);
                        blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                        break;
                    }
                }
                bPosX += 50f + 10f;
            }
            bPosY -= 50f + 10f;
        }
    }

    /**
     * Blocks slide along one line just below Level.scale, from x 600 to 427, 1.025 apart, with
     * -100 as the third bounds value.
     */
    private void spawnCenterWave(int quantity) {
        for (int i = 0; i < quantity; i++) {
            int block = 0;
            while (block < blocks.size()) {
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setBounds(0, 0, -100f, 60f);
                    blocks.get(block).setPath(600f, Level.scale - 25f - 10f, 427f, Level.scale - 25f - 10f, 100f);
                    blocks.get(block).setDelay(i * 1.025f);
                    blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }

                block++;
            }
        }
    }

    /**
     * Each block starts on a random side (x -100 or 600), at a height from Level.scale / 2 up to
     * 200 above it. It ends at a random x in 25..512 at Level.scale - 25, with delays 1.1 apart.
     * Step 1 sends 20 of them (delays 0 to 20.9) and step 5 sends five.
     */
    private void spawnBars(int quantity) {
        for (int i = 0; i < quantity; i++) {
            for (int block = 0; block < blocks.size(); block++) {
                if (blocks.size() == block + 1) {
                    blocks.add(new Block());
                }

                if (blocks.get(block).state == 0) {
                    blocks.get(block).setBounds(0, 0, 70f, 70f);
                    blocks.get(block).setPath(random.nextBoolean() ? -100f : 600f, Level.scale / 2f + random.nextFloat() * 200f, 25f + random.nextFloat() * 487f, Level.scale - 25f, 150f);
                    blocks.get(block).setDelay(i * 1.1f);
                    blocks.get(block).activate(true, false, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);

                    break;
                }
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
                // Blocks and items share one count and projectiles have their own, but the idle
                // timer needs both at zero.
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

                // A step runs once elapsed passes 1. Every step except 0 resets elapsed, so the
                // next wave waits for the field to clear again.
                if (elapsed > 1f) {
                    switch (step) {
                        case 0: {
                            // Step 0 ends the script: state 1 has no case here, so later calls to
                            // update do nothing.
                            this.state = 1;
                            break;
                        }
                        case 1: {
                            // Step 1 uses a narrower scaleX of 1.7; every later step uses 3 and 5.
                            scaleX = 1.7f;
                            scaleY = 5f;
                            spawnBars(20);
                            elapsed = 0f;
                            step = 2;
                            break;
                        }
                        case 2: {
                            scaleX = 3f;
                            scaleY = 5f;
                            spawnGridAlt(4, 5, 25f, Level.scale - 25f - 10f, 200f, 200f);
                            elapsed = 0f;
                            step = 3;
                            break;
                        }
                        case 3: {
                            scaleX = 3f;
                            scaleY = 5f;
                            spawnLeftWave(7);
                            spawnRightWave(7);
                            elapsed = 0f;
                            step = 4;
                            break;
                        }
                        case 4: {
                            scaleX = 3f;
                            scaleY = 5f;
                            // Step 4 mixes one full-width row of 8 with rain three blocks wide in
                            // five rows, 23 blocks in all, the rain falling over delays 0 to 12.
                            spawnGrid(8, 1, 25f, Level.scale - 25f - 10f, 200f, 200f);
                            spawnRainStream(3, 5f);
                            elapsed = 0f;
                            step = 5;
                            break;
                        }
                        case 5: {
                            scaleX = 3f;
                            scaleY = 5f;
                            spawnCenterWave(5);
                            spawnBars(5);
                            elapsed = 0f;
                            // Going back to step 0 means the next idle second ends the stage
                            // instead of repeating the waves.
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
