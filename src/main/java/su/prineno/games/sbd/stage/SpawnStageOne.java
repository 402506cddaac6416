/*
 * Runs a fixed sequence of block waves for the first stage, with missile hazards dropped between
 * them. update() drives it as a small state machine. A 2-second intro (state 2) is followed by the
 * wave loop (state 0), and the stage ends in state 1. Each wave is queued only after every block,
 * item and hazard has been inactive for more than a second. The spawn helpers share one way of
 * using the pools: they reuse the first entry whose state is 0 and grow the list when the scan
 * reaches its end.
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
public class SpawnStageOne extends StageBase
{
    /**
     * Log tag; the constructor logs once under it.
     */
    static final String TAG = SpawnStageOne.class.getSimpleName();
    /**
     * stateTime times the intro and the wait before each wave; spawnTimer counts seconds toward
     * the next missile drop.
     */
    float stateTime, spawnTimer;
    /**
     * Index of the next wave to queue in update(); 0 means the last wave has been queued.
     */
    byte stage = 0;

    /**
     * Seeds each pool with one entry, because the spawn scans only grow a list from its last
     * entry, so an empty list would never get one. Starts in state 2 so the intro delay runs
     * first.
     */
    public SpawnStageOne()
    {
        super();
        blocks = new ArrayList<Block>();
        hazards = new ArrayList<Missile>();

        blocks.add(new Block());
        hazards.add(new Missile());

        state = 2;
        blockType = 5;
        Logger.info(TAG, " START ");
    }

    /**
     * Queues angleMod blocks that travel along one row near the top, from x -100 to x 200, one
     * second apart.
     */
    private void spawnTopRow(int angleMod)
    {
        int  i;

        // Each j claims one free block; a full scan without a free slot still reaches the appended
        // spare, so every j places a block.
        for(int j = 0 ; j < angleMod; j++)
        {
            for (i = 0; i < blocks.size(); i++)
            {
                // keep a spare slot at the end of the pool
                if(blocks.size() == i+1) blocks.add(new Block());

                if (blocks.get(i).state == 0)
                {
                    blocks.get(i).setBounds(0f, 0f, 190f, 50f);
                    blocks.get(i).setPath(-100f, Level.scale - 25f - 10f, 200f, Level.scale - 25f - 10f, 100f);
                    // Staggers launches: with angleMod 4 the delays are 0, 1, 2 and 3 seconds.
                    blocks.get(i).setDelay((float)j * 1f);
                    blocks.get(i).activate(true, false, true,
                            blockType, (byte)random.nextInt(3), (random.nextInt(4) + 1));
                    break;
                }
            }
        }
    }

    /**
     * Lays out gridW by gridH blocks on a 60-unit pitch (50 plus a 10 gap), with rows stepping
     * down from startY. Blocks fly from (x + offsetX, y + offsetY) to their cells. For 7 by 2 from
     * x 25, the columns are 25, 85, ..., 385 and xEnd is 445.
     */
    private void spawnGrid(int gridW, int gridH, float startX, float startY, float offsetX, float offsetY)
    {
        // Each cell gets the full 60-unit pitch, but the size handed to setGridMotion is only 40
        // by 20.
        float blockW = 40f, blockH = 20f;

        float xEnd = startX + (50f + 10f) * gridW;
        float yEnd = startY - (50f + 10f) * gridH;
        // The room left in a 522-unit span after the grid's width is passed to setGridMotion; for
        // 7 columns this is 522 - 420 = 102.
        float wallOffset = 512f + 10f - ((50f + 10f) * gridW);

        // startY is moved down 60 each row, so the loop runs gridH times.
        while (startY > yEnd)
        {
            float x = startX;

            while (x < xEnd)
            {

                // Claims the first free block for this cell and stops there, so each cell uses
                // exactly one block.
                for (int i = 0; i < blocks.size(); i++)
                {
                    if(blocks.size() == i+1) blocks.add(new Block());

                    if (blocks.get(i).state == 0)
                    {
                        blocks.get(i).setGridMotion(x, startY, blockW, blockH, wallOffset, 50f);
                        blocks.get(i).setPath(x + offsetX, startY + offsetY, x, startY, 300f);
                        blocks.get(i).activate(true, false, false, blockType, (byte)random.nextInt(3), (random.nextInt(4) + 1));
                        break;
                    }
                }

                x += 50f + 10f;
            }

            startY -= 50f + 10f;

        }
    }

    /**
     * Queues angleMod blocks that enter from x 600 and stop at x 256, each given walk value 0.5 in
     * setSpawn, one second apart.
     */
    private void spawnSideWall(int angleMod)
    {
        float walkTarget = 0.5f;

        for(int j = 0 ; j < angleMod; j++)
        {
            for (int i = 0; i < blocks.size(); i++)
            {
                if(blocks.size() == i+1) blocks.add(new Block());

                if(blocks.get(i).state == 0)
                {
                    blocks.get(i).setSpawn(256f, Level.scale - 25f, 15f, walkTarget, 200f);
                    blocks.get(i).setPath(600f, Level.scale - 25f, 256f, Level.scale - 25f, 200f);
                    blocks.get(i).setDelay((float)j);
                    // The last argument here is random.nextInt(4), so it ranges 0..3, unlike the
                    // 1..4 used by the grid and top-row helpers.
                    blocks.get(i).activate(true, false, false, blockType, (byte)random.nextInt(3), random.nextInt(4));
                    break;
                }
            }
        }
    }

    /**
     * Same layout as spawnGrid but with an 80 by 60 size. For 3 by 5 from x 25, the columns are
     * 25, 85 and 145, there are five rows, and wallOffset is 522 - 180 = 342.
     */
    private void spawnLargeGrid(int gridW, int gridH, float startX, float startY, float offsetX, float offsetY)
    {
        float blockW = 80f, blockH = 60f;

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
                        blocks.get(i).setGridMotion(x, startY, blockW, blockH, wallOffset, 50f);
                        blocks.get(i).setPath(x + offsetX, startY + offsetY, x, startY, 300f);
                        blocks.get(i).activate(true, false, false, blockType, (byte)random.nextInt(3), (random.nextInt(4) + 1));
                        break;
                    }
                }

                x += 50f + 10f;
            }

            startY -= 50f + 10f;

        }
    }

    /**
     * Mirror of spawnSideWall: blocks enter from x -100 and get walk value -0.5, so the two
     * together fill the same row from both sides.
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
                    blocks.get(i).setSpawn(256f, Level.scale - 25f, 15f, -0.5f, 200f);
                    blocks.get(i).setPath(-100f, Level.scale - 25f, 256f, Level.scale - 25f, 200f);
                    blocks.get(i).setDelay((float)j);
                    blocks.get(i).activate(true, false, false, blockType, (byte)random.nextInt(3), random.nextInt(4));
                    break;
                }
            }
        }
    }

    /**
     * Launches the first idle missile with a value in [70, 100).
     */
    private void spawnDrop()
    {
        for(int i = 0; i < hazards.size(); i++)
        {
            if(hazards.size() == i+1) hazards.add(new Missile());

            if(hazards.get(i).state == 0)
            {
                hazards.get(i).launch(70f + (random.nextFloat() * 30f));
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
                // Counts blocks and items together, and hazards separately; only active counts
                // toward missile drops.
                i = blocks.size();
                j = items.size();
                int k = hazards.size();

                int active = 0;
                for(int idx = 0; idx < i ; idx++)
                {
                    active += (blocks.get(idx).state != 0) ? 1 : 0;
                }
                for(int idx = 0; idx < j ; idx++)
                {
                    active += (items.get(idx).state != 0) ? 1 : 0;
                }
                int activeHazards = 0;
                for(int idx = 0; idx < k ; idx++)
                {
                    activeHazards += (hazards.get(idx).state != 0) ? 1 : 0;
                }

                // the next wave waits until the screen is clear
                if((active == 0) && (activeHazards == 0)) {
                    // Time only builds up while nothing is active, so a wave that is still alive
                    // holds the next one back indefinitely.
                    stateTime += deltaTime;
                }

                // The wave runs once the field has been clear for more than one second. stateTime
                // is reset so the next wave needs its own clear second.
                if(stateTime > 1)
                {
                    switch(stage)
                    {
                        // After the last wave, the state switches to 1. Neither update() case
                        // handles that state, so nothing more spawns.
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            // Each wave sets scaleX in StageBase before its blocks are placed.
                            scaleX = 3f;
                            spawnLargeGrid(3, 5, 25f, Level.scale - 25f - 10f, 200f, 200f);
                            stateTime = 0;
                            stage = 2;
                            break;
                        case 2:
                            scaleX = 2.5f;
                            spawnSideWall(8);
                            spawnOppositeWall(8);
                            stateTime = 0;
                            stage = 3;
                            break;
                        case 3:
                            scaleX = 2f;
                            spawnGrid(7, 2, 25f, Level.scale - 25f - 10f, 200f, 200f);
                            stateTime = 0;
                            stage = 4;
                            break;
                        case 4:
                            scaleX = 2f;
                            spawnTopRow(4);
                            stateTime = 0;
                            // Wrapping to 0 makes the next clear second end the stage instead of
                            // repeating the waves.
                            stage = 0;
                            break;
                        default:
                            break;
                    }
                }

                // This ticks on every frame of state 0. A missile drops only after 5 seconds and
                // only while some block or item is active, so empty gaps get none.
                spawnTimer += deltaTime;
                if(spawnTimer > 5f && active > 0)
                {
                    spawnDrop();
                    // Restarting from a random value in [0, 2) makes the next drop come 3 to 5
                    // seconds later.
                    spawnTimer = random.nextFloat() * 2f;
                }

                break;
            case 2:
                // Intro: after just over 2 seconds, the wave loop begins at stage 1, skipping the
                // end-of-stage case.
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
     * Callers can poll this to see state 1 once the stage has finished.
     */
    @Override
    public byte getState()
    {
        return state;
    }
}
