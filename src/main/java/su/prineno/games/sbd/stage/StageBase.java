package su.prineno.games.sbd.stage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import su.prineno.games.framework.impl.Logger;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Player;

/**
 * Shared pool holder for stages. Only items is created here, with one Bullet2; subclasses must
 * create the other lists, or their getters return null.
 */
public abstract class StageBase {

  final static String TAG = StageBase.class.getSimpleName();

  final Random random = new Random();

  List effects, blocks, items, hazards, projectiles;
  byte state;
  Player host;

  int blockType;

  public float scaleX, scaleY;

  StageBase() {
    this.blockType = 3;

    this.effects = null;
    this.blocks = null;
    this.items = new ArrayList();
    this.items.add(new Bullet2());
    this.hazards = null;
    this.projectiles = null;

    // Stays -1 until a subclass sets its starting state.
    this.state = -1;

    Logger.debug(TAG, "CONSTUCTOR: ["+TAG+"]");

    this.scaleX = 2f;
    this.scaleY = 2f;
  }

  /**
   * BossStage.setupBoss passes host to the boss; if it is unset, null is passed.
   */
  public void setHost(Player host) {
    this.host = host;
  }

  public abstract List getBlocks();
  public abstract List getEffects();
  public abstract List getItems();
  public abstract List getHazards();
  public abstract List getProjectiles();

  public abstract void update(float deltaTime);
  public abstract byte getState();
}
