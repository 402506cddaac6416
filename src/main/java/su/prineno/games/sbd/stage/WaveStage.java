/*
 * Runs three block formations in sequence. After a two-second delay in state 2, update enters
 * state 0. Each time every block and item has been inactive for over a second, it spawns the next
 * formation: one row of five, then two rows, then three. A further quiet second after the third
 * sets state 1. Effects, hazards and projectiles stay null.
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

public class WaveStage extends StageBase {

  final static String TAG = WaveStage.class.getSimpleName();

  byte step = 0;
  float elapsed;

  public WaveStage() {
    super();

    this.blocks = new ArrayList();
    this.blocks.add(new Block());

    this.state = 2;
    Logger.info(TAG, " START ");
  }

  /**
   * Lays out a grid of 60-unit cells, each a 50-unit block plus a 10-unit gap, taking a free
   * pooled block per cell. Columns run right from x, and rows run down from y. Example: horizontal
   * 5 and x 25 give maxX 325 and columns 25, 85, 145, 205, 265. Vertical 2 gives rows y and y -
   * 60, because y - 120 is not above minY. For five columns, maxOffsetX is 522 - 300 = 222.
   */
  private void spawnPatternA(int horizontal, int vertical, float x, float y, float xMod, float yMod) {

    float blockSize = 50f + 10f;
    float maxX = x+blockSize*horizontal;
    float minY = y-blockSize*vertical;
    float maxOffsetX = 512f + 10f - blockSize*horizontal;

    while(y>minY)
    {
      for(float i = x; i<maxX; i+=blockSize)
      {
        for(int j = 0; j < blocks.size(); j++)
        {
          // Appending at the last entry lets the scan move on to a new block when the existing
          // ones are busy.
          if (blocks.size() == j+1)
            blocks.add(new Block());
          if (((Block) blocks.get(j)).state == 0) {
            ((Block) blocks.get(j)).setGridMotion(i, y, 50f, 50f, maxOffsetX, 50f);
            ((Block) blocks.get(j)).setPath(i+xMod, y+yMod, i, y, 300f);
            ((Block) blocks.get(j)).activate(false, false, false, blockType, (byte)random.nextInt(3), random.nextInt(4));
            break;
          }
        }
      }
      y -= blockSize;
    }
  }

  /**
   * Same body as spawnPatternA; the formations differ only through the arguments update passes.
   */
  private void spawnPatternB(int horizontal, int vertical, float x, float y, float xMod, float yMod) {

    float blockSize = 50f + 10f;
    float maxX = x+blockSize*horizontal;
    float minY = y-blockSize*vertical;
    float maxOffsetX = 512f + 10f - blockSize*horizontal;

    while(y>minY)
    {
      for(float i = x; i<maxX; i+=blockSize)
      {
        for(int j = 0; j < blocks.size(); j++)
        {
          if (blocks.size() == j+1)
            blocks.add(new Block());
          if (((Block) blocks.get(j)).state == 0) {
            ((Block) blocks.get(j)).setGridMotion(i, y, 50f, 50f, maxOffsetX, 50f);
            ((Block) blocks.get(j)).setPath(i+xMod, y+yMod, i, y, 300f);
            ((Block) blocks.get(j)).activate(false, false, false, blockType, (byte)random.nextInt(3), random.nextInt(4));
            break;
          }
        }
      }
      y -= blockSize;
    }
  }

  /**
   * Same body as spawnPatternA.
   */
  private void spawnPatternC(int horizontal, int vertical, float x, float y, float xMod, float yMod) {

    float blockSize = 50f + 10f;
    float maxX = x+blockSize*horizontal;
    float minY = y-blockSize*vertical;
    float maxOffsetX = 512f + 10f - blockSize*horizontal;

    while(y>minY)
    {
      for(float i = x; i<maxX; i+=blockSize)
      {
        for(int j = 0; j < blocks.size(); j++)
        {
          if (blocks.size() == j+1)
            blocks.add(new Block());
          if (((Block) blocks.get(j)).state == 0) {
            ((Block) blocks.get(j)).setGridMotion(i, y, 50f, 50f, maxOffsetX, 50f);
            ((Block) blocks.get(j)).setPath(i+xMod, y+yMod, i, y, 300f);
            ((Block) blocks.get(j)).activate(false, false, false, blockType, (byte)random.nextInt(3), random.nextInt(4));
            break;
          }
        }
      }
      y -= blockSize;
    }
  }

  @Override
  public List<Bullet2> getItems(){
    return this.items;
  }

  @Override
  public void update (float deltaTime){

    switch(this.state) {
      case 0:
        int bCount = this.blocks.size();
        int rCount = this.items.size();
        int count = 0;
        for (int i = 0; i < bCount; i++){
          count = ((Block) this.blocks.get(i)).state != 0 ? count+1 : count;
        }
        for (int i = 0; i < rCount; i++){
          count = ((Bullet2) this.items.get(i)).state != 0? count+1: count;
        }
        if (count == 0) {
          this.elapsed += deltaTime;
        }
        // elapsed grows only on quiet frames and resets after each spawn, so each formation waits
        // for the previous one to clear.
        if (this.elapsed > 1)
        {
          switch (this.step) {
            case 0:
              // Step 0 is set only after spawnPatternC, so state 1 follows the third formation.
              this.state = 1;
              break;
            case 1:
              // Each formation's top row starts at Level.scale - 35, with (xMod, yMod) of (25,
              // 200), (200, 200) and (-200, 200) in turn.
              spawnPatternA(5, 1, 25, Level.scale - 25f - 10f, 25f, 200f);
              this.elapsed = 0;
              this.step = 2;
              break;
            case 2:
              spawnPatternB(5, 2, 25, Level.scale - 25f - 10f, 200f, 200f);
              this.elapsed = 0;
              this.step = 3;
              break;
            case 3:
              spawnPatternC(5, 3, 25, Level.scale - 25f - 10f, -200f, 200f);
              this.elapsed = 0;
              this.step = 0;
              break;
          }
        }
        break;
      case 2:
        this.elapsed += deltaTime;
        if(this.elapsed > 2)
        {
          this.state = 0;
          this.step = 1;
          this.elapsed = 0;
        }
        break;
    }
  }

  @Override
  public List<Block> getBlocks() {
    return this.blocks;
  }

  /**
   * Returns null, since this stage never creates effects; getHazards and getProjectiles likewise
   * return null.
   */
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
