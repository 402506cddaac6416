/*
 * Runs a second stage with the same control flow: update counts active blocks, items and missiles,
 * spawns the next wave after more than 1 unit of clear field in total, and launches a missile only
 * while blocks or items are active, at least 3 units after the previous one. After the countdown
 * in state 2 it steps through four waves (a 30 block staircase, 15 blocks entering from the right,
 * a 5 by 4 grid and 20 scattered blocks), then sets state 1. Each spawn reuses the first inactive
 * entry of the blocks or hazards list, appending entries when the scan reaches the end.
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

public class WaveLevelTwo2 extends StageBase {
    static final String TAG = WaveLevelTwo2.class.getSimpleName();
    float timer;
    float spawnTimer;
    /**
     * Next wave, 1 to 4; at 0 the next clear period sets state to 1.
     */
    byte step = 0;

    public WaveLevelTwo2() {

        blocks = new ArrayList<Block>();
        hazards = new ArrayList<Missile>();

        // Seeds one entry so the scan loops have something to iterate over.
        blocks.add(new Block());

        hazards.add(new Missile());
        state = 2;
        blockType = 5;
        Logger.info(TAG, " START ");

    }

    /**
     * Each block starts at x -100 or 600 at a height from Level.scale / 2 up to 200 above it and
     * stops at an x from 25 up to 512 on Level.scale - 25; delays one unit apart spread 20 blocks
     * over 19 units.
     */
    private void spawnScatter(int amount) {
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                // The append at the last index keeps one more entry ahead of the scan, which takes
                // the first block whose state is 0.
                if (blocks.size() == j + 1) blocks.add(new Block());
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 200, 50);
                    blocks.get(j).setPath(random.nextBoolean() ? -100 : 600, Level.scale / 2f + random.nextFloat() * 200, random.nextFloat() * 487 + 25, Level.scale - 25, 150);
                    blocks.get(j).setDelay(i);
                    blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    // fills a grid row by row, each block flying in from its offset position
    private void spawnBrickGrid(int columns, int rows, float grid_x, float grid_y, float in_x, float in_y) {
        float endX = grid_x + columns * (50 + 10);
        float limitY = grid_y - rows * (50 + 10);
        // For step 3's 5 by 4 grid, limit is 222, columns sit at 25, 85, 145, 205, 265, and rows
        // at Level.scale - 35 down to Level.scale - 215.
        float limit = 512 + 10 - columns * (50 + 10);
        while (grid_y > limitY) {
            while (grid_x < endX) {
                for (int j = 0; j < blocks.size(); j++) {
                    if (blocks.size() == j + 1)
                        blocks.add(new Block());
                    if (blocks.get(j).state == 0) {
                        // The third and fourth arguments are 40 by 40 here, where WaveLevelOne2's
                        // grid passes 40 by 20.
                        blocks.get(j).setGridMotion(grid_x, grid_y, 40, 40, limit, 50);
                        blocks.get(j).setPath(grid_x + in_x, grid_y + in_y, grid_x, grid_y, 300);
                        blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                        break;
                    }
                }
                grid_x += 50 + 10;
            }
            grid_y -= 50 + 10;
            // Back to the first column; endX stays fixed.
            grid_x -= (50 + 10) * columns;
        }
    }

    /**
     * Blocks enter from x 600 to the middle x 256 at Level.scale - 25, one unit apart, with
     * setSpawn given that same centre point.
     */
    private void spawnDroppingBricks(int amount) {
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) blocks.add(new Block());
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setSpawn(512 / 2, Level.scale - 25, 15, .5f, 200);
                    blocks.get(j).setPath(600, Level.scale - 25, 512 / 2, Level.scale - 25, 200);
                    blocks.get(j).setDelay(i);
                    blocks.get(j).activate(true, true, false, blockType, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    /**
     * Drops blocks straight down from above the top into the row at Level.scale - 25, each
     * starting 25 higher than the one before; they pass block type 2 rather than blockType.
     */
    private void spawnMovingBricks(int amount) {
        float offsetX = 25;
        float offsetY = Level.scale + 50;
        for (int i = 0; i < amount; i++) {
            for (int j = 0; j < blocks.size(); j++) {
                if (blocks.size() == j + 1) blocks.add(new Block());
                if (blocks.get(j).state == 0) {
                    blocks.get(j).setBounds(0, 0, 0, 200);
                    blocks.get(j).setPath(offsetX, offsetY, offsetX, Level.scale - 25, 150);
                    blocks.get(j).setDelay(i);
                    blocks.get(j).activate(true, true, false, 2, (byte) random.nextInt(3), random.nextInt(4) + 1);
                    // next block one column further and a bit higher, wrapping back to the left edge
                    offsetX += 60;
                    offsetY += 25;
                    // From 25 in steps of 60, x runs 25, 85, ..., 445 (eight columns); the next
                    // step gives 505, so the ninth block returns to 25.
                    if (offsetX > 487) offsetX = 25;
                    break;
                }
            }
        }
    }

    private void launchMissile() {
        for (int j = 0; j < hazards.size(); j++) {
            if (hazards.size() == j + 1) hazards.add(new Missile());
            if (hazards.get(j).state == 0) {
                // The value runs from 60 up to 90, lower than WaveLevelOne2's 70 to 100.
                hazards.get(j).launch(60 + random.nextFloat() * 30);
                break;
            }
        }
    }

    @Override
    public List<Bullet2> getItems() {
        return items;
    }

    @Override
    public void update(float delta) {
        // Any state other than 0 and 2, such as the 1 set after the last wave, leaves update doing
        // nothing.
        switch (state) {
            case 0:
                int size = blocks.size();
                int bsize = items.size();
                int hsize = hazards.size();
                int rest = 0;

                for (int i = 0; i < size; i++) {
                    rest = blocks.get(i).state != 0 ? rest + 1 : rest;
                }
                for (int i = 0; i < bsize; i++) {
                    rest = items.get(i).state != 0 ? rest + 1 : rest;
                }
                // Missiles are counted apart from rest, so they delay the next wave but never
                // cause more launches on their own.
                int hrest = 0;
                for (int j = 0; j < hsize; j++) {
                    hrest = hazards.get(j).state != 0 ? hrest + 1 : hrest;
                }
                // the next wave starts only once the field has been clear for a while
                if (rest == 0 && hrest == 0) {
                    timer += delta;
                }
                // timer resets only on a spawn, so clear time from several short gaps adds up.
                if (timer > 1) {
                    switch (step) {
                        case 0:
                            // Reached after step 4 has spawned and the field clears again.
                            state = 1;
                            break;
                        case 1:
                            scaleX = 2f;
                            spawnMovingBricks(30);
                            timer = 0;
                            step = 2;
                            break;
                        case 2:
                            scaleX = 2f;
                            spawnDroppingBricks(15);
                            timer = 0;
                            step = 3;
                            break;
                        case 3:
                            scaleX = 2f;
                            spawnBrickGrid(5, 4, 25, Level.scale - 25 - 10, 200, 200);
                            timer = 0;
                            step = 4;
                            break;
                        case 4:
                            scaleX = 2f;
                            spawnScatter(20);
                            timer = 0;
                            step = 0;
                            break;
                        default:
                            break;
                    }
                }
                // spawnTimer also grows while the field is empty, so a missile can launch on the
                // first update after a wave appears.
                spawnTimer += delta;
                if (spawnTimer > 5 && rest > 0) {
                    launchMissile();
                    // The restart value in [0, 2) leaves 3 to 5 units before the next launch.
                    spawnTimer = random.nextFloat() * 2;
                }
                break;
            case 2:
                // After more than 2 units the stage enters state 0 at step 1 with timer cleared,
                // and the first wave then needs more than 1 unit of clear field.
                timer += delta;
                if (timer > 2) {
                    state = 0;
                    step = 1;
                    timer = 0;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<Block> getBlocks() {
        // Returns the list itself, shared with the pool scans above.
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
