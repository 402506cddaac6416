/*
 * Runs a six-wave block sequence for the second stage, with missile hazards dropped between waves.
 * update() works as a state machine: a 2-second intro (state 2), a wave loop (state 0), and an end
 * state 1. This stage also keeps a Spinner pool, and the next wave waits until blocks, items,
 * hazards and spinners are all inactive for more than a second. Each spawn helper claims the first
 * pool entry whose state is 0 and appends a new entry when the scan reaches the end of the list,
 * so the pools only grow.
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
 * Spawn logic
 */
public class SpawnStageTwo extends StageBase
{
    static final String TAG = SpawnStageTwo.class.getSimpleName();
    /**
     * stateTime times the intro and each clear-field wait; spawnTimer counts toward the next
     * missile drop.
     */
    float stateTime, spawnTimer;
    /**
     * Next wave to queue; 0 means every wave has been queued.
     */
    byte stage = 0;

    /**
     * Gives the block, missile and spinner pools one entry each. The scans only append from an
     * existing last entry, and the spinner list is read by update() from the start.
     */
    public SpawnStageTwo()
    {
        super();
        blocks = new ArrayList<Block>();
        hazards = new ArrayList<Missile>();
        projectiles = new ArrayList<Spinner>();

        blocks.add(new Block());
        hazards.add(new Missile());
        projectiles.add(new Spinner());

        state = 2;
        blockType = 5;
        Logger.info(TAG, " START ");
    }

    /**
     * Queues angleMod blocks that drop in at x 150 from above the top edge and get walk value 0.9.
     */
    private void spawnTopRow(int angleMod)
    {
        float walkTarget = 0.9f;

        for(int j = 0 ; j < angleMod; j++)
        {
            for (int i = 0; i < blocks.size(); i++)
            {
                // keep a spare slot at the end of the pool
                if(blocks.size() == i+1) blocks.add(new Block());

                if(blocks.get(i).state == 0)
                {
                    // setSpawn gets walk value 0.9 here; spawnSideWall uses -0.9 from x 362, which
                    // makes the two a mirrored pair.
                    blocks.get(i).setSpawn(150f, Level.scale - 25f, 25f, walkTarget, 70f);
                    blocks.get(i).setPath(150f, Level.scale + 25f, 150f, Level.scale - 25f, 200f);
                    // The 11-second offset holds these back behind the side wall: in wave 3, the 7
                    // side blocks launch at 0..6 s and these at 11..17 s.
                    blocks.get(i).setDelay((float)(j + 11f));
                    blocks.get(i).activate(true, false, false, blockType, (byte)random.nextInt(3), (random.nextInt(4) + 1));
                    break;
                }
            }
        }
    }

    /**
     * Same 60-unit grid as stage one, with a 40 by 35 size and the second activate flag set. For 8
     * by 1 from x 25, the columns run 25, 85, ..., 445 and wallOffset is 522 - 480 = 42.
     */
    private void spawnGrid(int gridW, int gridH, float startX, float startY, float offsetX, float offsetY)
    {
        float blockW = 40f, blockH = 35f;

        float xEnd = startX + (50f + 10f) * gridW;
        float yEnd = startY - (50f + 10f) * gridH;
        float wallOffset = 512f + 10f - ((50f + 10f) * gridW);

        // Rows step down 60 from startY until gridH rows are placed.
        while (startY > yEnd)
        {
            float x = startX;

            while (x < xEnd)
            {

                // Takes one free block per cell and stops, so every cell gets one block.
                for (int i = 0; i < blocks.size(); i++)
                {
                    if(blocks.size() == i+1) blocks.add(new Block());

                    if (blocks.get(i).state == 0)
                    {
                        blocks.get(i).setGridMotion(x, startY, blockW, blockH, wallOffset, 50f);
                        blocks.get(i).setPath(x + offsetX, startY + offsetY, x, startY, 300f);
                        blocks.get(i).activate(true, true, false, blockType, (byte)random.nextInt(3), (random.nextInt(4) + 1));
                        break;
                    }
                }

                x += 50f + 10f;
            }

            startY -= 50f + 10f;

        }
    }

    /**
     * Queues angleMod blocks that drop in at x 362, get walk value -0.9, and launch one second
     * apart.
     */
    private void spawnSideWall(int angleMod)
    {
        float walkTarget = -0.9f;

        for(int j = 0 ; j < angleMod; j++)
        {
            for (int i = 0; i < blocks.size(); i++)
            {
                if(blocks.size() == i+1) blocks.add(new Block());

                if(blocks.get(i).state == 0)
                {
                    blocks.get(i).setSpawn(362f, Level.scale - 25f, 25f, walkTarget, 70f);
                    blocks.get(i).setPath(362f, Level.scale + 25f, 362f, Level.scale - 25f, 200f);
                    blocks.get(i).setDelay((float)j);
                    blocks.get(i).activate(true, false, false, blockType, (byte)random.nextInt(3), (random.nextInt(4) + 1));
                    break;
                }
            }
        }
    }

    /**
     * Like spawnGrid, but with a 70 by 15 size and 80 instead of 50 as the last setGridMotion
     * argument. For 4 by 5, wallOffset is 522 - 240 = 282 and there are 20 blocks.
     */
    private void spawnLargeGrid(int gridW, int gridH, float startX, float startY, float offsetX, float offsetY)
    {
        float blockW = 70f, blockH = 15f;

        float xEnd = startX + (50f + 10f) * gridW;
        float yEnd = startY - (50f + 10f) * gridH;
        float wallOffset = 512f + 10f - ((50f + 10f) * gridW);

        while (startY > yEnd)
        {
            float x = startX;

            while (x < xEnd)
            {

                for (int i = 0; i < blocks.size(); i++)
                {
                    if(blocks.size() == i+1) blocks.add(new Block());

                    if (blocks.get(i).state == 0)
                    {
                        blocks.get(i).setGridMotion(x, startY, blockW, blockH, wallOffset, 80f);
                        blocks.get(i).setPath(x + offsetX, startY + offsetY, x, startY, 300f);
                        blocks.get(i).activate(true, true, false, blockType, (byte)random.nextInt(3), (random.nextInt(4) + 1));
                        break;
                    }
                }

                x += 50f + 10f;
            }

            startY -= 50f + 10f;

        }
    }

    /**
     * Queues angleMod blocks that come in from x 600 and stop at x 427 on the top row. The delays
     * are 1.025 s apart, so 5 blocks start at 0, 1.025, 2.05, 3.075 and 4.1 s.
     */
    private void spawnOppositeWall(int angleMod)
    {
        for(int j = 0 ; j < angleMod; j++)
        {
            for (int i = 0; i < blocks.size(); i++)
            {
                if(blocks.size() == i+1) blocks.add(new Block());

                if(blocks.get(i).state == 0)
                {
                    // The width here is -100 and the height 60, and setBounds gets them as
                    // written.
                    blocks.get(i).setBounds(0f, 0f, -100f, 60f);
                    blocks.get(i).setPath(600f, Level.scale - 25f - 10f, 427f, Level.scale - 25f - 10f, 100f);
                    blocks.get(i).setDelay((float)j * 1.025f);
                    blocks.get(i).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Queues angleMod blocks at random. Each starts off-screen at x -100 or x 600, at a height in
     * [scale/2, scale/2 + 200), and flies to a random x in [25, 512) on the top row, 1.1 s after
     * the one before.
     */
    private void spawnScatter(int angleMod)
    {
        for(int j = 0 ; j < angleMod; j++)
        {
            for (int i = 0; i < blocks.size(); i++)
            {
                if(blocks.size() == i+1) blocks.add(new Block());

                if(blocks.get(i).state == 0)
                {
                    blocks.get(i).setBounds(0f, 0f, 70f, 70f);
                    blocks.get(i).setPath((random.nextBoolean() ? -100f : 600f), (Level.scale / 2f) + (random.nextFloat() * 200f), (random.nextFloat() * 487f) + 25f, Level.scale - 25f, 150f);
                    blocks.get(i).setDelay((float)j * 1.1f);
                    blocks.get(i).activate(true, true, false, blockType, (byte)random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Launches the first idle missile with a value in [70, 110), a wider range than stage one's.
     */
    private void spawnDrop()
    {
        for(int i = 0; i < hazards.size(); i++)
        {
            if(hazards.size() == i+1) hazards.add(new Missile());

            if(hazards.get(i).state == 0)
            {
                hazards.get(i).launch(70f + (random.nextFloat() * 40f));
                break;
            }
        }
    }

    @Override
    public List<Bullet2> getItems()
    {
        return items;
    }

    @Override
    public void update(float deltaTime)
    {
        int i, j;

        switch (state)
        {
            case 0:
                // Blocks and items count as active; spinners and hazards are counted on their own
                // and only gate the next wave.
                i = blocks.size();
                j = items.size();
                int k = hazards.size();
                int l = projectiles.size();

                int active = 0;
                for(int idx = 0; idx < i ; idx++)
                {
                    active += (blocks.get(idx).state != 0) ? 1 : 0;
                }
                for(int idx = 0; idx < j ; idx++)
                {
                    active += (items.get(idx).state != 0) ? 1 : 0;
                }
                int activeProjectiles = 0;
                for(int idx = 0; idx < l ; idx++)
                {
                    activeProjectiles += (projectiles.get(idx).state != 0) ? 1 : 0;
                }
                int activeHazards = 0;
                for(int idx = 0; idx < k ; idx++)
                {
                    activeHazards += (hazards.get(idx).state != 0) ? 1 : 0;
                }

                // the next wave waits until the screen is clear
                if((active == 0) && (activeHazards == 0) && (activeProjectiles == 0)) {
                    // The clear-field timer advances only while all four pools are idle, so live
                    // spinners also delay the next wave.
                    stateTime += deltaTime;
                }

                // After a second of clear field, queue the wave for the current stage and reset
                // the timer.
                if(stateTime > 1)
                {
                    switch(stage)
                    {
                        case 0:
                            // Past the last wave, the state becomes 1. No case in update() handles
                            // it, so spawning ends.
                            state = 1;
                            break;
                        case 1:
                            // Every wave sets scaleX and scaleY in StageBase before placing its
                            // blocks.
                            scaleX = 1.7f;
                            scaleY = 5f;
                            spawnScatter(20);
                            stateTime = 0;
                            stage = 2;
                            break;
                        case 2:
                            scaleX = 3f;
                            scaleY = 5f;
                            spawnLargeGrid(4, 5, 25f, Level.scale - 25f - 10f, 200f, 200f);
                            stateTime = 0;
                            stage = 3;
                            break;
                        case 3:
                            scaleX = 3f;
                            scaleY = 5f;
                            // The top-row and side-wall blocks are placed in the same wave, but
                            // the top row's 11-second offset makes the two launch one after the
                            // other.
                            spawnTopRow(7);
                            spawnSideWall(7);
                            stateTime = 0;
                            stage = 4;
                            break;
                        case 4:
                            scaleX = 3f;
                            scaleY = 5f;
                            // One full-width row of 8 blocks, plus 5 scattered blocks.
                            spawnGrid(8, 1, 25f, Level.scale - 25f - 10f, 200f, 200f);
                            spawnScatter(5);
                            stateTime = 0;
                            stage = 5;
                            break;
                        case 5:
                            scaleX = 3f;
                            scaleY = 5f;
                            spawnOppositeWall(5);
                            spawnScatter(5);
                            stateTime = 0;
                            // Wrapping to 0 makes the next clear second finish the stage.
                            stage = 0;
                            break;
                        default:
                            break;
                    }
                }

                // Ticks every frame in state 0. A missile drops only after more than 5 seconds
                // while some block or item is active, and the timer restarts in [0, 2), so drops
                // come every 3 to 5 seconds.
                spawnTimer += deltaTime;
                if(spawnTimer > 5f && active > 0)
                {
                    spawnDrop();
                    spawnTimer = random.nextFloat() * 2f;
                }

                break;
            case 2:
                // The intro lasts just over 2 seconds, then the loop starts at stage 1.
                stateTime += deltaTime;
                if(stateTime > 2f)
                {
                    state = 0;
                    stage = 1;
                    stateTime = 0;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<Block> getBlocks()
    {
        return blocks;
    }

    @Override
    public List<Enemy> getEffects()
    {
        return effects;
    }

    @Override
    public List<Missile> getHazards()
    {
        return hazards;
    }

    @Override
    public List<Spinner> getProjectiles()
    {
        return projectiles;
    }

    /**
     * Reports the state machine's current value, which is 1 once every wave has cleared.
     */
    @Override
    public byte getState()
    {
        return state;
    }
}
