/*
 * Plays the real game screen frame by frame through GameDriver. It checks movement by buttons and
 * tilt, the stage's own fire, kills, score and drops, and the enemy stages. It also checks every
 * bonus type, the beam and the drone, damage to the player and barriers, the pause overlay, game
 * over and level progression. start seeds preferences and swaps sound effects for recorders. play
 * taps through the menus, and runUntil steps frames until a condition holds. dice fixes the
 * world's chance rolls, and live counts bodies in state 1 by reflection. Screen states as the
 * tests read them: 1 running, 2 paused, 3 game over, 4 cleared.
 */
package su.prineno.games.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.impl.GameDriver;
import su.prineno.games.sbd.entities.Ball;
import su.prineno.games.sbd.entities.Block;
import su.prineno.games.sbd.entities.Bonus;
import su.prineno.games.sbd.entities.Brick;
import su.prineno.games.sbd.entities.Bullet;
import su.prineno.games.sbd.entities.Bullet2;
import su.prineno.games.sbd.entities.Enemy;
import su.prineno.games.sbd.entities.Particle;
import su.prineno.games.sbd.entities.Player;
import su.prineno.games.sbd.entities.ScorePopup;

/**
 * The gameplay jobs, played on the game screen frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

    GameDriver<MainActivity> driver;
    /**
     * Sound names in the order played, filled by the effects start installs.
     */
    final List<String> sounds = new ArrayList<>();

    @After
    public void tearDown() {
        driver.close();
    }

    /**
     * Starts the game with the given stored booleans, music off (the Robolectric media player
     * slows to a halt after a minute of looping), and records the world's sound effects.
     */
    void start(Object... prefs) {
        android.content.SharedPreferences.Editor editor = StartTest.prefs().edit().putBoolean("SBD_MUSIC", false);
        // Arguments come in pairs of key then Boolean. They are written after the music flag, so a
        // pair could turn music back on.
        for (int i = 0; i < prefs.length; i += 2) editor.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
        editor.commit();
        // Two frames let the first screen come up before any tap.
        driver = new GameDriver<>(MainActivity.class).frames(2);
        Assets.robotShootSound = v -> sounds.add("fire");
        Assets.enemyExplosionSound = v -> sounds.add("kill");
        Assets.bulletBlowSound = v -> sounds.add("hit");
        Assets.robotExplosionSound = v -> sounds.add("hurt");
        Assets.bombExplosionSound = v -> sounds.add("blast");
        Assets.pickupBoostSound = v -> sounds.add("power");
        Assets.pickupShieldSound = v -> sounds.add("shield");
    }

    /**
     * Opens an unlocked level by touch: Play on the main menu, then the episode and the level.
     */
    MenuScreen play(int episode, int level) {
        // From the main menu Play is tapped first. Callers already on the level select, as after
        // the menu button, go straight on.
        if (driver.screen() instanceof MenuScreen2) tap(((MenuScreen2) driver.screen()).playButton);
        LevelSelectScreen select = (LevelSelectScreen) driver.screen();
        // Episode 1..3 picks a slider and level 1..9 a button. Any other value throws
        // ArrayIndexOutOfBoundsException.
        tap(new Rect[]{select.slider1, select.slider2, select.slider3}[episode - 1]);
        tap(new Rect[]{select.levelButton1, select.levelButton2, select.levelButton3, select.levelButton4, select.levelButton5,
                select.levelButton6, select.levelButton7, select.levelButton8, select.levelButton9}[level - 1]);
        // The cast fails if the tapped level did not open the game screen.
        return (MenuScreen) driver.screen();
    }

    void tap(Rect button) {
        // A Rect's position is its centre, so the tap lands in the middle of the button.
        driver.tap(button.position.x, button.position.y);
    }

    void hold(Rect button, int frames) {
        // Converts the button's centre to screen pixels with the same mapping GameDriver uses.
        Vector2 at = GameDriver.toScreen(button.position.x, button.position.y);
        View view = ((ViewGroup) driver.activity.findViewById(android.R.id.content)).getChildAt(0);
        // The finger stays down for the given frames, then one frame runs after release so the
        // release is handled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        driver.frames(frames);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
        driver.frames(1);
    }

    void tilt(float accelX) {
        ((SensorEventListener) driver.activity.getInput()).onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{accelX, 0, 9.8f}).build());
    }

    void runUntil(BooleanSupplier done, int seconds) {
        // Runs at most seconds × 60 frames and stops as soon as done holds. The final assertion
        // reports a timeout.
        for (int i = 0; i < seconds * 60 && !done.getAsBoolean(); i++) driver.frames(1);
        assertTrue("reached within " + seconds + " s", done.getAsBoolean());
    }

    /**
     * A bonus of the type falls onto the player, who catches it.
     */
    void catchBonus(Level world, int type) {
        Bonus bonus = new Bonus();
        world.bonuses.add(bonus);
        // Spawned 60 above the player's centre and falling at 100 a second, it reaches that height
        // in about 0.6 s, well inside the 2 s allowed. State 0 means caught, or fallen off the
        // bottom.
        bonus.spawn(world.paddle.position.x, world.paddle.position.y + 60, (byte) type);
        runUntil(() -> bonus.state == 0, 2);
    }

    /**
     * The stage's dice, fixed: 0 never passes a chance roll, 0.99 always does.
     */
    static Random dice(float roll) {
        // Only nextFloat is fixed; the other Random methods behave as usual.
        return new Random() {
            @Override
            public float nextFloat() {
                return roll;
            }
        };
    }

    /**
     * How many of the world's bodies are in state 1 (live).
     */
    static int live(List<?> bodies) {
        int n = 0;
        try {
            // Reads the public byte field named state. A member without one fails the test through
            // AssertionError.
            for (Object body : bodies) if (body.getClass().getField("state").getByte(body) == 1) n++;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return n;
    }

    @Test
    public void arrowsAndTiltMoveThePlayerWhoStaysInsideTheField() {
        start("SBD_CONTROLS", false);
        MenuScreen game = play(1, 1);
        Player player = game.gameWorld.paddle;
        // The player starts at the middle of the 512-wide field.
        assertEquals(256, player.position.x, 0);

        hold(game.leftButtonBounds, 30);
        // Held 30 frames at 200 a second with 16 ms frames, the player moves 30 × 200 × 0.016 = 96
        // units, to about x 160.
        assertEquals("200 units a second while held", 256 - 30 * 200 * 0.016f, player.position.x, 0.5f);
        driver.frames(30);
        assertEquals("stops when let go", 256 - 30 * 200 * 0.016f, player.position.x, 0.5f);
        hold(game.leftButtonBounds, 100);
        // 37.5 and 474.5 are the limits the player is held to, 218.5 either side of 256.
        assertEquals(37.5f, player.position.x, 0);
        hold(game.rightButtonBounds, 200);
        assertEquals(474.5f, player.position.x, 0);

        // The tilt option is switched on directly instead of through the settings screen.
        Settings.controlsEnabled = true; // the settings screen's controls option
        tilt(3);
        driver.frames(30);
        assertTrue("tilted left", player.position.x < 474.5f - 60);
        driver.frames(120);
        assertEquals(37.5f, player.position.x, 0);
        tilt(-9);
        driver.frames(80);
        assertEquals(474.5f, player.position.x, 0);
    }

    @Test
    public void theStageFiresByItselfAndKillsScoreWithPopupsDropsSoundsAndParticles() {
        start();
        Level world = play(1, 1).gameWorld;
        // About 1.6 s of intro passes without any shot.
        driver.frames(100);
        assertEquals("no fire in the intro", 0, live(world.bullets));
        // At 0.99 every chance roll passes, so the stage fires and drops bonuses.
        world.random = dice(0.99f);
        runUntil(() -> world.score > 0 && live(world.world.getItems()) > 0, 30);

        ScorePopup popup = null;
        // Keeps the last live popup, whose text should read from +10 to +90.
        for (Object p : world.scorePopups) if (((ScorePopup) p).state == 1) popup = (ScorePopup) p;
        assertTrue(popup.text.matches("\\+[1-9]0"));
        assertTrue("a drone bonus dropped", live(world.bonuses) > 0);
        assertTrue(sounds.contains("fire") && sounds.contains("hit") && sounds.contains("kill"));
        boolean burning = false;
        // Particles come from a shared static pool, so any active one counts.
        for (Object p : Particle.pool) burning |= ((Particle) p).active;
        assertTrue(burning);
    }

    /**
     * The stage is played to its end, the scripted player clearing whatever is live.
     */
    void clear(MenuScreen game) {
        runUntil(() -> {
            // The scripted player clears the live bodies on every frame until the stage reports
            // cleared.
            WorldRulesTest.sweep(game.gameWorld.world);
            return game.screenState == 4;
        }, 200);
    }

    static int playerShots(Level world) {
        int n = 0;
        // Player shots move up with positive y velocity, while enemy shots fall.
        for (Object shot : world.bullets) if (((Bullet) shot).state == 1 && ((Bullet) shot).velocity.y > 0) n++;
        return n;
    }

    List<Bullet> volley(Level world) {
        // Frees every shot and waits for the next to appear, so the list holds only the volley
        // fired on that frame.
        for (Object shot : world.bullets) ((Bullet) shot).state = 0;
        runUntil(() -> live(world.bullets) > 0, 2);
        List<Bullet> shots = new ArrayList<>();
        for (Object shot : world.bullets) if (((Bullet) shot).state == 1) shots.add((Bullet) shot);
        return shots;
    }

    @Test
    public void eachEnemyStageBringsItsEnemyAfterTheIntroWhichTakesDamageDiesAndEndsTheStage() {
        // Unlocks level 9 of each episode through the stored booleans start writes.
        start("SBD_E1_L9", true, "SBD_E2_L9", true, "SBD_E3_L9", true);
        for (int episode = 1; episode <= 3; episode++) {
            MenuScreen game = play(episode, 9);
            Level world = game.gameWorld;
            // The stage's enemy is the first entry of the world's effects.
            Enemy enemy = world.world.getEffects().get(0);
            driver.frames(110);
            assertEquals("the intro", 2, world.world.getState());
            // After 110 frames the world is still in the intro, with neither the enemy nor any
            // block live.
            assertEquals(0, enemy.state + live(world.world.getBlocks()));
            runUntil(() -> enemy.state == 1, 5);
            if (episode < 3) {
                Block ring = null;
                for (Block block : world.world.getBlocks()) if (block.state == 1) ring = block;
                float x = ring.position.x;
                driver.frames(10);
                float radius = ring.position.distance(enemy.position);
                // A ring block has moved and sits 100 or 170 from the enemy, one of its two orbit
                // radii.
                assertTrue("orbits its enemy", ring.position.x != x && (Math.abs(radius - 100) < 1 || Math.abs(radius - 170) < 1));
            }
            // the player holds a shield and a full beam charge
            int score = world.score;
            // A shield (type 0) and a charge of 10 let the beam fire without the enemy's shots
            // getting in the way.
            catchBonus(world, 0);
            world.paddle.pendingCharge = 10;
            tap(game.rightArrowBounds);
            // A hit drops tintGreen below 1 for a moment, so this waits for the first beam hit.
            runUntil(() -> enemy.tintGreen < 1, 5);
            runUntil(() -> enemy.state == 0, 10);
            // The kill adds at least the enemy's points, 50 per hit point.
            assertTrue(world.score >= score + enemy.points);
            clear(game);
            // Only episode 3's ninth stage counts as the boss stage.
            assertEquals(episode == 3, game.bossStage);
            // Clearing 3-9 opens 1-1, while the other episodes open the next episode's first
            // level.
            assertTrue("the next episode opens", episode == 1 ? Settings.episode2Level1 : episode == 2 ? Settings.episode3Level1 : Settings.episode1Level1);
            // Back leaves the cleared stage, so play can start the next episode from the menus.
            driver.backKey();
        }
    }

    @Test
    public void eachBonusDoesWhatItSaysWhenCaughtAndTheTimedOnesRunOut() {
        start();
        Level world = play(1, 1).gameWorld;
        Player player = world.paddle;
        // At 0 no chance roll passes, so no random drop or shot upsets the counts below.
        world.random = dice(0);
        driver.frames(130);
        Brick barrier = (Brick) world.barriers.get(0);
        // One hit on the barrier lets the repair bonus show, as it must be back at 3.
        barrier.hit();

        catchBonus(world, 0);
        assertEquals("shield", 1, player.spark.state);
        assertTrue(sounds.contains("shield"));
        catchBonus(world, 1);
        assertEquals(0.25f, Player.damping, 0);
        catchBonus(world, 2);
        // A second slowing bonus lowers damping from 0.25 to 0.15, and it returns to 0.5 once the
        // timers run out.
        assertEquals(0.15f, Player.damping, 0);
        catchBonus(world, 3);
        List<Bullet> fan = volley(world);
        assertEquals(2, fan.size());
        // A fan is two shots moving to opposite sides.
        assertTrue(fan.get(0).velocity.x * fan.get(1).velocity.x < 0);
        catchBonus(world, 4);
        List<Bullet> pair = volley(world);
        assertEquals(0, pair.get(0).velocity.x, 0);
        // The paired shots fly straight up, 10 units apart.
        assertEquals(10, Math.abs(pair.get(0).position.x - pair.get(1).position.x), 0.1f);
        catchBonus(world, 5);
        assertTrue("piercing", volley(world).get(0).homing);
        catchBonus(world, 6);
        assertEquals(4, player.lives);
        int score = world.score;
        catchBonus(world, 6);
        assertEquals(4, player.lives);
        // With four lives, another life bonus gives 50 points instead.
        assertEquals(score + 50, world.score);
        catchBonus(world, 7);
        assertEquals(1, player.pendingCharge, 0);
        catchBonus(world, 8);
        assertEquals(1, player.hits);
        catchBonus(world, 9);
        assertEquals("repaired", 3, barrier.hitPoints);
        // Eleven catches play ten power sounds, because the shield plays its own.
        assertEquals(10, sounds.stream().filter("power"::equals).count());

        // 700 frames of 16 ms, about 11.2 s, let every timed bonus run out.
        driver.frames(700);
        assertEquals(0, player.spark.state);
        assertEquals(0.5f, Player.damping, 0);
        assertFalse(world.rapidActive || world.slowActive || world.shieldActive);
        List<Bullet> single = volley(world);
        assertEquals(1, single.size());
        assertFalse(single.get(0).homing);
        assertEquals(4, player.lives);
    }

    @Test
    public void theRightGaugeFiresTheBeamWhileChargedAndTheLeftReleasesAStoredDrone() {
        // Unlocks 3-1 and 3-9, opening the boss stage.
        start("SBD_E3_L1", true, "SBD_E3_L9", true);
        MenuScreen game = play(3, 9);
        Level world = game.gameWorld;
        Player player = world.paddle;
        Enemy boss = world.world.getEffects().get(0);
        world.random = dice(0);
        runUntil(() -> boss.state == 1, 8);
        catchBonus(world, 0);
        tap(game.rightArrowBounds);
        // With no charge, tapping right must not start the beam on any of the next 60 frames.
        for (int i = 0; i < 60; i++, driver.frames(1)) assertNotEquals("no charge, no beam", 1, player.hammer.state);
        tap(game.leftArrowBounds);
        // With no drone stored, the drone stays in state 2.
        assertEquals("no drone stored, none leaves", 2, ((Ball) world.drones.get(0)).state);

        for (int i = 0; i < 3; i++) catchBonus(world, 7);
        tap(game.rightArrowBounds);
        // Three charge bonuses give 3, and the tap moves all of it out of pendingCharge into the
        // beam.
        assertEquals(0, player.pendingCharge, 0);
        runUntil(() -> player.hammer.state == 1, 1);
        driver.frames(120);
        assertEquals("no fire under the beam", 0, playerShots(world));
        runUntil(() -> boss.tintGreen < 1, 1);
        // Once the beam is over, player shots resume.
        runUntil(() -> player.hammer.state == 0 && playerShots(world) > 0, 3);

        catchBonus(world, 8);
        tap(game.leftArrowBounds);
        // Releasing the drone uses up the one stored by bonus 8.
        assertEquals(0, player.hits);
        runUntil(() -> live(world.drones) == 1, 4);
        // The blast sets the shake state to 2. Both it and the camera's uv.x must come back to 0
        // within 2 s.
        assertEquals(2, MenuScreen.shakeState);
        assertTrue(sounds.contains("blast"));
        driver.frames(10);
        assertNotEquals("the screen shakes", 0, game.camera.uv.x);
        runUntil(() -> MenuScreen.shakeState == 0 && game.camera.uv.x == 0, 2);
    }

    @Test
    public void enemyShotsCostALifeAndCannonballsABarrierHitPoint() {
        start("SBD_E1_L9", true);
        MenuScreen game = play(1, 9);
        Level world = game.gameWorld;
        Enemy centre = world.world.getEffects().get(0);
        runUntil(() -> centre.state == 1, 8);
        world.random = dice(0.9995f);
        // With nearly every roll passing, the centre's fire is expected to take one of the three
        // lives within 10 s.
        runUntil(() -> world.paddle.lives == 2, 10);
        assertTrue(sounds.contains("hurt"));

        // shielded, the player beams the centre down; its burst blocks drop cannonballs
        world.random = dice(0);
        catchBonus(world, 0);
        world.paddle.pendingCharge = 10;
        tap(game.rightArrowBounds);
        runUntil(() -> centre.state == 0, 10);
        world.random = dice(0.9995f);
        Brick left = (Brick) world.barriers.get(0), right = (Brick) world.barriers.get(1);
        runUntil(() -> {
            // The shield is renewed whenever it lapses, so the player survives. The two barriers
            // start with 3 hit points each, and the wait is for either to lose one.
            if (world.paddle.spark.state == 0) catchBonus(world, 0);
            return left.hitPoints + right.hitPoints < 6;
        }, 20);
    }

    @Test
    public void pauseButtonBackKeyAndLeavingTheAppOpenTheOverlayWhoseButtonsDoWhatTheySay() {
        start();
        MenuScreen game = play(1, 1);
        driver.frames(150);
        tap(game.sideButtonBounds);
        // The side button pauses the game and shows the overlay.
        assertEquals(2, game.screenState);
        float time = game.gameWorld.paddle.time;
        driver.frames(60);
        // Paused, the player's clock does not move.
        assertEquals("the world stands still", time, game.gameWorld.paddle.time, 0);
        tap(game.topPanelBounds);
        assertEquals(1, game.screenState);
        driver.backKey();
        assertEquals(2, game.screenState);
        driver.backKey();
        assertEquals(1, game.screenState);
        // Leaving the app pauses the game into the overlay as well.
        driver.controller.pause();
        assertEquals(2, game.screenState);
        driver.controller.resume();

        tap(game.middlePanelBounds);
        assertTrue(driver.screen() instanceof SettingsScreen);
        driver.backKey();
        // Back from settings returns to the same game screen, still paused.
        assertSame(game, driver.screen());
        assertEquals(2, game.screenState);
        tap(game.menuButtonBounds);
        assertTrue(driver.screen() instanceof LevelSelectScreen);

        MenuScreen again = play(1, 1);
        driver.backKey();
        tap(again.bottomPanelBounds);
        assertTrue(driver.screen() instanceof MenuScreen2);
    }

    void breakBarriers(Level world) {
        // Six hits alternate between the two barriers, three each, which takes both from full to
        // broken.
        for (int i = 0; i < 6; i++) ((Brick) world.barriers.get(i % 2)).hit();
        driver.frames(1);
    }

    @Test
    public void gameOverSavesTheScoreAndReplaysOrLeaves() {
        start("SBD_E1_L9", true);
        // A high first score pushes this game's score into slot 1.
        Settings.highScores[0] = 100000;
        MenuScreen game = play(1, 9);
        Level world = game.gameWorld;
        int[] score = new int[1];
        runUntil(() -> {
            // Keeps the last non-zero score seen before game over, to check what was saved.
            if (world.score > 0) score[0] = world.score;
            return game.screenState == 3;
        }, 60);
        assertEquals(0, world.paddle.lives);
        assertTrue(score[0] > 0);
        assertEquals(score[0], Settings.highScores[1]);
        assertEquals(score[0], StartTest.prefs().getInt("SBD_HIGHSCORE_1", 0));

        tap(game.nextButtonBounds);
        assertEquals(1, game.screenState);
        // The next button replays the level with the score reset and three lives.
        assertEquals(0, world.score);
        assertEquals(3, world.paddle.lives);
        assertEquals("the level starts again", 2, world.world.getState());
        breakBarriers(world);
        assertEquals("both barriers lost", 3, game.screenState);
        // The retry button leaves for the level select.
        tap(game.retryButtonBounds);
        assertTrue(driver.screen() instanceof LevelSelectScreen);

        MenuScreen again = play(1, 9);
        breakBarriers(again.gameWorld);
        // Back at game over leads to the main menu.
        driver.backKey();
        assertTrue(driver.screen() instanceof MenuScreen2);
    }

    @Test
    public void aClearedLevelUnlocksTheNextAndContinueCarriesScoreLivesAndThePlayerOn() {
        // Controls off means the on-screen buttons move the player, not tilt.
        start("SBD_E3_L1", true, "SBD_E3_L8", true, "SBD_CONTROLS", false);
        MenuScreen game = play(3, 8);
        Level world = game.gameWorld;
        runUntil(() -> world.score > 0, 30);
        clear(game);
        assertFalse(game.bossStage);
        assertTrue(Settings.episode3Level9);
        assertTrue(StartTest.prefs().getBoolean("SBD_E3_L9", false));
        int score = world.score, lives = world.paddle.lives;
        assertTrue(score > 0);

        // The back button starts the next level, 3-9, keeping score and lives.
        tap(game.backButtonBounds);
        assertEquals(1, game.screenState);
        assertEquals(" 3-9", game.levelLabel);
        assertEquals(score, world.score);
        assertEquals(lives, world.paddle.lives);
        Enemy boss = world.world.getEffects().get(0);
        runUntil(() -> boss.state == 1, 6);
        hold(game.leftButtonBounds, 40);
        // After the player moves, the boss is expected to follow until it is within 1 unit of the
        // player's x.
        runUntil(() -> Math.abs(boss.position.x - world.paddle.position.x) < 1, 5);

        // Cleared first, so the next check shows clearing 3-9 unlocking 1-1 again.
        Settings.episode1Level1 = false;
        clear(game);
        assertTrue("congratulations", game.bossStage);
        assertTrue("3-9 unlocks 1-1", StartTest.prefs().getBoolean("SBD_E1_L1", false));
        int total = world.score;
        // The left panel saves the total as the top score, in memory and in preferences.
        tap(game.leftPanelBounds);
        assertEquals(total, Settings.highScores[0]);
        assertEquals(total, StartTest.prefs().getInt("SBD_HIGHSCORE_0", 0));
        game = play(3, 9);
        assertEquals(" 3-9", game.levelLabel);
        clear(game);
        // The right panel leads to the main menu.
        tap(game.rightPanelBounds);
        assertTrue(driver.screen() instanceof MenuScreen2);
    }
}
