/*
 * Runs one level of a paddle shooting game, one frame per call to update(). That call first
 * advances every entity group, then resolves hits between shots, the paddle, its hammer and spark,
 * barriers and the stage's targets, and finally runs the drone passes. Bullets, bonuses, score
 * popups, drones and particles live in lists used as pools: an entry with state 0 is free and one
 * with state 1 is active, and the lists grow on demand. The stage object supplies the target
 * lists, and any of them may be null. Outcomes add to score, go to the ButtonListener callbacks,
 * and can move state to game over or complete.
 */
package su.prineno.games.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.sbd.entities.Ball;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Bonus;
import su.prineno.games.sbd.entities.Brick;
import su.prineno.games.sbd.entities.Bullet;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Missile;
import su.prineno.games.sbd.entities.Particle;
import su.prineno.games.sbd.entities.Player;
import su.prineno.games.sbd.entities.ScorePopup;
import su.prineno.games.sbd.entities.Spinner;
import su.prineno.games.sbd.stage.StageBase;

/**
 * Raw lists hold several entity types, and each access casts to the concrete class. The warnings
 * for those raw types and unchecked calls are suppressed for the whole class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Level
{

  static final String tag = Level.class.getSimpleName();

  // Computed once when the class loads, from the screen's horizontal scale divided into 512.
  public final static float scale = 512.0f / Screen.scaleX;

  // Static, so every Level shares one frame time. update() sets it before any updater runs, and
  // all the helper methods read it instead of taking a parameter.
  public static float              delta           = 0f;
  // Each power-up's elapsed time in seconds. It advances only while the stage reports state 0 and
  // is set back to 0 when the effect expires after 10 seconds.
  public        float              slowTimer       = 0f;
  public        float              rapidTimer      = 0f;
  public        float              shieldTimer     = 0f;
  // Seconds spent with zero lives. update() ends the level once it passes 2.
  float                            stateTimer      = 0f;
  // Chooses the volley pattern in firePaddleShot: 0 is a single shot, 1 is a two-shot spread and 2
  // is two parallel shots. Bonus types 3 and 4 set it, and expiry of the shield effect puts it
  // back to 0.
  public        byte               shieldMode      = 0;
  // Seconds since the last paddle volley, compared with Player.damping.
  float                            volleyTimer     = 0f;
  // Grows by delta each frame in updateCannons and gates fireCannon.
  float                            cannonCooldown  = 0f;
  // Grows by delta in updateWorld. Shots from blocks are blocked until it reaches the stage's
  // threshold, and each shot sets it to a random value below 1.
  float                            enemyShotCooldown = 0f;

  // Values for state. Only STATE_RUNNING lets update() do any work.
  final         byte               STATE_RUNNING   = 0;
  final         byte               STATE_GAME_OVER = 1;
  final         byte               STATE_COMPLETE  = 2;
  // Downward acceleration passed to Particle.obtain for debris bursts from killed or hit targets.
  final         Vector2            gravity         = new Vector2(0, -300f);
  // Flips after every volley so shots alternate between the paddle's two hands.
  boolean leftHandNext = false;
  // Running total. Every kill path adds to it, together with a matching score popup.
  public        int                score           = 0;

  // Display scales for the three power-ups. They sit at 1 and pulse between 0.5 and 1 during the
  // last 1.25 seconds of each effect.
  public float slowScale          = 1f;
  public float rapidScale         = 1f;
  public float shieldScale        = 1f;
  // Direction of each pulse: true while the scale climbs back toward 1, false while it shrinks
  // toward 0.5.
  public boolean slowGrowing    = false;
  public boolean rapidGrowing = false;
  public boolean shieldGrowing   = false;

  public        byte               state           = STATE_RUNNING;

  // A single generator shared by bonus rolls, drop counts, shot cooldowns and per-frame fire
  // chances.
  Random              random      = new Random();

  // Pools that this class owns. Each spawn method scans for the first entry with state 0 and
  // appends a fresh instance whenever the scan reaches the last index.
  final         List bullets     = new ArrayList();
  final         List bonuses     = new ArrayList();
  final         List scorePopups = new ArrayList();
  // The two Brick barriers built by createBarriers. When their hit points add up to 0 the game is
  // over.
  final         List barriers    = new ArrayList();

  // Drone pool. Entries with state 2 can be launched by releaseDrone, state 0 are in flight and
  // arm on contact, and state 1 are armed and hit everything in range.
  public final  List drones      = new ArrayList();

  Player        paddle;

  // One scratch vector shared by every shot method. Each caller sets it right before its launch
  // call.
  Vector2             aimVector;

  // Receives the sound and feedback callbacks (fire, hit, bounce, score, impact, power-up, spark).
  public final ButtonListener events;

  StageBase world;
  SpriteBatcher batcher;

  // Whether each timed power-up is running. spawnBonus reads these flags so it does not drop a
  // bonus of a kind that is already active.
  public boolean slowActive       = false;
  public boolean rapidActive      = false;
  public boolean shieldActive     = false;

  // Constructor
  public Level(StageBase stage, SpriteBatcher batcher, ButtonListener buttonListener)
  {
    // Particle.pool is static and shared between levels. It is emptied or created here so
    // particles from an earlier level do not carry over.
    if (Particle.pool != null)
    {
      Particle.pool.clear();
    } else
    {
      Particle.pool = new ArrayList();
    }
    // Every pool gets one starting entry. A for loop over an empty list never runs, so without
    // this entry the spawn scans could not find or append any slot.
    Particle.pool.add(new Particle());

    bullets.add(new Bullet());
    bonuses.add(new Bonus());
    scorePopups.add(new ScorePopup());
    drones.add(new Ball());

    paddle = new Player(256f, 63f, 3);
    // Creates the two barriers before the stage is attached. updateBarriers needs them, because
    // with none present the health total would be 0 and the game would end at once.
    createBarriers();
    aimVector = new Vector2();

    events = buttonListener;
    world = stage;
    this.batcher = batcher;
    // The stage is given the paddle, presumably so its own entities can follow it.
    world.setHost(paddle);
    state = STATE_RUNNING;

    slowActive = false;
    rapidActive = false;
    shieldActive = false;
    // Player.damping is static, so the volley interval is put back to its normal 0.5 seconds
    // whatever an earlier level left in it.
    Player.damping = 0.5f;
  }

  // spawning

  private void spawnBonus(float x, float y)
  {
    // The size is read again on every pass because the list can grow inside the loop. Reaching the
    // last index appends a new Bonus, so the scan always has one more slot to look at.
    for (int i = 0; i < bonuses.size(); i++)
    {
      if (bonuses.size() == i + 1)
      {
        bonuses.add(new Bonus());
      }
      if (((Bonus) bonuses.get(i)).state == 0)
      {
        // A single roll in [0, 1) chooses the type. The ranges are: 65% type 7, 5% nothing, 5%
        // type 1, 5% type 4, 5% type 3, 5% type 0, 3% type 6, 3% type 2, 2% type 5 and 2% type 8.
        // For example, a roll of 0.72 while slowActive is set spawns nothing.
        float chance = random.nextFloat();
        if (chance <= 0.65f)
        {
          // Type 7 raises paddle.pendingCharge by 1 when collected, and collectBonuses will not go
          // past 10. At that cap the drop is skipped and nothing else is rolled in its place.
          if (paddle.pendingCharge < 10)
          {
            ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 7);
          }
        } else if (chance > 0.65f && chance <= 0.70f)
        {
          // no bonus in this range
        } else if (chance > 0.70f && chance <= 0.75f)
        {
          if (!slowActive)
          {
            ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 1);
          }
        } else if (chance > 0.75f && chance <= 0.80f)
        {
          if (!shieldActive)
          {
            ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 4);
          }
        } else if (chance > 0.80f && chance <= 0.85f)
        {
          if (!shieldActive)
          {
            ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 3);
          }
        } else if (chance > 0.85f && chance <= 0.90f)
        {
          ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 0);
        } else if (chance > 0.90f && chance <= 0.93f)
        {
          ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 6);
        } else if (chance > 0.93f && chance <= 0.96f)
        {
          if (!slowActive)
          {
            ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 2);
          }
        } else if (chance > 0.96f && chance <= 0.98f)
        {
          if (!rapidActive)
          {
            ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 5);
          }
        } else if (chance > 0.98f && chance <= 1f)
        {
          ((Bonus) bonuses.get(i)).spawn(x, y, (byte) 8);
        }
        // The break comes after the first free slot whether or not anything spawned, so each call
        // rolls exactly once.
        break;
      }
    }
  }

  // Fires one enemy shot from a block at (x, y), using the first free bullet slot.
  private void fireBlockShot(float x, float y, boolean aimAtPaddle)
  {
    // Enemy shots are held back while the paddle is in state 2 and until enemyShotCooldown
    // reaches world.scaleX; it restarts at a random value in [0, 1) after each shot and grows by
    // delta in updateWorld.
    if (paddle.state == 2 || enemyShotCooldown < world.scaleX)
    {
      return;
    }
    for (int i = 0; i < bullets.size(); i++)
    {
      if (bullets.size() == i + 1)
      {
        bullets.add(new Bullet());
      }
      if (((Bullet) bullets.get(i)).state == 0)
      {
        // When aiming, the vector runs from the shooter to the paddle. For a shooter at (100, 400)
        // and a paddle at (256, 63), that gives (156, -337). Otherwise the shot goes straight
        // down.
        if (aimAtPaddle)
        {
          aimVector.set(paddle.position);
          aimVector.subtractXY(x, y);
        } else
        {
          aimVector.set(0, -100);
        }
        ((Bullet) bullets.get(i)).launch(x, y, aimVector, 175f, false);
        enemyShotCooldown = random.nextFloat();
        break;
      }
    }
  }

  private void spawnItems(int amount, Vector2 location)
  {
    // A null item list or a zero amount spawns nothing. Each item scans from the start for a
    // free slot.
    if (world.getItems() != null && amount != 0)
    {
      for (int i = 0; i < amount; i++)
      {
        for (int j = 0; j < world.getItems().size(); j++)
        {
          if (world.getItems().size() == j + 1)
          {
            world.getItems().add(new Bullet2());
          }
          // Each item takes the first free slot, gets the same motion values (70, 70) from the
          // drop point, and gets a kind from nextInt(3), which is 0, 1 or 2.
          if (((Bullet2) world.getItems().get(j)).state == 0)
          {
            ((Bullet2) world.getItems().get(j)).setMotion(location.x, location.y, 70, 70);
            ((Bullet2) world.getItems().get(j)).activate(false, false, false,
                        1, (byte)random.nextInt(3));
            break;
          }
        }
      }
    }
  }

  // Puts a points popup at the given location in the first free popup slot. The popup pool grows
  // the same way as the other pools.
  private void showScorePopup(Vector2 location, int points)
  {
    for (int i = 0; i < scorePopups.size(); i++)
    {
      if (scorePopups.size() == i + 1)
      {
        scorePopups.add(new ScorePopup());
      }
      if (((ScorePopup) scorePopups.get(i)).state == 0)
      {
        ((ScorePopup) scorePopups.get(i)).show(location, points, batcher);
        break;
      }
    }
  }

  // Launches one player shot in the given direction at the given speed from the first free bullet
  // slot. rapidActive is passed along so a running rapid effect applies to every new shot.
  private void launchShot(Vector2 vector, float launchX, float launchY, float speed)
  {
    for (int j = 0; j < bullets.size(); j++)
    {
      if (bullets.size() == j + 1)
      {
        bullets.add(new Bullet());
      }
      if (((Bullet) bullets.get(j)).state == 0)
      {
        ((Bullet) bullets.get(j)).launch(launchX, launchY, vector,
                    speed, rapidActive);
        break;
      }
    }
  }

  // A cannon is fired only when the shooter is horizontally over the paddle (within 37.5 either
  // way) or over an active barrier (within 25). For example, with the paddle at x 256 and barriers
  // at 128 and 384, a shooter at x 300 fires nothing.
  private void fireAt(float x, float y)
  {
    if (x > paddle.position.x - 37.5f && x < paddle.position.x + 37.5f)
    {
      fireCannon(x, y);
    } else
    {
      if (barriers != null)
      {
        int size = barriers.size();
        for (int i = 0; i < size; i++)
        {
          Brick b = (Brick) barriers.get(i);
          if (b.state == 1)
          {
            if (x > b.position.x - 25 && x < b.position.x + 25)
            {
              fireCannon(x, y);
              break;
            }
          }
        }
      }
    }
  }

  // Does the same as fireBlockShot but with neither gate, so enemies that are ready fire whatever
  // the cooldown or paddle state.
  private void fireEnemyShot(float x, float y, boolean aimAtPaddle)
  {
    for (int i = 0; i < bullets.size(); i++)
    {
      if (bullets.size() == i + 1)
      {
        bullets.add(new Bullet());
      }
      if (((Bullet) bullets.get(i)).state == 0)
      {
        if (aimAtPaddle)
        {
          aimVector.set(paddle.position);
          aimVector.subtractXY(x, y);
        } else
        {
          aimVector.set(0, -100);
        }
        ((Bullet) bullets.get(i)).launch(x, y, aimVector, 175f, false);
        enemyShotCooldown = random.nextFloat();
        break;
      }
    }
  }

  // Advances every particle and drops any whose inactiveTime passes 10. Unlike the other pools,
  // this one shrinks.
  private void updateParticles()
  {
    int size = Particle.pool.size();
    for (int i = 0; i < size; i++)
    {
      ((Particle) Particle.pool.get(i)).update(delta);
      // After a removal the next particle shifts down into index i, so i and size are both
      // decremented to keep that particle in the pass and stop the loop at the new end.
      if (((Particle) Particle.pool.get(i)).inactiveTime > 10)
      {
        Particle.pool.remove(i);
        i--;
        size--;
      }
    }
  }

  private void fireCannon(float x, float y)
  {
    // As in fireBlockShot, cannonCooldown grows in updateCannons and must reach world.scaleY
    // before a shot. It restarts at 0 after each shot.
    if (world.getProjectiles() == null || cannonCooldown < world.scaleY)
    {
      return;
    }
    // The projectile pool belongs to the stage but grows here with new Spinner entries, the same
    // way as the local pools.
    for (int i = 0; i < world.getProjectiles().size(); i++)
    {
      if (world.getProjectiles().size() == i + 1)
      {
        world.getProjectiles().add(new Spinner());
      }
      if (((Spinner) world.getProjectiles().get(i)).state == 0)
      {
        ((Spinner) world.getProjectiles().get(i)).launch(x, y);
        cannonCooldown = 0f;
        break;
      }
    }
  }

  // updaters

  private void updateBarriers()
  {
    // Adds up the hit points of both barriers after updating them. The game ends only when the
    // total is 0, not when one barrier falls.
    int health = 0;
    int size = barriers.size();
    for (int i = 0; i < size; i++)
    {
      ((Brick) barriers.get(i)).update(delta);
      health += ((Brick) barriers.get(i)).hitPoints;
    }
    // With both barriers at 0 hit points, state leaves STATE_RUNNING and update() stops advancing
    // the level.
    if (health == 0)
    {
      state = STATE_GAME_OVER;
    }
  }

  private void updateCannons()
  {
    if (world.getProjectiles() == null)
    {
      return;
    }
    int size = world.getProjectiles().size();
    for (int i = 0; i < size; i++)
    {
      ((Spinner) world.getProjectiles().get(i)).update(delta);
    }
    // The cooldown grows even while no cannon is firing, so a cannon can fire on its first chance
    // once the stage's threshold has passed.
    cannonCooldown += delta;
  }

  private void updatePowerUps()
  {
    if (rapidActive)
    {
      // While the stage state is not 0 the timer holds, which pauses the countdown without ending
      // the effect.
      if (world.getState() == 0)
      {
        rapidTimer += delta;
      }
      // The pulse moves 2 scale units per second between 0.5 and 1. At delta 1/60 it changes by
      // about 0.033 per frame, so one shrink-and-grow cycle takes about 0.5 seconds.
      if (rapidTimer > 8.75f)
      {
        if (rapidGrowing)
        {
          rapidScale += delta * 2f;
          if (rapidScale >= 1f)
          {
            rapidScale = 1f;
            rapidGrowing = false;
          }
        } else
        {
          rapidScale -= delta * 2f;
          if (rapidScale < 0.5f)
          {
            rapidScale = 0.5f;
            rapidGrowing = true;
          }
        }
      }
      // After 10 seconds the effect ends and its timer is cleared, ready for the next pickup. The
      // scale is left where it was, and collectBonuses sets it back to 1 on the next pickup.
      if (rapidTimer > 10f)
      {
        rapidActive = false;
        rapidTimer = 0;
      }
    }

    if (slowActive)
    {
      if (world.getState() == 0)
      {
        slowTimer += delta;
      }
      if (slowTimer > 8.75f)
      {
        if (slowGrowing)
        {
          slowScale += delta * 2f;
          if (slowScale >= 1f)
          {
            slowScale = 1f;
            slowGrowing = false;
          }
        } else
        {
          slowScale -= delta * 2f;
          if (slowScale < 0.5f)
          {
            slowScale = 0.5f;
            slowGrowing = true;
          }
        }
      }
      if (slowTimer > 10f)
      {
        slowActive = false;
        slowTimer = 0;
        // Ending the slow effect puts the volley interval back to 0.5 seconds, undoing the 0.25 or
        // 0.15 that bonus types 1 and 2 set.
        Player.damping = 0.5f;
      }
    }

    if (shieldActive)
    {
      if (world.getState() == 0)
      {
        shieldTimer += delta;
      }
      if (shieldTimer > 8.75f)
      {
        if (shieldGrowing)
        {
          shieldScale += delta * 2f;
          if (shieldScale >= 1f)
          {
            shieldScale = 1f;
            shieldGrowing = false;
          }
        } else
        {
          shieldScale -= delta * 2f;
          if (shieldScale < 0.5f)
          {
            shieldScale = 0.5f;
            shieldGrowing = true;
          }
        }
      }
      if (shieldTimer > 10f)
      {
        shieldActive = false;
        shieldTimer = 0;
        // Clearing shieldMode puts firePaddleShot back to single alternating shots.
        shieldMode = 0;
      }
    }

    // The paddle moves, and then may fire, before any other group updates. Its shots therefore
    // move in this frame's updateShots.
    paddle.update(delta);
    firePaddleShot();
  }

  // Advances each stage missile. A null list means the stage has none.
  private void updateHazards()
  {
    if (world.getHazards() == null)
    {
      return;
    }
    int size = world.getHazards().size();
    for (int i = 0; i < size; i++)
    {
      ((Missile) world.getHazards().get(i)).update(delta);
    }
  }

  private void updateShots()
  {
    int size = bullets.size();
    for (int i = 0; i < size; i++)
    {
      ((Bullet) bullets.get(i)).update(delta);
    }
  }

  private void updateItems()
  {
    if (world.getItems() == null)
    {
      return;
    }
    int size = world.getItems().size();
    for (int i = 0; i < size; i++)
    {
      ((Bullet2) world.getItems().get(i)).update(delta);
    }
  }

  // Advances each block. Active blocks may then fire a shot or a cannon, each decided separately.
  private void updateBlocks()
  {
    if (world.getBlocks() == null)
    {
      return;
    }
    int size = world.getBlocks().size();
    for (int i = 0; i < size; i++)
    {
      ((Block) world.getBlocks().get(i)).update(delta);
      if (((Block) world.getBlocks().get(i)).state == 1)
      {
        if (((Block) world.getBlocks().get(i)).canShoot)
        {
          // Above 0.999 is a 0.1% chance per frame per block, so about once every 1000 frames, or
          // roughly 17 seconds at 60 frames per second. fireBlockShot still applies its own
          // cooldown on top.
          if (random.nextFloat() > 0.999f)
          {
            fireBlockShot(((Block) world.getBlocks().get(i)).position.x,
                        ((Block) world.getBlocks().get(i)).position.y,
                        ((Block) world.getBlocks().get(i)).aimsAtPaddle);
          }
        }
        if (((Block) world.getBlocks().get(i)).canFireCannon)
        {
          if (random.nextFloat() > 0.999f)
          {
            fireAt(((Block) world.getBlocks().get(i)).position.x, ((Block) world.getBlocks()
                        .get(i)).position.y);
          }
        }
      }
    }
  }

  // Advances each stage enemy and lets active ones fire shots or cannons. It also raises the
  // impact callback for enemies that set triggersAlarm.
  private void updateEnemies()
  {
    if (world.getEffects() == null)
    {
      return;
    }
    int size = world.getEffects().size();
    for (int i = 0; i < size; i++)
    {
      ((Enemy) world.getEffects().get(i)).update(delta);
      if (((Enemy) world.getEffects().get(i)).state == 1)
      {
        if (((Enemy) world.getEffects().get(i)).canShoot && ((Enemy) world.getEffects().get(i)).readyToFire)
        {
          // Unlike fireBlockShot there is no cooldown or paddle-state check. A shot is released
          // on every frame that canShoot and readyToFire both hold.
          fireEnemyShot(((Enemy) world.getEffects().get(i)).position.x,
                      ((Enemy) world.getEffects().get(i)).position.y,
                      ((Enemy) world.getEffects().get(i)).aimsAtPaddle);
        }
        if (((Enemy) world.getEffects().get(i)).canFireCannon)
        {
          if (random.nextFloat() > 0.999f)
          {
            fireAt(((Enemy) world.getEffects().get(i)).position.x, ((Enemy) world.getEffects()
                        .get(i)).position.y);
          }
        }
        // This fires on every frame that the enemy is active and has the flag set, not once per
        // enemy.
        if (((Enemy) world.getEffects().get(i)).triggersAlarm)
        {
          events.onImpact();
        }
      }
    }
  }

  private void updateWorld()
  {
    world.update(delta);
    // A stage state of 1 while lives remain moves to STATE_COMPLETE, which also stops update().
    if (world.getState() == 1 && paddle.lives > 0)
    {
      state = STATE_COMPLETE;
    }
    // The cooldown grows here rather than inside fireBlockShot, so it runs every frame whether or
    // not any block tries to shoot.
    enemyShotCooldown += delta;
  }

  private void updateBonuses()
  {
    int size = bonuses.size();
    for (int i = 0; i < size; i++)
    {
      ((Bonus) bonuses.get(i)).update(delta);
    }
  }

  private void updateScorePopups()
  {
    int size = scorePopups.size();
    for (int i = 0; i < size; i++)
    {
      ((ScorePopup) scorePopups.get(i)).update(delta);
    }
  }

  // The size is read on every pass because releaseDrone can append drones between frames.
  private void updateDrones()
  {
    for (int i = 0; i < drones.size(); i++)
    {
      ((Ball) drones.get(i)).update(delta);
    }
  }

  // Tests each live bullet by its direction. Downward bullets hit the paddle or its spark; upward
  // bullets hit stage targets in a fixed order: items, blocks, enemies, missiles, cannon balls.
  private void resolveCollisions()
  {
    // The count is taken once. Nothing in this pass appends bullets, so the count stays valid.
    int bc = bullets.size();
    for (int a = 0; a < bc; a++)
    {
      if (((Bullet) bullets.get(a)).state == 1)
      {
        // live bullets
        Bullet b = ((Bullet) bullets.get(a));
        // Downward bullets are enemy shots tested against the paddle, and upward bullets are
        // player shots tested against targets. A bullet with zero vertical velocity matches
        // neither branch.
        if (b.velocity.y < 0)
        {
          // While the spark is active it absorbs enemy shots, and the paddle itself cannot be hit
          // by them.
          if (paddle.spark.state == 1)
          {
            if (paddle.state == 1)
            {
              if (Collision.overlaps(b.bounds, paddle.spark.bounds))
              {
                b.deactivate();
                Particle.obtain(b.position, null, null, 3, (byte) 0, 0);
                events.onBounce();
                // Returning ends the whole pass, so bullets later in the list are not tested until
                // the next frame.
                return;
              }
            }
          } else
          {
            if (paddle.state == 1)
            {
              // hitFlash makes the paddle immune, so shots pass through it instead of being used
              // up.
              if (!paddle.hitFlash)
              {
                if (Collision.overlaps(b.bounds, paddle.bounds))
                {
                  b.deactivate();
                  Particle.obtain(b.position, null, null, 3, (byte) 0, 0);
                  paddle.onHit();
                  // onHit can move the paddle to state 3, which plays a different burst. The state
                  // is read only after the hit has been applied.
                  if (paddle.state == 3)
                  {
                    Particle.obtain(paddle.position, null, null, 1, (byte) 6, 0);
                  } else
                  {
                    Particle.obtain(paddle.position, null, null, 1, (byte) 5, 0);
                  }
                  events.onHit();
                  return;
                }
              }
            }
          }
        }
        if (b.velocity.y > 0)
        {
          // Let's check some collisions!
          if (world.getItems() != null)
          {
            int size = world.getItems().size();
            for (int i = 0; i < size; i++)
            {
              Bullet2 item = ((Bullet2) world.getItems().get(i));
              // One bullet can hit several items in one frame only when it is homing.
              if (item.state == 1)
              {
                if (Collision.overlaps(b.bounds, item.bounds))
                {
                  b.deactivate();
                  item.consume();
                  Particle.obtain(b.position, null, null, 3, (byte) 0, 0);
                  Particle.obtain(item.position, null, gravity, 1, (byte) 3, 0);
                  // consume() may leave an item alive. Score and the popup come only when it
                  // reaches state 0, so an item that takes several hits pays once.
                  if (item.state == 0)
                  {
                    events.onScore();
                    score += item.points;
                    showScorePopup(item.position, item.points);
                  }
                  // Only non-homing bullets stop at the first hit. A homing bullet keeps being
                  // tested against the rest of this list.
                  if (!b.homing)
                  {
                    events.onBounce();
                    break;
                  }
                }
              }
            }
          }

          if (world.getBlocks() != null)
          {
            int size = world.getBlocks().size();
            for (int i = 0; i < size; i++)
            {
              Block block = ((Block) world.getBlocks().get(i));
              if (block.state == 1)
              {
                if (Collision.overlaps(b.bounds, block.bounds))
                {
                  b.deactivate();
                  boolean killed = block.hitBy(b);
                  // Blocks of type 12 never throw sparks. Other blocks do so on 3% of hits.
                  if (block.type != 12)
                  {
                    if (random.nextFloat() > 0.97f)
                    {
                      block.emitSparks(block.position.x, block.position.y, 0, 100);
                    }
                  }
                  // A kill is found by the block's state after hitBy, not by its return value, and
                  // that state is what decides the score and drop rolls.
                  if (block.state == 0)
                  {
                    Particle.obtain(block.position, null, gravity, 1, (byte) 3, 0);
                    events.onScore();
                    // A block kill rolls a bonus and items independently, each at 50%.
                    if (random.nextFloat() > 0.5f)
                    {
                      spawnBonus(block.position.x, block.position.y);
                    }
                    score += block.points;
                    showScorePopup(block.position, block.points);
                    if (random.nextFloat() > 0.5f)
                    {
                      spawnItems(block.pickupCount, block.position);
                    }
                  }
                  // A homing bullet that fails to kill still gets the block-hit burst, so every
                  // damaging hit shows some effect.
                  if (!b.homing)
                  {
                    events.onBounce();
                    Particle.obtain(b.position, null, null, 3, (byte) 0, 0);
                    Particle.obtain(block.position, null, gravity, 1, (byte) 2, 0);
                    break;
                  } else if (!killed)
                  {
                    Particle.obtain(block.position, null, gravity, 1, (byte) 2, 0);
                  }
                }
              }
            }
          }

          if (world.getEffects() != null)
          {
            int size = world.getEffects().size();
            for (int i = 0; i < size; i++)
            {
              Enemy enemy = ((Enemy) world.getEffects().get(i));
              if (enemy.state == 1)
              {
                if (Collision.overlaps(b.bounds, enemy.bounds))
                {
                  b.deactivate();
                  // killed is used only for the homing particle. Score and drops depend on the
                  // enemy reaching state 0.
                  boolean killed = enemy.hitBy(b);
                  if (enemy.state == 0)
                  {
                    Particle.obtain(enemy.position, null, gravity, 1, (byte) 3, 0);
                    // Enemy kills roll a bonus at 20%, and separately 5 to 9 items at 20%.
                    if (random.nextFloat() > 0.8f)
                    {
                      spawnBonus(enemy.position.x, enemy.position.y);
                    }
                    score += enemy.points;
                    showScorePopup(enemy.position, enemy.points);
                    if (random.nextFloat() > 0.8f)
                    {
                      spawnItems(random.nextInt(5) + 5, enemy.position);
                    }
                    events.onScore();
                  }
                  if (!b.homing)
                  {
                    events.onBounce();
                    Particle.obtain(b.position, null, null, 3, (byte) 0, 0);
                    Particle.obtain(enemy.position, null, gravity, 1, (byte) 2, 0);
                    break;
                  } else if (!killed)
                  {
                    Particle.obtain(enemy.position, null, gravity, 1, (byte) 2, 0);
                  }
                }
              }
            }
          }

          if (world.getHazards() != null)
          {
            int size = world.getHazards().size();
            for (int i = 0; i < size; i++)
            {
              Missile missile = ((Missile) world.getHazards().get(i));
              if (missile.state == 1)
              {
                if (Collision.overlaps(b.bounds, missile.bounds))
                {
                  b.deactivate();
                  Particle.obtain(b.position, null, null, 3, (byte) 0, 0);
                  // Missiles are reset, not freed like the other targets, and every hit pays its
                  // 20 points.
                  missile.reset();
                  Particle.obtain(missile.position, missile.velocity, null, 2, (byte) 1, 0);
                  // Missiles always pay a fixed 20 points, cannon balls 30.
                  score += 20;
                  showScorePopup(missile.position, 20);
                  if (!b.homing)
                  {
                    events.onBounce();
                    break;
                  }
                }
              }
            }
          }

          if (world.getProjectiles() != null)
          {
            int size = world.getProjectiles().size();
            for (int i = 0; i < size; i++)
            {
              Spinner cannonBall = ((Spinner) world.getProjectiles().get(i));
              if (cannonBall.state == 1)
              {
                if (Collision.overlaps(b.bounds, cannonBall.bounds))
                {
                  // Points are awarded only if deactivate() actually leaves the cannon ball in
                  // state 0.
                  cannonBall.deactivate();
                  Particle.obtain(cannonBall.position, null, null, 1, (byte) 0, 0);
                  b.deactivate();
                  Particle.obtain(b.position, null, null, 3, (byte) 0, 0);
                  if (cannonBall.state == 0)
                  {
                    events.onHit();
                    score += 30;
                    showScorePopup(cannonBall.position, 30);
                  }
                  if (!b.homing)
                  {
                    events.onBounce();
                    break;
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  // Applies every active bonus the paddle touches. While the paddle is not in state 1, nothing is
  // picked up and bonuses keep falling.
  private void collectBonuses()
  {
    if (paddle.state == 1)
    {
      int size = bonuses.size();
      for (int i = 0; i < size; i++)
      {
        Bonus bonus = (Bonus) bonuses.get(i);
        if (bonus.state == 1 && Collision.overlaps(paddle.bounds, bonus.bounds))
        {
          // apply the picked-up bonus by its type
          switch (bonus.type)
          {
            case 0:
              paddle.spark.launch(paddle.position);
              bonus.collect();
              events.onSpark();
              break;
            case 1:
              // Types 1 and 2 both turn on the slow effect but set different volley intervals.
              // Both set the pulse scale back to 1. slowTimer is not reset here, so a pickup
              // during a running effect does not lengthen it.
              slowScale = 1f;
              Player.damping = 0.25f;
              slowActive = true;
              bonus.collect();
              events.onPowerUp();
              break;
            case 2:
              slowScale = 1f;
              Player.damping = 0.15f;
              slowActive = true;
              bonus.collect();
              events.onPowerUp();
              break;
            // Types 3 and 4 both turn on the shield effect but choose different volley patterns.
            case 3:
              shieldScale = 1f;
              shieldMode = 1;
              shieldActive = true;
              bonus.collect();
              events.onPowerUp();
              break;
            case 4:
              shieldScale = 1f;
              shieldMode = 2;
              shieldActive = true;
              bonus.collect();
              events.onPowerUp();
              break;
            case 5:
              rapidScale = 1f;
              rapidActive = true;
              bonus.collect();
              events.onPowerUp();
              break;
            case 6:
              // Lives are capped at 4. For example, at 3 lives the pickup makes it 4, and at 4
              // lives it pays 50 points instead.
              if (paddle.lives < 4)
              {
                paddle.lives++;
              } else
              {
                showScorePopup(bonus.position, 50);
                score += 50;
              }
              bonus.collect();
              events.onPowerUp();
              break;
            case 7:
              // At the cap of 10 the bonus is neither collected nor announced. It stays active and
              // is tested again on each frame while it overlaps.
              if (paddle.pendingCharge < 10f)
              {
                paddle.pendingCharge += 1f;
                bonus.collect();
                events.onPowerUp();
              }
              break;
            case 8:
              // Type 8 adds one drone charge up to 3, and releaseDrone uses those charges. At 3
              // the bonus is left in play, as with type 7.
              if (paddle.hits < 3)
              {
                paddle.hits++;
                bonus.collect();
                events.onPowerUp();
              }
              break;
            // Type 9 refreshes at most one active barrier.
            case 9:
              regenerateBarrier();
              bonus.collect();
              events.onPowerUp();
              break;
            default:
              break;
          }
        }
      }
    }
  }

  // Handles bodily contact between the paddle and items, blocks and enemies. The spark destroys
  // what it touches; without it, contact damages the paddle.
  private void resolvePaddleOverlaps()
  {
    // The guard is checked once on entry. An onHit that changes paddle.state or hitFlash does not
    // stop the rest of this pass, so several contacts in one frame each apply a hit.
    if (paddle.state == 1 && !paddle.hitFlash)
    {
      if (world.getItems() != null)
      {
        int size = world.getItems().size();
        for (int i = 0; i < size; i++)
        {
          Bullet2 item = ((Bullet2) world.getItems().get(i));
          if (item.state == 1)
          {
            // Spark contact uses up an item without adding score or showing a popup, unlike shot
            // kills.
            if (paddle.spark.state == 1)
            {
              if (Collision.overlaps(paddle.spark.bounds, item.bounds))
              {
                item.consume();
                Particle.obtain(item.position, null, null, 1, (byte) 3, 0);
                events.onScore();
              }
            } else
            {
              if (Collision.overlaps(paddle.bounds, item.bounds))
              {
                paddle.onHit();
                if (paddle.state == 3)
                {
                  Particle.obtain(paddle.position, null, null, 1, (byte) 6, 0);
                } else
                {
                  Particle.obtain(paddle.position, null, null, 1, (byte) 5, 0);
                }
                item.consume();
                Particle.obtain(item.position, null, null, 1, (byte) 2, 0);
                Particle.obtain(item.position, null, null, 1, (byte) 3, 0);
                events.onScore();
              }
            }
          }
        }
      }

      if (world.getBlocks() != null)
      {
        int size = world.getBlocks().size();
        for (int i = 0; i < size; i++)
        {
          Block block = ((Block) world.getBlocks().get(i));
          if (block.state == 1)
          {
            if (paddle.spark.state == 1)
            {
              if (Collision.overlaps(paddle.spark.bounds, block.bounds))
              {
                // Blocks destroyed by contact or by the spark fire the score callback but add no
                // points and roll no drops.
                block.destroy();
                Particle.obtain(block.position, null, null, 1, (byte) 2, 0);
                Particle.obtain(block.position, null, null, 1, (byte) 3, 0);
                events.onScore();
              }
            } else
            {
              if (Collision.overlaps(paddle.bounds, block.bounds))
              {
                paddle.onHit();
                if (paddle.state == 3)
                {
                  Particle.obtain(paddle.position, null, null, 1, (byte) 6, 0);
                } else
                {
                  Particle.obtain(paddle.position, null, null, 1, (byte) 5, 0);
                }
                block.destroy();
                Particle.obtain(block.position, null, null, 1, (byte) 2, 0);
                Particle.obtain(block.position, null, null, 1, (byte) 3, 0);
                events.onScore();
                events.onImpact();
              }
            }
          }
        }
      }

      if (world.getEffects() != null)
      {
        int size = world.getEffects().size();
        for (int i = 0; i < size; i++)
        {
          Enemy enemy = ((Enemy) world.getEffects().get(i));
          // Enemies are not removed by contact. The paddle is damaged on each frame the overlap
          // continues, unless hitFlash becomes set.
          if (enemy.state == 1 && paddle.spark.state == 0
                      && Collision.overlaps(paddle.bounds, enemy.bounds))
          {
            paddle.onHit();
            if (paddle.state == 3)
            {
              Particle.obtain(paddle.position, null, null, 1, (byte) 6, 0);
            } else
            {
              Particle.obtain(paddle.position, null, null, 1, (byte) 5, 0);
            }
            events.onImpact();
          }
        }
      }
    }
  }

  // Checks active cannon balls against the spark, then the paddle, then each active barrier.
  private void resolveCannonHits()
  {
    if (world.getProjectiles() != null)
    {
      int size = world.getProjectiles().size();
      for (int i = 0; i < size; i++)
      {
        Spinner cannonBall = ((Spinner) world.getProjectiles().get(i));
        if (cannonBall.state == 1)
        {
          if (paddle.spark.state == 1)
          {
            if (Collision.overlaps(paddle.spark.bounds, cannonBall.bounds))
            {
              cannonBall.deactivate();
              Particle.obtain(cannonBall.position, null, null, 1, (byte) 0, 0);
              events.onHit();
              // A spark or paddle hit ends the whole pass, so later cannon balls wait for the next
              // frame.
              return;
            }
          } else
          {
            if (paddle.state == 1 && !paddle.hitFlash)
            {
              if (Collision.overlaps(paddle.bounds, cannonBall.bounds))
              {
                cannonBall.deactivate();
                Particle.obtain(cannonBall.position, null, null, 1, (byte) 0, 0);
                paddle.onHit();
                if (paddle.state == 3)
                {
                  Particle.obtain(paddle.position, null, null, 1, (byte) 6, 0);
                } else
                {
                  Particle.obtain(paddle.position, null, null, 1, (byte) 5, 0);
                }
                events.onHit();
                events.onImpact();
                return;
              }
            }
          }
          // This test runs only when neither earlier branch returned. No break follows a barrier
          // hit, so the other barrier is tested against the same ball.
          if (barriers != null)
          {
            int barrierCount = barriers.size();
            for (int j = 0; j < barrierCount; j++)
            {
              Brick block = (Brick) barriers.get(j);
              if (block.state == 1)
              {
                if (Collision.overlaps(block.bounds, cannonBall.bounds))
                {
                  cannonBall.deactivate();
                  Particle.obtain(cannonBall.position, null, null, 1, (byte) 0, 0);
                  block.hit();
                  Particle.obtain(block.position, null, gravity, 1, (byte) 10, 0);
                }
              }
            }
          }
        }
      }
    }
  }

  private void resolveHammerHits()
  {
    // The hammer hits items, missiles and cannon balls on contact, blocks and enemies only while
    // isReady() holds.
    if (paddle.hammer.state == 1)
    {
      if (world.getItems() != null)
      {
        int size = world.getItems().size();
        for (int i = 0; i < size; i++)
        {
          Bullet2 item = (Bullet2) world.getItems().get(i);
          if (item.state == 1 && Collision.overlaps(paddle.hammer.bounds, item.bounds))
          {
            item.consume();
            Particle.obtain(item.position, null, gravity, 1, (byte) 2, 0);
            if (item.state == 0)
            {
              Particle.obtain(item.position, null, gravity, 1, (byte) 3, 0);
              score += item.points;
              showScorePopup(item.position, item.points);
              events.onScore();
            }
          }
        }
      }

      if (world.getBlocks() != null)
      {
        int size = world.getBlocks().size();
        for (int i = 0; i < size; i++)
        {
          Block block = (Block) world.getBlocks().get(i);
          if (block.state == 1)
          {
            if (Collision.overlaps(paddle.hammer.bounds, block.bounds))
            {
              if (paddle.hammer.isReady())
              {
                // The hammer deals damage with a null bullet, so Block.hitBy and Enemy.hitBy have
                // to accept null.
                block.hitBy((Bullet) null);
                Particle.obtain(block.position, null, gravity, 1, (byte) 2, 0);
                if (block.state == 0)
                {
                  Particle.obtain(block.position, null, gravity, 1, (byte) 3, 0);
                  // Chances here differ from shot kills: a 30% bonus roll, and 1 to 2 items on a
                  // 20% roll.
                  if (random.nextFloat() > 0.7f)
                  {
                    spawnBonus(block.position.x, block.position.y);
                  }
                  score += block.points;
                  showScorePopup(block.position, block.points);
                  if (random.nextFloat() > 0.8f)
                  {
                    spawnItems(random.nextInt(2) + 1, block.position);
                  }
                  events.onScore();
                }
              }
            }
          }
        }
      }

      if (world.getEffects() != null)
      {
        int size = world.getEffects().size();
        for (int i = 0; i < size; i++)
        {
          Enemy enemy = (Enemy) world.getEffects().get(i);
          if (enemy.state == 1)
          {
            if (Collision.overlaps(paddle.hammer.bounds, enemy.bounds))
            {
              if (paddle.hammer.isReady())
              {
                enemy.hitBy((Bullet) null);
                Particle.obtain(enemy.position, null, gravity, 1, (byte) 2, 0);
                if (enemy.state == 0)
                {
                  Particle.obtain(enemy.position, null, gravity, 1, (byte) 3, 0);
                  if (random.nextFloat() > 0.8f)
                  {
                    spawnBonus(enemy.position.x, enemy.position.y);
                  }
                  score += enemy.points;
                  showScorePopup(enemy.position, enemy.points);
                  if (random.nextFloat() > 0.8f)
                  {
                    // Enemy kills here drop 2 to 5 items on a 20% roll.
                    spawnItems(random.nextInt(4) + 2, enemy.position);
                  }
                  events.onScore();
                }
              }
            }
          }
        }
      }

      if (world.getHazards() != null)
      {
        int size = world.getHazards().size();
        for (int i = 0; i < size; i++)
        {
          Missile missile = ((Missile) world.getHazards().get(i));
          if (missile.state == 1)
          {
            if (Collision.overlaps(paddle.hammer.bounds, missile.bounds))
            {
              missile.reset();
              score += 20;
              Particle.obtain(missile.position, missile.velocity, null, 2, (byte) 1, 0);
              showScorePopup(missile.position, 20);
              events.onBounce();
            }
          }
        }
      }

      if (world.getProjectiles() != null)
      {
        int size = world.getProjectiles().size();
        for (int i = 0; i < size; i++)
        {
          Spinner cannonBall = ((Spinner) world.getProjectiles().get(i));
          if (cannonBall.state == 1)
          {
            if (Collision.overlaps(paddle.hammer.bounds, cannonBall.bounds))
            {
              cannonBall.deactivate();
              // As with shots, a cannon ball pays 30 only if deactivate() leaves it in state 0.
              if (cannonBall.state == 0)
              {
                Particle.obtain(cannonBall.position, null, null, 1, (byte) 0, 0);
                score += 30;
                showScorePopup(cannonBall.position, 30);
                events.onBounce();
              }
            }
          }
        }
      }
    }
  }

  // Missiles are tested against the spark or the paddle, then against the barriers.
  private void resolveHazardHits()
  {
    if (world.getHazards() != null)
    {
      int size = world.getHazards().size();
      for (int i = 0; i < size; i++)
      {
        Missile missile = ((Missile) world.getHazards().get(i));
        if (missile.state == 1)
        {
          // The spark resets a missile without awarding points, and the pass ends at the first
          // missile it stops.
          if (paddle.spark.state == 1)
          {
            if (Collision.overlaps(paddle.spark.bounds, missile.bounds))
            {
              missile.reset();
              Particle.obtain(missile.position, missile.velocity, null, 1, (byte) 1, 0);
              return;
            }
          } else if (paddle.state == 1 && !paddle.hitFlash
                      && Collision.overlaps(paddle.bounds, missile.bounds))
          {
            paddle.onHit();
            if (paddle.state == 3)
            {
              Particle.obtain(paddle.position, null, null, 1, (byte) 6, 0);
            } else
            {
              Particle.obtain(paddle.position, null, null, 1, (byte) 5, 0);
            }
            missile.reset();
            Particle.obtain(missile.position, missile.velocity, null, 1, (byte) 1, 0);
            events.onImpact();
            return;
          }
          // Missiles that reach an active barrier are reset and cost it a hit. Unlike the paddle
          // branch there is no return, so other missiles are still tested.
          if (barriers != null)
          {
            int barrierCount = barriers.size();
            for (int j = 0; j < barrierCount; j++)
            {
              Brick block = (Brick) barriers.get(j);
              if (block.state == 1 && Collision.overlaps(block.bounds, missile.bounds))
              {
                missile.reset();
                Particle.obtain(missile.position, missile.velocity, null, 1, (byte) 1, 0);
                block.hit();
                Particle.obtain(block.position, null, gravity, 1, (byte) 10, 0);
                events.onImpact();
              }
            }
          }
        }
      }
    }
  }

  // Arms flying drones on their first contact with any active target, switching them to state 1
  // where updateDroneTargets does area damage.
  private void activateDrones()
  {
    for (int i = 0; i < drones.size(); i++)
    {
      Ball b = (Ball) drones.get(i);
      // Only flying drones (state 0) arm. b.state is read once, so a drone touching targets in
      // several lists repeats the shake, particle and event once per list in the same frame.
      if (b.state == 0)
      {
        if (world.getItems() != null)
        {
          int size = world.getItems().size();
          for (int j = 0; j < size; j++)
          {
            if (((Bullet2) world.getItems().get(j)).state == 1)
            {
              if (Collision.overlaps(b.bounds, ((Bullet2) world.getItems().get(j)).bounds))
              {
                b.state = 1;
                // MenuScreen.shakeState is static, so this request for a shake at level 2 is seen
                // outside the level.
                MenuScreen.shakeState = 2;
                Particle.obtain(b.position, null, null, 1, (byte) 7, 0);
                events.onImpact();
                break;
              }
            }
          }
        }
        if (world.getBlocks() != null)
        {
          int size = world.getBlocks().size();
          for (int j = 0; j < size; j++)
          {
            if (((Block) world.getBlocks().get(j)).state == 1)
            {
              if (Collision.overlaps(b.bounds, ((Block) world.getBlocks().get(j)).bounds))
              {
                b.state = 1;
                MenuScreen.shakeState = 2;
                Particle.obtain(b.position, null, null, 1, (byte) 7, 0);
                events.onImpact();
                break;
              }
            }
          }
        }
        if (world.getEffects() != null)
        {
          int size = world.getEffects().size();
          for (int j = 0; j < size; j++)
          {
            if (((Enemy) world.getEffects().get(j)).state == 1)
            {
              if (Collision.overlaps(b.bounds, ((Enemy) world.getEffects().get(j)).bounds))
              {
                b.state = 1;
                MenuScreen.shakeState = 2;
                Particle.obtain(b.position, null, null, 1, (byte) 7, 0);
                events.onImpact();
                break;
              }
            }
          }
        }
        if (world.getHazards() != null)
        {
          int size = world.getHazards().size();
          for (int j = 0; j < size; j++)
          {
            Missile missile = ((Missile) world.getHazards().get(j));
            if (missile.state == 1)
            {
              if (Collision.overlaps(b.bounds, missile.bounds))
              {
                b.state = 1;
                MenuScreen.shakeState = 2;
                Particle.obtain(b.position, null, null, 1, (byte) 7, 0);
                events.onImpact();
                break;
              }
            }
          }
        }
        if (world.getProjectiles() != null)
        {
          int size = world.getProjectiles().size();
          for (int j = 0; j < size; j++)
          {
            if (((Spinner) world.getProjectiles().get(j)).state == 1)
            {
              if (Collision.overlaps(b.bounds, ((Spinner) world.getProjectiles().get(j)).bounds))
              {
                b.state = 1;
                MenuScreen.shakeState = 2;
                Particle.obtain(b.position, null, null, 1, (byte) 7, 0);
                events.onImpact();
                break;
              }
            }
          }
        }
      }
    }
  }

  // Each armed drone hits every active target within riseHeight of its position, every frame. For
  // example, with riseHeight 40, a block 30 units away is destroyed and one 45 units away is
  // untouched.
  private void updateDroneTargets()
  {
    // Check which targets the drones are within range of
    for (int i = 0; i < drones.size(); i++)
    {
      Ball drone = (Ball) drones.get(i);
      if (drone.state == 1)
      {
        // check items
        if (world.getItems() != null)
        {
          int size = world.getItems().size();
          for (int j = 0; j < size; j++)
          {
            Bullet2 item = (Bullet2) world.getItems().get(j);
            if (item.state == 1)
            {
              // This test is a circular range on center distance, unlike the bounds overlap used
              // everywhere else.
              if (drone.position.distance(item.position) < drone.riseHeight)
              {
                item.consume();
                if (item.state == 0)
                {
                  Particle.obtain(item.position, null, null, 1, (byte) 2, 0);
                  score += item.points;
                  showScorePopup(item.position, item.points);
                }
              }
            }
          }
        }
        // check blocks
        if (world.getBlocks() != null)
        {
          int size = world.getBlocks().size();
          for (int j = 0; j < size; j++)
          {
            Block block = (Block) world.getBlocks().get(j);
            if (block.state == 1)
            {
              if (drone.position.distance(block.position) < drone.riseHeight)
              {
                block.destroy();
                Particle.obtain(block.position, null, gravity, 1, (byte) 2, 0);
                if (block.state == 0)
                {
                  score += block.points;
                  showScorePopup(block.position, block.points);
                }
              }
            }
          }
        }
        // check enemies
        if (world.getEffects() != null)
        {
          int size = world.getEffects().size();
          for (int j = 0; j < size; j++)
          {
            Enemy enemy = (Enemy) world.getEffects().get(j);
            if (enemy.state == 1)
            {
              if (drone.position.distance(enemy.position) < drone.riseHeight)
              {
                // Enemies take the drone as the damage source. The hit burst plays only once
                // stillAlive is false, and points come only when the state reaches 0.
                enemy.hitBy(drone);
                if (!enemy.stillAlive)
                {
                  Particle.obtain(enemy.position, null, null, 1, (byte) 2, 0);
                }
                if (enemy.state == 0)
                {
                  Particle.obtain(enemy.position, null, null, 1, (byte) 3, 0);
                  score += enemy.points;
                  showScorePopup(enemy.position, enemy.points);
                }
              }
            }
          }
        }
        // check missiles
        if (world.getHazards() != null)
        {
          int size = world.getHazards().size();
          for (int j = 0; j < size; j++)
          {
            Missile missile = ((Missile) world.getHazards().get(j));
            if (missile.state == 1)
            {
              if (drone.position.distance(missile.position) < drone.riseHeight)
              {
                missile.reset();
                Particle.obtain(missile.position, missile.velocity, null, 2, (byte) 1, 0);
                score += 20;
                showScorePopup(missile.position, 20);
              }
            }
          }
        }
        // check projectiles
        if (world.getProjectiles() != null)
        {
          int size = world.getProjectiles().size();
          for (int j = 0; j < size; j++)
          {
            Spinner cannonBall = ((Spinner) world.getProjectiles().get(j));
            if (cannonBall.state == 1)
            {
              if (drone.position.distance(cannonBall.position) < drone.riseHeight)
              {
                cannonBall.deactivate();
                if (cannonBall.state == 0)
                {
                  Particle.obtain(cannonBall.position, null, null, 3, (byte) 0, 0);
                  score += 30;
                  showScorePopup(cannonBall.position, 30);
                }
              }
            }
          }
        }
      }
    }
  }

  // Called once per frame from updatePowerUps. It fires one volley when the interval has passed
  // and the paddle can shoot.
  private void firePaddleShot()
  {
    volleyTimer += delta;
    // Player.damping is the minimum number of seconds between paddle volleys. Bonus types 1 and 2
    // set it to 0.25 or 0.15, and it goes back to 0.5 when that effect expires. volleyTimer keeps
    // growing while these early returns hold, so the first volley after them fires at once.
    if (volleyTimer < Player.damping) return;
    // Paddle states other than 1, or phase 2, block firing but leave volleyTimer growing.
    if (paddle.state != 1) return;
    if (paddle.phase == 2) return;

    // volleyTimer only restarts when the stage state is 0. A shieldMode other than 0, 1 or 2 still
    // restarts it but fires nothing.
    if (world.getState() == 0)
    {
      volleyTimer = 0;
      switch (shieldMode)
      {
        // Single shots leave 8 units outside the firing hand: to its left for the left hand, to
        // its right for the right hand.
        case 0:
          // leftHandNext alternates the firing hand on each volley.
          if (leftHandNext)
          {
            aimVector.set(0, 1);
            launchShot(aimVector, paddle.handLeft.x - 8, paddle.handLeft.y, 350f);
            Particle.obtain(paddle.handLeft, null, null, 6, (byte) 4, 0);
            paddle.liftLeftHand();
            leftHandNext = false;
            events.onFire();
          } else
          {
            aimVector.set(0, 1);
            launchShot(aimVector, paddle.handRight.x + 8, paddle.handRight.y, 350f);
            Particle.obtain(paddle.handRight, null, null, 6, (byte) 4, 0);
            paddle.liftRightHand();
            leftHandNext = true;
            events.onFire();
          }
          break;
        // Two shots from the same point with x directions of -0.25 and 0.25 spread into a V. Both
        // use aimVector, which is set again before the second launch.
        case 1:
          if (leftHandNext)
          {
            aimVector.set(-0.25f, 1);
            launchShot(aimVector, paddle.handLeft.x - 8, paddle.handLeft.y, 350f);
            aimVector.set(0.25f, 1);
            launchShot(aimVector, paddle.handLeft.x - 8, paddle.handLeft.y, 350f);
            paddle.liftLeftHand();
            Particle.obtain(paddle.handLeft, null, null, 6, (byte) 4, 0);
            leftHandNext = false;
            events.onFire();
          } else
          {
            aimVector.set(-0.25f, 1);
            launchShot(aimVector, paddle.handRight.x + 8, paddle.handRight.y, 350f);
            aimVector.set(0.25f, 1);
            launchShot(aimVector, paddle.handRight.x + 8, paddle.handRight.y, 350f);
            paddle.liftRightHand();
            Particle.obtain(paddle.handRight, null, null, 6, (byte) 4, 0);
            leftHandNext = true;
            events.onFire();
          }
          break;
        // Two straight-up shots 10 units apart from the same hand. The outer shot sits on the far
        // side of the hand.
        case 2:
          if (leftHandNext)
          {
            aimVector.set(0, 1);
            launchShot(aimVector, paddle.handLeft.x, paddle.handLeft.y, 350f);
            aimVector.set(0, 1);
            launchShot(aimVector, paddle.handLeft.x - 10, paddle.handLeft.y, 350f);
            paddle.liftLeftHand();
            Particle.obtain(paddle.handLeft, null, null, 6, (byte) 4, 0);
            leftHandNext = false;
            events.onFire();
          } else
          {
            aimVector.set(0, 1);
            launchShot(aimVector, paddle.handRight.x, paddle.handRight.y, 350f);
            aimVector.set(0, 1);
            launchShot(aimVector, paddle.handRight.x + 10, paddle.handRight.y, 350f);
            paddle.liftRightHand();
            Particle.obtain(paddle.handRight, null, null, 6, (byte) 4, 0);
            leftHandNext = true;
            events.onFire();
          }
          break;
      }
    }
  }

  // Places the two barriers at x 128 and 384, y 33, evenly either side of the paddle's starting x
  // of 256, and activates each with the same arguments.
  private void createBarriers()
  {
    final Brick block1 = new Brick();
    block1.activate(128f, 33, 3, 3);
    final Brick block2 = new Brick();
    block2.activate(128f * 3f, 33, 3, 3);
    barriers.add(block1);
    barriers.add(block2);
  }

  // Only barriers in state 1 are considered. After the first regenerate() that returns true the
  // flag blocks the rest, so one bonus restores at most one barrier.
  private void regenerateBarrier()
  {
    int size = barriers.size();
    boolean cleared = true;
    for (int i = 0; i < size; i++)
    {
      Brick b = (Brick) barriers.get(i);
      // stops after the first barrier that regenerates
      if (b.state == 1 && cleared)
      {
        if (b.regenerate())
        {
          cleared = false;
        }
      }
    }
  }

  // Starts a new attempt in place: a new paddle attached to the stage, emptied pools each seeded
  // with one entry, fresh barriers, and the running state with the death timer cleared.
  public void reset()
  {
    paddle = new Player(256f, 63f, 3);
    world.setHost(paddle);
    bullets.clear();
    bonuses.clear();
    scorePopups.clear();
    barriers.clear();
    bullets.add(new Bullet());
    bonuses.add(new Bonus());
    scorePopups.add(new ScorePopup());
    Particle.pool.clear();
    Particle.pool.add(new Particle());
    createBarriers();
    state = STATE_RUNNING;
    stateTimer = 0;
  }

  // Swaps in a new stage and attaches the current paddle to it. Later frames read all target lists
  // from this stage.
  public void setWorld(StageBase world)
  {
    this.world = world;
    world.setHost(paddle);
  }

  // Advances the level by deltaTime seconds.
  public void update(float deltaTime)
  {
    // All per-frame work happens only in STATE_RUNNING; any other state freezes the level.
    if (state == STATE_RUNNING)
    {
      delta = deltaTime;
      // Every updater runs before any resolver, so hits are tested at this frame's positions.
      // Barriers are checked for game over before this frame's missiles and cannon balls strike
      // them.
      updatePowerUps();
      updateShots();
      updateItems();
      updateBlocks();
      updateEnemies();
      updateHazards();
      updateWorld();
      updateBonuses();
      updateCannons();
      updateBarriers();
      updateScorePopups();
      updateDrones();
      updateParticles();

      // Shot hits come before paddle contact. A target killed by a shot is therefore no longer
      // active when contact and hammer tests run.
      resolveCollisions();
      resolvePaddleOverlaps();
      resolveCannonHits();
      resolveHammerHits();
      resolveHazardHits();
      collectBonuses();

      // Drones arm after all other hits, then do their area damage in the same frame they armed.
      activateDrones();
      updateDroneTargets();

      // Once lives reach 0, the level keeps running for 2 more seconds before state leaves
      // STATE_RUNNING and update() stops.
      if (paddle.lives == 0)
      {
        stateTimer += delta;
        if (stateTimer > 2)
        {
          state = STATE_GAME_OVER;
        }
      }
    }
  }

  // Spends one drone charge (paddle.hits) to launch the first drone waiting in state 2 from the
  // paddle's position.
  public void releaseDrone()
  {
    if (paddle.hits > 0)
    {
      for (int i = 0; i < drones.size(); i++)
      {
        // The pool grows exactly as in spawnBonus, so the scan can go past the drones that are
        // already out.
        if (drones.size() == i + 1)
        {
          drones.add(new Ball());
        }
        if (((Ball) drones.get(i)).state == 2)
        {
          ((Ball) drones.get(i)).launch(paddle.position);
          // Setting phase to 1 marks the paddle as having released a drone. firePaddleShot refuses
          // to fire only while phase is 2.
          paddle.phase = 1;
          paddle.hits--;
          break;
        }
      }
    }
  }
}
