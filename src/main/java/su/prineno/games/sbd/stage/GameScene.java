/*
 * Runs a looping series of block formations and periodic missiles over pooled lists inherited from
 * StageBase. The scene starts in state 2, waits two seconds, then enters state 0, where each wave
 * spawns only after blocks, items and missiles have all been inactive for more than a second in
 * total. Phases 1 to 4 each spawn a formation and advance; phase 0 then moves the scene to state
 * 1, which update does not handle.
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

public class GameScene extends StageBase {

    static final String TAG = GameScene.class.getSimpleName();

    float timer;
    float spawnTimer;
    byte phase=0;


    //STATES:
    //0->spawning
    //2->preparing to spawn

    public GameScene() {
        // Each pool is seeded with one entry because the spawn scans append only when they reach
        // an existing last index; on an empty list they would place nothing.
        blocks = new ArrayList();
        blocks.add(new Block());

        hazards = new ArrayList();
        hazards.add(new Missile());

        state=2;
        blockType=5;

        Logger.info(TAG, " START ");
    }

    /**
     * Places size blocks, each in the first inactive pool entry, with identical paths and start
     * delays spaced 1.025 apart, so block 4 gets 4.1.
     */
    private void spawnLeftWave(int size) {
        for(int i=0;i<size;i++) {
            for(int j=0;j<blocks.size();j++) {
                // Reaching the last entry appends a fresh Block, so a free block is always found
                // and a spare is left behind. For example, two active blocks grow the list to
                // four, and the third one is used.
                if(blocks.size()==j+1) {
                    blocks.add(new Block());
                }
                // The byte argument is a random 0 to 2, and the last argument a random 1 to 4
                // here; the grid spawners pass 0 to 3 instead.
                if(((Block)blocks.get(j)).state==0) {
                    ((Block)blocks.get(j)).setBounds(0,0,-55,60);
                    ((Block)blocks.get(j)).setPath(600,Level.scale-25-10,427,Level.scale-25-10, 60);
                    ((Block)blocks.get(j)).setDelay(i*1.025f);
                    ((Block)blocks.get(j)).activate(true,true,false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
                    break;
                }
            }
        }

    }

    /**
     * Fills a w by h grid on a 60-unit pitch, moving right along each row and then 60 units down.
     * With w 6, h 2 and X 25, the columns run from 25 to 325, two rows are made, and maxX is 522
     * minus 360, which is 162.
     */
    private void spawnGrid(int w, int h, float X, float Y, float xOff, float yOff) {
        float startX = X;
        float endX = X+w*(50+10);
        float endY = Y-h*(50+10);
        float maxX = 512+10 - w*(50+10);
        while(Y>endY) {
            X=startX;
            while(X<endX) {
                for(int j=0;j<blocks.size();j++) {
                    if(blocks.size()==j+1) {
                        blocks.add(new Block());
                    }
                    // Each cell's own slot is the second setPath point, and the slot shifted by
                    // xOff and yOff is the first.
                    if(((Block)blocks.get(j)).state==0) {
                        ((Block)blocks.get(j)).setGridMotion(X,Y,50,70, maxX, 50);
                        ((Block)blocks.get(j)).setPath(X+xOff, Y+yOff, X, Y, 300);
                        ((Block)blocks.get(j)).activate(true,true,false, blockType, (byte)random.nextInt(3), random.nextInt(4));
                        break;
                    }
                }
                X=X+(50+10);
            }
            Y=Y-(50+10);
        }
    }

    /**
     * Same layout and pool scan as spawnGrid; only the size given to setGridMotion differs.
     */
    private void spawnSmallGrid(int w, int h, float X, float Y, float xOff, float yOff) {
        float startX = X;
        float endX = X+w*(50+10);
        float endY = Y-h*(50+10);
        float maxX = 512+10 - w*(50+10);
        while(Y>endY) {
            X=startX;
            while(X<endX) {
                for(int j=0;j<blocks.size();j++) {
                    if(blocks.size()==j+1) {
                        blocks.add(new Block());
                    }
                    if(((Block)blocks.get(j)).state==0) {
                        ((Block)blocks.get(j)).setGridMotion(X,Y,50,50, maxX, 50);
                        ((Block)blocks.get(j)).setPath(X+xOff, Y+yOff, X, Y, 300);
                        ((Block)blocks.get(j)).activate(true,true,false, blockType, (byte)random.nextInt(3), random.nextInt(4));
                        break;
                    }
                }
                X=X+(50+10);
            }
            Y=Y-(50+10);
        }
    }

    /**
     * Same 60-unit layout and pool scan as spawnGrid; only the size given to setGridMotion differs.
     */
    private void spawnThinGrid(int w, int h, float X, float Y, float xOff, float yOff) {
        float startX = X;
        float endX = X+w*(50+10);
        float endY = Y-h*(50+10);
        float maxX = 512+10 - w*(50+10);
        while(Y>endY) {
            X=startX;
            while(X<endX) {
                for(int j=0;j<blocks.size();j++) {
                    if(blocks.size()==j+1) {
                        blocks.add(new Block());
                    }
                    if(((Block)blocks.get(j)).state==0) {
                        ((Block)blocks.get(j)).setGridMotion(X,Y,200,13, maxX, 50);
                        ((Block)blocks.get(j)).setPath(X+xOff, Y+yOff, X, Y, 300);
                        ((Block)blocks.get(j)).activate(true,true,false, blockType, (byte)random.nextInt(3), random.nextInt(4));
                        break;
                    }
                }
                X=X+(50+10);
            }
            Y=Y-(50+10);
        }
    }

    /**
     * The first setPath x is -100 or 600 and its y lies up to 200 above Level.scale/2. The second
     * x is between 25 and 512, and its y lies within 100 below Level.scale. Delays are spaced 1.1
     * apart.
     */
    private void spawnRandomWave(int size) {
        for(int i=0;i<size;i++) {
            for(int j=0;j<blocks.size();j++) {
                if(blocks.size()==j+1) {
                    blocks.add(new Block());
                }
                if(((Block)blocks.get(j)).state==0) {
                    ((Block)blocks.get(j)).setBounds(0,0,100,50);
                    ((Block)blocks.get(j)).setPath((random.nextBoolean()?-100:600), Level.scale/2.0f+random.nextFloat()*200, 25+random.nextFloat()*487, Level.scale-random.nextFloat()*100, 150);
                    ((Block)blocks.get(j)).setDelay(i*1.1f);
                    ((Block)blocks.get(j)).activate(true,true,false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
                    break;
                }
            }
        }
    }

    /**
     * All blocks share the same spawn and path values and differ only in delay, which is the index
     * i, so with size 20 the last delay is 19.
     */
    private void spawnCenterWave(int size) {
        for(int i=0;i<size;i++) {
            for(int j=0;j<blocks.size();j++) {
                if(blocks.size()==j+1) {
                    blocks.add(new Block());
                }
                if(((Block)blocks.get(j)).state==0) {
                    ((Block)blocks.get(j)).setSpawn(256,Level.scale-100,15,0.6f,220);
                    ((Block)blocks.get(j)).setPath(600,Level.scale-100,256, Level.scale-60,200);
                    ((Block)blocks.get(j)).setDelay(i);
                    ((Block)blocks.get(j)).activate(true,true,false, blockType, (byte)random.nextInt(3), random.nextInt(4)+1);
                    break;
                }
            }
        }
    }


    /**
     * Uses the same growing pool scan on the hazards list and passes launch a random value from 75
     * up to 125.
     */
    private void launchMissile() {
        for(int i=0;i<hazards.size();i++) {
            if(hazards.size()==i+1) {
                hazards.add(new Missile());
            }
            if(((Missile)hazards.get(i)).state==0) {
                ((Missile)hazards.get(i)).launch(75+random.nextFloat()*50);
                break;
            }
        }
    }

    @Override public List<Bullet2> getItems(){
        return items;
    }

    @Override
    public void update(float deltaTime) {
        switch(state) {
            case 0: {
                // z counts active blocks plus active items. Missiles are counted separately
                // because only z gates missile launches, while both counts gate the wave timer.
                int blockCount=blocks.size(),itemCount=items.size(),hazardCount=hazards.size();
                //active blocks and items
                int z=0;
                for(int i=0;i<blockCount;i++) {
                    z+=(((Block)blocks.get(i)).state!=0)?1:0;
                }
                for(int i=0;i<itemCount;i++) {
                    z+=(((Bullet2)items.get(i)).state!=0)?1:0;
                }
                int activeHazards=0;
                for(int i=0;i<hazardCount;i++) {
                    activeHazards+=(((Missile)hazards.get(i)).state!=0)?1:0;
                }

                //wait for no enemies and balls
                if(z==0 && activeHazards==0) {
                    timer+=deltaTime;
                }

                // Each phase case spawns, then clears timer and sets the next phase; phase 0 only
                // switches state to 1 and leaves timer unchanged.
                if(timer>1) {
                    switch(phase) {
                        case 0: {
                            state=1;
                            break;
                        }
                        case 1: {
                            // left large wave
                            spawnGrid(6,2,25,Level.scale-25-10,25, 200);
                            spawnLeftWave(5);

                            //init
                            timer=0;
                            phase=2;
                            break;
                        }
                        case 2: {
                            spawnSmallGrid(6,3,25,Level.scale-25-10,200,200);
                            spawnRandomWave(5);

                            //init
                            timer=0;
                            phase=3;
                            break;
                        }
                        case 3: {
                            spawnCenterWave(20);

                            //init
                            timer=0;
                            phase=4;
                            break;
                        }
                        case 4: {
                            spawnThinGrid(3, 5, 25,Level.scale-25-10,-200,200);

                            //init
                            timer=0;
                            phase=0;
                            break;
                        }
                    }
                }

                // spawnTimer runs in every state-0 frame, even when nothing is active, so after a
                // quiet spell longer than 5 seconds a missile launches on the first frame that has
                // an active block or item. The random reset below means the next launch needs 3 to
                // 5 more seconds.
                spawnTimer+=deltaTime;
                if(spawnTimer>5 && z>0) {
                    launchMissile();
                    spawnTimer=random.nextFloat()*2;
                }

                break;
            }
            case 2: {
                //wait before spawning
                timer+=deltaTime;
                // After the two-second wait, spawning starts at phase 1 with a cleared timer, so
                // the first wave follows once timer passes 1 in state 0.
                if(timer>2) {
                    state=0;
                    phase=1;
                    timer=0;
                }
                break;
            }
        }
    }

    @Override public List<Block> getBlocks(){
        return blocks;
    }
    @Override public List<Enemy> getEffects(){
        return effects;
    }

    @Override public List<Missile> getHazards(){
        return hazards;
    }

    @Override public List<Spinner> getProjectiles(){
        return projectiles;
    }
    @Override public byte getState(){
        return state;
    }
}
