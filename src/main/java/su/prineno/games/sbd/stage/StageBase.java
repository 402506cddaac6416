/*
 * Abstract base for stages, holding the shared entity pools, a state byte, a Random, the Player
 * host and scales that subclasses drive through update.
 */
package su.prineno.games.sbd.stage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import su.prineno.games.framework.impl.Logger;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Missile;
import su.prineno.games.sbd.entities.Player;
import su.prineno.games.sbd.entities.Spinner;

public abstract class StageBase {

  final static String TAG = StageBase.class.getSimpleName();

  final Random random = new Random();

  List<Enemy> effects;
  List<Block> blocks;
  List<Bullet2> items;
  List<Missile> hazards;
  List<Spinner> projectiles;
  byte state;
  Player host;

  int blockType;

  public float scaleX, scaleY;

  StageBase() {
    this.blockType = 3;

    // Only items is created here, with one Bullet2; each subclass must create any other list its
    // update counts.
    this.effects = null;
    this.blocks = null;
    this.items = new ArrayList();
    this.items.add(new Bullet2());
    this.hazards = null;
    this.projectiles = null;

    // Stays -1 unless the subclass constructor assigns a state; both shown subclasses set 2.
    this.state = -1;

    Logger.debug(TAG, "CONSTUCTOR: ["+TAG+"]");

    this.scaleX = 2f;
    this.scaleY = 2f;
  }

  /**
   * BossStage.setupBoss passes host to the boss.
   */
  public void setHost(Player host) {
    this.host = host;
  }

  public abstract List<Block> getBlocks();
  public abstract List<Enemy> getEffects();
  public abstract List<Bullet2> getItems();
  public abstract List<Missile> getHazards();
  public abstract List<Spinner> getProjectiles();

  public abstract void update(float deltaTime);
  public abstract byte getState();
}
