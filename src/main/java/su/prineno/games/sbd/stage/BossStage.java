/*
 * Runs a boss encounter as a timed state machine driven by update. A new stage waits two seconds
 * in state 2, then enters state 0 with step 1. Once all pooled entities have been inactive for
 * over a second, the boss is set up. The next quiet second after that sets state 1. Meanwhile
 * missiles launch periodically and the boss drops blocks in its phase 3, with each pool reused by
 * scanning for an entry whose state is 0.
 */
package su.prineno.games.sbd.stage;

import java.util.ArrayList;
import java.util.List;

import su.prineno.games.main.Level;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Missile;
import su.prineno.games.sbd.entities.Spinner;

public class BossStage extends StageBase {

    final static String TAG = BossStage.class.getSimpleName();

    /**
     * Also the only entry in effects, so getEffects returns this same object.
     */
    Enemy boss;
    byte step = 0;
    float elapsed, shotTimer, spawnTimer;

    public BossStage() {
        super();

        this.blocks = new ArrayList();
        this.blocks.add(new Block());
        this.hazards = new ArrayList();
        this.hazards.add(new Missile());
        this.projectiles = new ArrayList();
        this.projectiles.add(new Spinner());

        this.effects = new ArrayList();
        this.boss = new Enemy();
        this.effects.add(this.boss);

        this.blockType = 4;
        this.state = 2;
    }

    /**
     * Each of the count passes activates one free block at the boss position. When the scan
     * reaches the last entry, it appends a Block before testing it, so a busy last entry lets the
     * loop go on to the new one.
     */
    private void spawnBlocks(int count) {

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < this.blocks.size(); j++) {
                if (this.blocks.size() == j + 1)
                    this.blocks.add(new Block());
                if (((Block) this.blocks.get(j)).state == 0) {
                    ((Block) this.blocks.get(j)).setBounds(this.boss.position.x, this.boss.position.y, 120f, 70f);
                    ((Block) this.blocks.get(j)).activate(true, true, true, 3, (byte) this.random.nextInt(3), this.random.nextInt(4) + 1);
                    break;
                }
            }
        }
    }

    private void setupBoss() {
        // Passes host, so setHost must be called before update reaches step 1.
        this.boss.init(0, 0, 50, 700, 100, 100, this.host);
        this.boss.setPath(256, Level.scale + 100, 256, Level.scale - 100, 100);
        this.boss.activate(true, false, true, 1.5f, 30, (byte) 0, false);
    }

    private void spawnHazard() {

        for (int i = 0; i < this.hazards.size(); i++) {
            if (this.hazards.size() == i + 1)
                this.hazards.add(new Missile());
            if (((Missile) this.hazards.get(i)).state == 0) {
                ((Missile) this.hazards.get(i)).launch(75f + this.random.nextFloat() * 50f);
                break;
            }
        }
    }

    @Override
    public List<Bullet2> getItems() {
        return this.items;
    }

    @Override
    public void update(float deltaTime) {

        switch (this.state) {
            case 0:
                int bCount = this.blocks.size();
                int rCount = this.items.size();
                int hCount = this.hazards.size();
                int pCount = this.projectiles.size();
                int count = 0;

                for (int i = 0; i < bCount; i++) {
                    count = ((Block) this.blocks.get(i)).state != 0 ? count + 1 : count;
                }
                for (int i = 0; i < rCount; i++) {
                    count = ((Bullet2) this.items.get(i)).state != 0 ? count + 1 : count;
                }
                int count2 = 0;
                for (int i = 0; i < pCount; i++) {
                    count2 = ((Spinner) this.projectiles.get(i)).state != 0 ? count2 + 1 : count2;
                }
                int count3 = 0;
                for (int i = 0; i < hCount; i++) {
                    count3 = ((Missile) this.hazards.get(i)).state != 0 ? count3 + 1 : count3;
                }
                count = this.boss.state != 0 ? count + 1 : count;

                // elapsed grows only on frames where every pool and the boss are inactive.
                if (count == 0 && count3 == 0 && count2 == 0) {
                    this.elapsed += deltaTime;
                }

                if (this.elapsed > 1) {
                    switch (this.step) {
                        case 0:
                            // Step 0 is set only after setupBoss, so state 1 comes once the boss
                            // and everything it spawned have been gone for over a second; elapsed
                            // is not reset here.
                            this.state = 1;
                            break;
                        case 1:
                            this.scaleX = 3f;
                            this.scaleY = 5f;
                            setupBoss();
                            this.elapsed = 0;
                            this.step = 0;
                            break;
                    }
                }
                this.spawnTimer += deltaTime;
                // spawnTimer keeps growing while nothing counts as active, so a missile launches
                // as soon as something is active after a four-second wait. Resetting it to a
                // random 0 to 2 makes the next gap 2 to 4 seconds.
                if (this.spawnTimer > 4 && count > 0) {
                    spawnHazard();
                    this.spawnTimer = this.random.nextFloat() * 2f;
                }

                // The drop timer advances only during boss state 1 and phase 3, and keeps its
                // partial value otherwise.
                if (this.boss.state == 1 && this.boss.phase == 3) {
                    this.shotTimer += deltaTime;
                    if (this.shotTimer > 0.5f) {
                        spawnBlocks(1);
                        this.shotTimer = 0;
                    }
                }
                break;
            // The constructor starts in this state; after two seconds, step 1 queues the boss
            // setup.
            case 2:
                this.elapsed += deltaTime;
                if (this.elapsed > 2) {
                    this.state = 0;
                    this.step = 1;
                    this.elapsed = 0;
                }
                break;
        }
    }

    /**
     * Getters return the live pool lists, so callers work on the same entries this class spawns
     * into.
     */
    @Override
    public List<Block> getBlocks() {
        return this.blocks;
    }

    @Override
    public List<Enemy> getEffects() {
        return this.effects;
    }

    @Override
    public List<Missile> getHazards() {
        return this.hazards;
    }

    @Override
    public List<Spinner> getProjectiles() {
        return this.projectiles;
    }

    @Override
    public byte getState() {
        return this.state;
    }
}
