/*
 * Drives a Level one stage at a time under Robolectric. Each test places blocks, shots, items,
 * gates, cannonballs or the enemy by hand, then advances the world in fixed ticks. It checks
 * states, score, lives, barrier hit points, the static shake state, and the listener calls
 * recorded in events. The level helper wires a one-sprite batcher whose shaders are read from the
 * app assets. It also wires a dynamic-proxy ButtonListener that appends each invoked method's name
 * to events. The long stage test plays every stage to its end with a scripted player that kills
 * each block half a second after it goes live.
 */
package su.prineno.games.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.particles.BasicShaderProgram;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.sbd.entities.Ball;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Brick;
import su.prineno.games.sbd.entities.Bullet;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Missile;
import su.prineno.games.sbd.entities.Player;
import su.prineno.games.sbd.entities.ScorePopup;
import su.prineno.games.sbd.entities.Spinner;
import su.prineno.games.sbd.stage.*;

/**
 * The world's rules, on Level and the stages directly: a 480 x 800 surface, a recording sound
 * listener, and a boss stage held in its 2 s intro as an empty field where nothing fires.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldRulesTest {

    /**
     * JUnit builds a new test instance per test method, so this list only gathers calls made
     * during one test. It is never cleared, so a second Level built later in the same test adds to
     * the same list.
     */
    final List<String> events = new ArrayList<>();

    Level level(StageBase stage) {
        // Screen.scaleX and scaleY are static, so every Level built here overwrites them with the
        // same values: 480/800 = 0.6 and 800/480 ≈ 1.667.
        Screen.scaleX = 480 / 800f;
        Screen.scaleY = 800 / 480f;
        SpriteBatcher batcher = new SpriteBatcher(1, new BasicShaderProgram(
                name -> RuntimeEnvironment.getApplication().getAssets().open(name), "sprite_vs.glsl", "sprite_fs.glsl"));
        // The proxy keeps only the method name, never the arguments, so tests can check which
        // sound callbacks fired but not what they were given.
        return new Level(stage, batcher, (ButtonListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ButtonListener.class}, (proxy, method, args) -> events.add(method.getName())));
    }

    static void step(Level world, float seconds) {
        // Time is rounded up to whole 16 ms ticks. step(world, 0.05f) runs ticks at t = 0, .016,
        // .032 and .048, which is 4 updates or 0.064 s. step(world, 0.1f) runs 7 updates, or 0.112
        // s.
        for (float t = 0; t < seconds; t += 0.016f) world.update(0.016f);
    }

    /**
     * An empty field: the boss stage in its 2 s intro, where neither side fires, with no drops.
     */
    Level field() {
        Level world = level(new BossStage());
        world.random = GameplayTest.dice(0);
        return world;
    }

    /**
     * A block standing at (x, y) with the given hit points and flags (shoots, aims, drops
     * cannonballs).
     */
    static Block block(Level world, float x, float y, int hitPoints, boolean... flags) {
        Block block = new Block();
        // Inserting at index 0 puts the newest block first. Of two blocks placed at one spot, the
        // later one therefore comes before the earlier one in the list.
        world.world.getBlocks().add(0, block);
        block.setBounds(x, y, 0, 0);
        // Flags that are not passed default to false. block(world, x, y, 2) is a plain, silent
        // block, and block(..., false, false, true) sets only the third flag.
        block.activate(flags.length > 0 && flags[0], flags.length > 1 && flags[1], flags.length > 2 && flags[2], 3, (byte) 0, hitPoints);
        return block;
    }

    static Bullet shot(Level world, float x, float y, float dy, boolean piercing) {
        Bullet shot = new Bullet();
        world.bullets.add(0, shot);
        // dy of 1 sends the shot toward larger y, up from below a block. dy of -1 sends it down
        // toward the player at y 63.
        shot.launch(x, y, new Vector2(0, dy), 350, piercing);
        return shot;
    }

    static int popups(Level world, String text) {
        int n = 0;
        // Only popups in state 1 whose text matches exactly are counted, such as "+" followed by
        // the block's points.
        for (Object popup : world.scorePopups) if (((ScorePopup) popup).state == 1 && ((ScorePopup) popup).text.equals(text)) n++;
        return n;
    }

    /**
     * The scripted player's sweep: everything live in the stage is destroyed at once.
     */
    static void sweep(StageBase stage) {
        // Only blocks in state 1 are destroyed; blocks in any other state are left alone.
        for (Block b : stage.getBlocks()) if (b.state == 1) b.destroy();
        sweepShooters(stage);
    }

    static void sweepShooters(StageBase stage) {
        // Effects, hazards and projectiles are null-checked, but items are not, so a stage must
        // supply an items list. Each enemy takes a single null hit per call, so a tougher one
        // survives until later calls.
        if (stage.getEffects() != null) for (Enemy e : stage.getEffects()) if (e.state == 1) e.hitBy((Bullet) null);
        for (Bullet2 b : stage.getItems()) if (b.state == 1) b.consume();
        if (stage.getHazards() != null) for (Missile m : stage.getHazards()) if (m.state == 1) m.reset();
        if (stage.getProjectiles() != null) for (Spinner s : stage.getProjectiles()) if (s.state == 1) s.deactivate();
    }

    @Test
    public void everyStageSpawnsAfterItsIntroMovesItsBlocksAndEndsOnceItsWavesAreCleared() {
        // All 27 stages are checked, each in a fresh Level.
        StageBase[] stages = {new WaveStage(), new WaveSequenceA(), new WaveSequenceB(), new WaveSequenceC(), new LevelOne(),
                new LevelTwo(), new StageOne(), new StageTwo(), new OrbitStage(), new GridStage(), new RampStage(), new RowLevel(),
                new DroneLevel(), new SpawnStageOne(), new SpawnStageTwo(), new WaveLevelOne(), new WaveLevelTwo(), new StageOne2(),
                new StageTwo2(), new SpawnLevelOne(), new SpawnLevelTwo(), new WaveLevelOne2(), new WaveLevelTwo2(),
                new WaveLevelOne3(), new WaveLevelTwo3(), new GameScene(), new BossStage()};
        for (StageBase stage : stages) {
            Level world = level(stage);
            // A thousand lives keep contact damage from ending the run before the waves are
            // cleared.
            world.paddle.lives = 1000;
            String name = stage.getClass().getSimpleName();
            int live = 0, moved = 0;
            Map<Block, float[]> seen = new IdentityHashMap<>();
            // The run is capped at 300 simulated seconds (6000 updates of 0.05 s). It stops as
            // soon as the level state leaves 0.
            for (float t = 0; t < 300 && world.state == 0; t += 0.05f) {
                world.update(0.05f);
                // the scripted player shoots down every block half a second after it goes live
                for (Block b : stage.getBlocks()) {
                    // t is the time before this update, so the check covers updates ending up to
                    // 2.05 s.
                    assertFalse(name + " spawns in its intro", t < 2 && b.state != 0);
                    // Keys compare by identity, so Block.equals plays no part. Dropping a block
                    // once it leaves state 1 lets a reused instance be tracked afresh with its new
                    // start.
                    if (b.state != 1) seen.remove(b);
                    else if (!seen.containsKey(b)) seen.put(b, new float[]{b.position.x, b.position.y, t});
                    else if (seen.get(b)[2] < t - 0.5f) {
                        float[] start = seen.remove(b);
                        live++;
                        if (b.position.distance(new Vector2(start[0], start[1])) > 1) moved++;
                        b.destroy();
                    }
                }
                sweepShooters(stage);
            }
            for (Block b : stage.getBlocks()) assertEquals(name, 0, b.state);
            assertEquals(name + " ends", 2, world.state);
            // BossStage is the only stage allowed to end without any block going live.
            assertTrue(name + " spawns its waves", live > 0 || stage instanceof BossStage);
            assertEquals(name + " moves its blocks", live, moved);
        }
    }

    @Test
    public void theBurstFromADyingEnemyScatters() {
        OrbitStage stage = new OrbitStage();
        Level world = level(stage);
        Enemy centre = stage.getEffects().get(0);
        while (centre.state != 1) world.update(0.05f);
        // Clearing the ring first means any block live after the enemy dies must come from its
        // burst.
        for (Block ring : stage.getBlocks()) ring.destroy();
        while (centre.state == 1) centre.hitBy((Bullet) null);
        step(world, 0.5f);
        Set<Float> places = new HashSet<>();
        // More than 10 distinct x values means the burst spread over at least 11 columns.
        for (Block b : stage.getBlocks()) if (b.state == 1) places.add(b.position.x);
        assertTrue(places.size() > 10);
    }

    @Test
    public void aShotStopsAtItsFirstTargetAndOnlyAKillScoresWithAPopup() {
        Level world = field();
        Block tough = block(world, 100, 400, 2);
        // The shot starts 20 units below the two-hit block and moves up into it.
        shot(world, 100, 380, 1, false);
        step(world, 0.1f);
        assertEquals("one hit of two", 1, tough.state);
        assertEquals(0, world.score);
        shot(world, 100, 380, 1, false);
        step(world, 0.1f);
        assertEquals(0, tough.state);
        // Score changes only on the kill, by exactly the block's points, and with exactly one
        // matching popup.
        assertEquals(tough.points, world.score);
        assertEquals(1, popups(world, "+" + tough.points));
        assertTrue(events.contains("onScore") && events.contains("onBounce"));

        Block front = block(world, 300, 400, 1), back = block(world, 300, 400, 1);
        shot(world, 300, 380, 1, false);
        step(world, 0.1f);
        // A sum of 1 means exactly one of the two stacked blocks was destroyed.
        assertEquals("stopped by the first", 1, front.state + back.state);
        Block one = block(world, 400, 400, 1), two = block(world, 400, 400, 1);
        shot(world, 400, 380, 1, true);
        step(world, 0.1f);
        assertEquals("a piercing shot goes through", 0, one.state + two.state);
    }

    @Test
    public void itemsGatesCannonballsAndTheEnemyEachPayTheirPoints() {
        Level world = field();
        // The item, gate, cannonball and enemy are each the first entry of their pool, activated
        // by hand.
        Bullet2 item = world.world.getItems().get(0);
        item.setMotion(100, 600, 0, 0);
        item.activate(false, false, false, 1, (byte) 0);
        Missile gate = world.world.getHazards().get(0);
        gate.launch(0);
        gate.position.set(200, 600);
        Spinner cannonball = world.world.getProjectiles().get(0);
        cannonball.launch(300, 600);
        Enemy enemy = world.world.getEffects().get(0);
        enemy.setBounds(420, 600, 0, 0);
        enemy.activate(false, false, false, 1, 2, (byte) 0, false);
        step(world, 0.05f);
        // Shots go at x = 100, 200, 300 and 420. The 400 slot is shifted by 20 to line up with the
        // enemy at 420.
        for (int x = 100; x <= 400; x += 100) shot(world, x + (x == 400 ? 20 : 0), 560, 1, false);
        step(world, 0.2f);
        assertEquals(0, item.state + gate.state + cannonball.state);
        // The three scoring objects together are expected to pay 60.
        assertEquals(10 + 20 + 30, world.score);
        assertEquals("hurt, not dead", 1, enemy.state);
        shot(world, 420, 560, 1, false);
        step(world, 0.2f);
        assertEquals(0, enemy.state);
        // The 60 already earned stays, and the kill adds the enemy's points.
        assertEquals(60 + enemy.points, world.score);
    }

    @Test
    public void contactCostsALifeAndNoPointsWhileTheShieldTakesTheBlowsInstead() {
        Level world = field();
        Player player = world.paddle;
        Block rammer = block(world, 256, 63, 1);
        step(world, 0.05f);
        assertEquals(2, player.lives);
        assertEquals(0, rammer.state + world.score);
        Block second = block(world, 256, 63, 1);
        // This bolt is fired downward from y 120 at the player.
        shot(world, 256, 120, -1, false);
        step(world, 0.5f);
        // Half a second (32 ticks) after the first hit, the second block and the bolt have cost
        // nothing.
        assertEquals("blows within a second of a hit pass", 2, player.lives);
        step(world, 0.6f);
        // About 1.18 s after the first hit, one more life is lost, not two, even though both a
        // block and a bolt came in.
        assertEquals(1, player.lives);
        assertEquals(0, second.state);

        // Waiting 1.1 s moves past the one-second window before the spark is launched at the
        // player's position.
        step(world, 1.1f);
        player.spark.launch(player.position);
        Block third = block(world, 256, 63, 1);
        Bullet bolt = shot(world, 256, 120, -1, false);
        step(world, 0.1f);
        // With the spark out, the block and the bolt are both consumed with no score and no life
        // lost.
        assertEquals(0, third.state + bolt.state + world.score);
        assertEquals(1, player.lives);
    }

    @Test
    public void theGameIsOverTwoSecondsAfterTheLastLifeOrAtOnceWhenBothBarriersFall() {
        Level world = field();
        world.paddle.lives = 1;
        // shakeState is static, so it is reset to make the value 2 come from this contact alone.
        MenuScreen.shakeState = 0;
        block(world, 256, 63, 1);
        step(world, 0.05f);
        assertEquals(0, world.paddle.lives);
        assertEquals("dying", 3, world.paddle.state);
        assertEquals(2, MenuScreen.shakeState);
        // 116 ticks after the 4-tick contact step is about 1.92 s, and the game is still running.
        // Another 13 ticks reaches about 2.13 s, and it is over.
        step(world, 1.85f);
        assertEquals(0, world.state);
        step(world, 0.2f);
        assertEquals(1, world.state);

        world = field();
        // Three hits on the first barrier alone do not end the game.
        for (int i = 0; i < 3; i++) ((Brick) world.barriers.get(0)).hit();
        step(world, 0.1f);
        assertEquals("one barrier stands", 0, world.state);
        for (int i = 0; i < 3; i++) ((Brick) world.barriers.get(1)).hit();
        // Two ticks (0.032 s) are enough once the second barrier falls.
        step(world, 0.02f);
        assertEquals(1, world.state);
    }

    @Test
    public void aCannonballOrAGateReachingABarrierCostsItAHitPoint() {
        Level world = field();
        // The cannonball sits at x 128 over the first barrier, and the gate falls at x 384 toward
        // the second. After 94 ticks, each barrier has gone from 3 hit points to 2 and no life is
        // lost.
        world.world.getProjectiles().get(0).launch(128, 150);
        Missile gate = world.world.getHazards().get(0);
        gate.launch(100);
        gate.position.set(384, 150);
        gate.velocity.set(0, -100);
        step(world, 1.5f);
        assertEquals(2, ((Brick) world.barriers.get(0)).hitPoints);
        assertEquals(2, ((Brick) world.barriers.get(1)).hitPoints);
        assertEquals(3, world.paddle.lives);
    }

    @Test
    public void blocksAndEnemiesFireOnlyAsTheirFlagsSay() {
        Level world = field();
        world.random = GameplayTest.dice(0.9995f);
        world.world.scaleX = world.world.scaleY = 0;
        List<?> shots = world.bullets, cannonballs = world.world.getProjectiles();
        block(world, 256, 600, 1);
        block(world, 20, 600, 1, false, false, true);
        step(world, 1);
        assertEquals("no flags, or nothing below to drop on", 0, GameplayTest.live(shots) + GameplayTest.live(cannonballs));
        // Clearing the blocks leaves only the ones placed next able to act.
        world.world.getBlocks().clear();

        Block straight = block(world, 100, 600, 1, true);
        world.update(0.016f);
        Bullet bolt = (Bullet) shots.get(0);
        assertEquals(1, bolt.state);
        assertEquals(0, bolt.velocity.x, 0);
        assertTrue(bolt.velocity.y < 0);
        straight.destroy();
        // The aimed shot is also read from index 0, so the first bolt is retired before it.
        bolt.state = 0;
        block(world, 400, 600, 1, true, true);
        world.update(0.016f);
        Bullet aimed = (Bullet) shots.get(0);
        // The expected slope is (256 − 400) / (63 − 600) = −144 / −537 ≈ 0.268, which points from
        // the block toward (256, 63).
        assertEquals("aimed at the player", (256 - 400) / (63 - 600f), aimed.velocity.x / aimed.velocity.y, 0.01f);
        block(world, 128, 600, 1, false, false, true);
        world.update(0.016f);
        assertEquals("a cannonball over the barrier", 128, ((Spinner) cannonballs.get(0)).position.x, 0.1f);

        world = field();
        Enemy enemy = world.world.getEffects().get(0);
        enemy.setBounds(400, 600, 0, 0);
        enemy.activate(true, true, false, 0.5f, 10, (byte) 0, true);
        step(world, 0.6f);
        // After 38 ticks (0.608 s), exactly one shot is live.
        assertEquals(1, GameplayTest.live(world.bullets));
        Bullet shot = (Bullet) world.bullets.get(0);
        // Both components are negative because the shot goes from (400, 600) down and left toward
        // the player.
        assertTrue("aimed", shot.velocity.x < 0 && shot.velocity.y < 0);
        assertTrue("alarm", events.contains("onImpact"));
    }

    @Test
    public void theDroneBlastClearsWhatItReachesAndTheBeamHitsFourTimesASecond() {
        Level world = field();
        world.paddle.hits = 1;
        world.releaseDrone();
        // releaseDrone spends the single stored hit.
        assertEquals(0, world.paddle.hits);
        // The two 5-point blocks at y 250 fall within the blast, while the one at y 480 lies
        // beyond it.
        Block hit = block(world, 256, 250, 5), inReach = block(world, 420, 250, 5), outOfReach = block(world, 256, 480, 5);
        Enemy enemy = world.world.getEffects().get(0);
        enemy.setBounds(100, 300, 0, 0);
        enemy.activate(false, false, false, 1, 6, (byte) 0, false);
        MenuScreen.shakeState = 0;
        // 1.8 s runs 113 ticks, or 1.808 s, by which time the drone is in state 2.
        step(world, 1.8f);
        assertEquals(2, ((Ball) world.drones.get(0)).state);
        assertEquals(0, hit.state + inReach.state);
        assertEquals(1, outOfReach.state);
        assertEquals(hit.points + inReach.points, world.score);
        assertEquals("wounded once, to below half", 3, enemy.phase);
        assertEquals(1, enemy.state);
        assertEquals(2, MenuScreen.shakeState);

        world = field();
        Block four = block(world, 284, 500, 4), five = block(world, 284, 700, 5);
        Bullet2 item = world.world.getItems().get(0);
        item.setMotion(284, 600, 0, 0);
        item.activate(false, false, false, 1, (byte) 0);
        // The charge is set before startAttack, and 2.2 s (138 ticks) lets the beam run out. The
        // 4-hit block and the item between the two blocks fall, while the 5-hit block stands.
        world.paddle.pendingCharge = 1.1f;
        world.paddle.startAttack();
        step(world, 2.2f);
        assertEquals(0, world.paddle.hammer.state);
        assertEquals(0, four.state + item.state);
        assertEquals(1, five.state);
    }
}
