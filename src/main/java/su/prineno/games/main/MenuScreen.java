/*
 * Runs one level of the game: the constructor registers 84 sprites on a single SpriteBatcher,
 * keeps the returned handles in static fields and wraps the stage from createLevel in a Level.
 * Each frame, update hands input to the method for the current screenState and then runs one of
 * two camera shakes chosen by the static shakeState. present draws the scrolling space background,
 * a planet picked by episode and the world through GameRenderer, then the panel or HUD for the
 * current state on top. The input methods read TouchInputHandler.touchEvents, act only when
 * exactly one event is queued, and remove the events they have handled. The static
 * currentEpisodeNumber, currentLevel and lastScore are shared by createLevel, advanceLevel and the
 * end-of-play logic.
 */
package su.prineno.games.main;

import android.opengl.GLES20;

import java.util.Random;

import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.impl.AnalyticsApp;
import su.prineno.games.framework.impl.Logger;
import su.prineno.games.framework.impl.TouchInputHandler;
import su.prineno.games.framework.impl.TrackerType;
import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;
import su.prineno.games.sbd.entities.Player;
import su.prineno.games.sbd.stage.BossStage;
import su.prineno.games.sbd.stage.DroneLevel;
import su.prineno.games.sbd.stage.GameScene;
import su.prineno.games.sbd.stage.GridStage;
import su.prineno.games.sbd.stage.LevelOne;
import su.prineno.games.sbd.stage.LevelTwo;
import su.prineno.games.sbd.stage.OrbitStage;
import su.prineno.games.sbd.stage.RampStage;
import su.prineno.games.sbd.stage.RowLevel;
import su.prineno.games.sbd.stage.SpawnLevelOne;
import su.prineno.games.sbd.stage.SpawnLevelTwo;
import su.prineno.games.sbd.stage.SpawnStageOne;
import su.prineno.games.sbd.stage.SpawnStageTwo;
import su.prineno.games.sbd.stage.StageBase;
import su.prineno.games.sbd.stage.StageOne;
import su.prineno.games.sbd.stage.StageOne2;
import su.prineno.games.sbd.stage.StageTwo;
import su.prineno.games.sbd.stage.StageTwo2;
import su.prineno.games.sbd.stage.WaveLevelOne;
import su.prineno.games.sbd.stage.WaveLevelOne2;
import su.prineno.games.sbd.stage.WaveLevelOne3;
import su.prineno.games.sbd.stage.WaveLevelTwo;
import su.prineno.games.sbd.stage.WaveLevelTwo2;
import su.prineno.games.sbd.stage.WaveLevelTwo3;
import su.prineno.games.sbd.stage.WaveSequenceA;
import su.prineno.games.sbd.stage.WaveSequenceB;
import su.prineno.games.sbd.stage.WaveSequenceC;
import su.prineno.games.sbd.stage.WaveStage;

/**
 * screenState values: 1 is play, 2 the pause menu, 3 the game-over panel and 4 the level-end
 * panel. update() and present() switch on the same values, so a new state needs a case in both.
 */
public class MenuScreen extends Screen {
    /**
     * Handles returned by the batcher's add calls in the constructor, passed back to the draw
     * calls to pick a sprite. Because they are static, constructing another MenuScreen overwrites
     * them with the handles from its own batcher.
     */
    static int speedBoostSprite;
    static int rocketSprite;
    static int bulletSprite;
    static int missileSprite;
    static int enemyBulletSprite;
    static int enemy1ASprite;
    static int enemy1BSprite;
    static int enemy1CSprite;
    static int fighter1ASprite;
    static int fighter1BSprite;
    static int fighter1CSprite;
    static int boss1Sprite;
    static int explosionSprite;
    static int lineSprite;
    static int shockwaveSprite;
    static int spaceSprite;
    static int laserSprite;
    static int shipSprite;
    static int leftArrowSprite;
    static int rightArrowSprite;
    static int asteroid1Sprite;
    static int asteroid2Sprite;
    static int asteroid3Sprite;
    static int wingSprite;
    static int starSprite;
    static int slowIconSprite;
    static int slowStrongIconSprite;
    static int sparkIconSprite;
    static int shieldIconSprite;
    static int shieldDamageIconSprite;
    static int enemy2ASprite;
    static int enemy2BSprite;
    static int enemy2CSprite;
    static int fighter2ASprite;
    static int fighter2BSprite;
    static int fighter2CSprite;
    static int boss2Sprite;
    static int leftGaugeSprite;
    static int leftGaugeCellSprite;
    static int resumeButtonSprite;
    static int resumeButtonAltSprite;
    static int menuButtonSprite;
    static int menuButtonAltSprite;
    static int settingsButtonSprite;
    static int settingsButtonAltSprite;
    static int levelsButtonSprite;
    static int levelsButtonAltSprite;
    static int congratsTextSprite;
    static int congratsTextAltSprite;
    static int labelBackgroundSprite;
    static int enemy3ASprite;
    static int lifeSprite;
    static int bonusSprite;
    static int powerUp2Sprite;
    static int powerUp3Sprite;
    static int powerUp4Sprite;
    static int powerUp6Sprite;
    static int powerUp1Sprite;
    static int orbSprite;
    static int continueButtonSprite;
    static int replayButtonSprite;
    static int gameOverPanelSprite;
    static int levelEndPanelSprite;
    static int gameOverPanelAltSprite;
    static int levelEndPanelAltSprite;
    static int backButtonSprite;
    static int overlaySprite;
    static int pauseButtonSprite;
    static int returnButtonSprite;
    static int powerUp5Sprite;
    static int droneSprite;
    static int repairSprite;
    static int planet1Sprite;
    static int planet2Sprite;
    static int planet3Sprite;
    static int rightGaugeSprite;
    static int rightGaugeCellSprite;
    static int rapidIconSprite;
    static int enemy3BSprite;
    static int enemy3CSprite;
    static int fighter3ASprite;
    static int enemy3DSprite;
    static int fighter3BSprite;
    static int boss3Sprite;
    /**
     * update() reads this: 1 runs updateShakeVertical, 2 runs updateShakeHorizontal, and any other
     * value runs neither. Both routines set it to 0 when their timer runs out. In this class it is
     * only ever set to 0.
     */
    public static byte shakeState = 0;
    /**
     * lastScore holds the last score read from gameWorld. currentEpisodeNumber and
     * currentLevel are the episode and level being played, and advanceLevel steps them.
     */
    public static int lastScore, currentLevel, currentEpisodeNumber;
    /**
     * Offset given to drawScrolledSprite for the background. updatePlaying lowers it by 0.05 per
     * second and adds 2 once it drops below zero, which keeps it between 0 and 2. It only changes
     * during play, so the background stops on the pause menu and the end panels.
     */
    float scrollOffset;
    /**
     * Left shift that centres the final score on the end panels: half the score's width at text
     * scale 0.75, minus 13, and the text is drawn from 256 minus this. For example, a score text
     * 60 wide gives 30 - 13 = 17, so the text starts at x 239.
     */
    float scoreTextX;
    /**
     * The constructor registers exactly 84 sprites on the batcher, the same number as the static
     * handle fields.
     */
    final int spriteCapacity = 84;
    float[] tintColor = new float[]{1, 0, 0};
    float[] tiltSamples = new float[4];
    /**
     * Weight given to each new accelerometer sample in updatePlaying; the previous value keeps
     * 0.9, so the weights add up to 1. A steady reading a therefore settles at -a. For example, a
     * steady -3 settles at 3 and gives an impulse of 6.
     */
    final float TILT_SMOOTHING = 0.1f;
    /**
     * Set to false just before SettingsScreen is opened and given this instance. dispose() frees
     * the batcher and the GameRenderer sprites only while this is true, and pause2() sets it back
     * to true.
     */
    boolean levelReady = true;
    /**
     * True only when the stage just finished is episode 3, level 9. It replaces the level-end
     * panel's continue button with the level-select and menu buttons, so advancing past that stage
     * cannot be triggered.
     */
    boolean bossStage = false;
    float[] pulseScales = new float[5];
    /**
     * Start point for the cells of the right-hand gauge (rightArrowBounds): 24 gauge-texture units
     * left of the rect's position and 25 below it. drawPlaying stacks pendingCharge cells from
     * here at increasing y.
     */
    Vector2 leftArrowPos = new Vector2();
    /**
     * Start point for the cells of the left-hand gauge (leftArrowBounds): 26 gauge-texture units
     * right of the rect's position and 26 below it. drawPlaying stacks one cell per paddle hit
     * from here at increasing y.
     */
    Vector2 rightArrowPos = new Vector2();
    /**
     * Height of the view in the 512-wide coordinate space that every rect here uses. The camera is
     * built as 512 by this value, and full-view panels are centred at half of it.
     */
    final float screenHeight2 = 512.0f / Screen.scaleX;
    /**
     * Countdowns for the two camera shakes. Each starts at 1 and loses delta per frame while it
     * runs; 1 also stands for idle, so each shake routine sets the other one back to 1.
     */
    float shakeVerticalTime = 1;
    float shakeHorizontalTime = 1;
    final Random random = new Random();
    float buttonSize = 100;
    float menuSize = 350;
    float iconSize = 35;
    /**
     * Some rects hold the same values. rightButtonBounds, backButtonBounds and nextButtonBounds
     * are identical, and so are leftButtonBounds, menuButtonBounds and retryButtonBounds. Hit
     * tests and draws mix the rects within a group; for example, updatePaused tests
     * menuButtonBounds while drawPaused draws that button in retryButtonBounds. Changing one rect
     * of a group on its own separates a button from its touch area.
     */
    final Rect leftButtonBounds = new Rect(buttonSize / 2, buttonSize / 2, buttonSize, buttonSize);
    final Rect rightButtonBounds = new Rect(512 - buttonSize / 2, buttonSize / 2, buttonSize, buttonSize);
    final Rect backButtonBounds = new Rect(512 - buttonSize / 2, buttonSize / 2, buttonSize, buttonSize);
    final Rect nextButtonBounds = new Rect(512 - buttonSize / 2, buttonSize / 2, buttonSize, buttonSize);
    final Rect menuButtonBounds = new Rect(buttonSize / 2, buttonSize / 2, buttonSize, buttonSize);
    /**
     * Pause button, 50 square. Its first two arguments sit 25 in from the right edge (512) and 25
     * below screenHeight2; the integer division 50 / 2 is exactly 25.
     */
    final Rect sideButtonBounds = new Rect(512 - 50 / 2, screenHeight2 - 50 / 2, 50, 50);
    final Rect retryButtonBounds = new Rect(buttonSize / 2, buttonSize / 2, buttonSize, buttonSize);
    float pressScale;
    /**
     * The three pause-menu panels are each 250 wide and 250 / levelsButtonRegion.aspect tall, and
     * they stack one panel height apart around screenHeight2 / 2. For example, an aspect of 2.5
     * makes each one 100 tall, at half height plus 100, at half height, and at half height minus
     * 100.
     */
    final Rect topPanelBounds = new Rect(256, screenHeight2 / 2 + ((250 / Assets.levelsButtonRegion.aspect)), 250, (250 / Assets.levelsButtonRegion.aspect));
    final Rect middlePanelBounds = new Rect(256, screenHeight2 / 2, 250, (250 / Assets.levelsButtonRegion.aspect));
    final Rect bottomPanelBounds = new Rect(256, screenHeight2 / 2 - ((250 / Assets.levelsButtonRegion.aspect)), 250, (250 / Assets.levelsButtonRegion.aspect));
    /**
     * The two boss-stage buttons sit side by side at x 129 and x 383 (256 / 2 + 1 and 256 + 128 -
     * 1). Their y is half a panel height plus 5.
     */
    final Rect leftPanelBounds = new Rect(256 / 2 + 1, (250 / Assets.levelsButtonRegion.aspect) / 2 + 5, 250, (250 / Assets.levelsButtonRegion.aspect));
    final Rect rightPanelBounds = new Rect(256 + 256 / 2 - 1, (250 / Assets.levelsButtonRegion.aspect) / 2 + 5, 250, (250 / Assets.levelsButtonRegion.aspect));
    /**
     * Left-hand gauge. A type-1 touch inside it makes updatePlaying call gameWorld.releaseDrone().
     */
    final Rect leftArrowBounds;
    /**
     * Vertical step between left-gauge cells: 71 gauge-texture units scaled to the screen. It is
     * used together with rightArrowPos.
     */
    float leftArrowSpacing;
    /**
     * On-screen width of one right-gauge cell: the cell texture's width scaled by the same 70 /
     * gauge-width factor as the gauge itself.
     */
    float rightArrowScale;
    /**
     * Right-hand gauge, at the mirror position of the left one (x 497 against x 15). A type-1
     * touch inside it calls paddle.startAttack().
     */
    final Rect rightArrowBounds;
    /**
     * Vertical step between right-gauge cells: 15 gauge-texture units scaled to the screen.
     */
    float rightArrowSpacing;
    final SpriteBatcher renderer;
    public byte screenState;
    public Sprite camera;
    final GameRenderer screenRenderer;
    /**
     * Reused for every converted touch, so the hit tests create no new vector each frame.
     */
    final Vector2 touchPoint;
    final Vector2 gameTouchPoint;
    ButtonListener levelListener;
    final Level gameWorld;
    /**
     * Text " E-L" with a leading space. Its width at scale 0.5 is cached in levelLabelWidth, and
     * both are rebuilt only in the constructor and when updateLevelEnd advances the level.
     */
    String levelLabel;
    float levelLabelWidth;
    String scoreText;
    /**
     * Built once in the constructor from Settings.highScores[0]. The end panels therefore show the
     * top score as it was when this screen was created, not one inserted since. hiScoreTextWidth
     * is half its width at scale 0.5.
     */
    String hiScoreText;
    float hiScoreTextWidth;
    /**
     * Press-feedback scales: 1 when idle and 0.9 while a type 0 or 2 touch is on the button. The
     * click sound plays only while the scale is still 1, so it sounds once per press and not on
     * every frame. The names do not all match their buttons; the pairing comes from the rect each
     * update method tests. For example, settingsButtonScale belongs to the resume panel.
     */
    float backButtonScale, restartButtonScale, nextButtonScale, pauseButtonScale, retryButtonScale, settingsButtonScale, menuButtonScale, exitButtonScale, nextLevelButtonScale;

    /**
     * Order matters. The batcher and its sprites must exist before GameRenderer and Level are
     * built around it. createLevel works from the parameters, because the static episode and level
     * are set only after the Level exists.
     */
    public MenuScreen(GameHost game, int levelEpisode, int levelNum) {
        super(game);
        // side gauges; the cell anchors are measured in gauge texture units
        float leftGaugeHeight = 70 / Assets.leftGaugeRegion.aspect;
        // Width of one left-gauge cell on screen: the cell keeps its share of the gauge texture
        // when the gauge is drawn 70 wide. For example, a gauge 140 wide with cells 20 wide gives
        // 70 / 7 = 10.
        pressScale = 70.0f / (Assets.leftGaugeRegion.width / Assets.leftGaugeCellRegion.width);
        leftArrowBounds = new Rect(70 / 2 - 20, screenHeight2 / 2 - leftGaugeHeight / 2, 70, leftGaugeHeight);
        // Converts gauge-texture units to screen units for the cell start points and spacings that
        // follow.
        float leftGaugeScale = 70.0f / Assets.leftGaugeRegion.width;
        rightArrowPos.x = leftArrowBounds.position.x + 26 * leftGaugeScale;
        rightArrowPos.y = leftArrowBounds.position.y - 26 * leftGaugeScale;
        leftArrowSpacing = leftGaugeScale * 71;
        float rightGaugeHeight = 70 / Assets.rightGaugeRegion.aspect;
        rightArrowScale = 70.0f / (Assets.rightGaugeRegion.width / Assets.rightGaugeCellRegion.width);
        rightArrowBounds = new Rect(512 - 70 / 2 + 20, screenHeight2 / 2 - rightGaugeHeight / 2, 70, rightGaugeHeight);
        float rightGaugeScale = 70.0f / Assets.rightGaugeRegion.width;
        leftArrowPos.x = rightArrowBounds.position.x - 24 * rightGaugeScale;
        leftArrowPos.y = rightArrowBounds.position.y - 25 * rightGaugeScale;
        rightArrowSpacing = rightGaugeScale * 15;
        // All 84 sprites go on this one batcher. present and the draw methods bind the texture
        // each sprite belongs to before drawing it.
        renderer = new SpriteBatcher(spriteCapacity, Assets.spriteShader);
        renderer.setTexture(Assets.fontTexture);
        speedBoostSprite = renderer.addSprite(-37.50f, -37.50f / Assets.speedBoostRegion.aspect + 10, 75, 75 / Assets.speedBoostRegion.aspect, Assets.speedBoostRegion);
        rocketSprite = renderer.addCenteredSprite(buttonSize + 20, (buttonSize + 20) / Assets.rocketRegion.aspect, Assets.rocketRegion);
        shipSprite = renderer.addCenteredSprite(buttonSize, buttonSize / Assets.shipRegion.aspect, Assets.shipRegion);
        wingSprite = renderer.addSprite(-57, 0, 57, 57 / Assets.wingRegion.aspect, Assets.wingRegion);
        laserSprite = renderer.addCenteredSprite(31, 74, Assets.laserRegion);
        bulletSprite = renderer.addCenteredSprite(15, 15 / Assets.bulletRegion.aspect, Assets.bulletRegion);
        missileSprite = renderer.addCenteredSprite(20, 20 / Assets.missileRegion.aspect, Assets.missileRegion);
        enemyBulletSprite = renderer.addCenteredSprite(15, 15 / Assets.enemyBulletRegion.aspect, Assets.enemyBulletRegion);
        enemy1ASprite = renderer.addCenteredSprite(35, 35 / Assets.enemy1ARegion.aspect, Assets.enemy1ARegion);
        enemy1BSprite = renderer.addCenteredSprite(35, 35 / Assets.enemy1BRegion.aspect, Assets.enemy1BRegion);
        enemy1CSprite = renderer.addCenteredSprite(35, 35 / Assets.enemy1CRegion.aspect, Assets.enemy1CRegion);
        fighter1ASprite = renderer.addCenteredSprite(55, 55 / Assets.fighter1ARegion.aspect, Assets.fighter1ARegion);
        fighter1BSprite = renderer.addCenteredSprite(55, 55 / Assets.fighter1BRegion.aspect, Assets.fighter1BRegion);
        fighter1CSprite = renderer.addCenteredSprite(55, 55 / Assets.fighter1CRegion.aspect, Assets.fighter1CRegion);
        boss1Sprite = renderer.addCenteredSprite(140, 140 / Assets.boss1Region.aspect, Assets.boss1Region);
        enemy2ASprite = renderer.addCenteredSprite(35, 35 / Assets.enemy2ARegion.aspect, Assets.enemy2ARegion);
        enemy2BSprite = renderer.addCenteredSprite(35, 35 / Assets.enemy2BRegion.aspect, Assets.enemy2BRegion);
        enemy2CSprite = renderer.addCenteredSprite(35, 35 / Assets.enemy2CRegion.aspect, Assets.enemy2CRegion);
        fighter2ASprite = renderer.addCenteredSprite(55, 55 / Assets.fighter2ARegion.aspect, Assets.fighter2ARegion);
        fighter2BSprite = renderer.addCenteredSprite(55, 55 / Assets.fighter2BRegion.aspect, Assets.fighter2BRegion);
        fighter2CSprite = renderer.addCenteredSprite(55, 55 / Assets.fighter2CRegion.aspect, Assets.fighter2CRegion);
        boss2Sprite = renderer.addCenteredSprite(160, 160 / Assets.boss2Region.aspect, Assets.boss2Region);
        enemy3ASprite = renderer.addCenteredSprite(35, 35 / Assets.enemy3ARegion.aspect, Assets.enemy3ARegion);
        enemy3BSprite = renderer.addCenteredSprite(35, 35 / Assets.enemy3BRegion.aspect, Assets.enemy3BRegion);
        enemy3CSprite = renderer.addCenteredSprite(35, 35 / Assets.enemy3CRegion.aspect, Assets.enemy3CRegion);
        fighter3ASprite = renderer.addCenteredSprite(55, 55 / Assets.fighter3ARegion.aspect, Assets.fighter3ARegion);
        enemy3DSprite = renderer.addCenteredSprite(35, 35 / Assets.enemy3DRegion.aspect, Assets.enemy3DRegion);
        fighter3BSprite = renderer.addCenteredSprite(55, 55 / Assets.fighter3BRegion.aspect, Assets.fighter3BRegion);
        boss3Sprite = renderer.addCenteredSprite(160, 160 / Assets.boss3Region.aspect, Assets.boss3Region);
        // Each planet is 524 square from -6, so it reaches 6 past each side of the 512-wide view.
        // present draws one of them per episode at offset 0, 0.
        planet1Sprite = renderer.addSprite(-6, -6, 524, 524, Assets.planet1Region);
        planet2Sprite = renderer.addSprite(-6, -6, 524, 524, Assets.planet2Region);
        planet3Sprite = renderer.addSprite(-6, -6, 524, 524, Assets.planet3Region);
        asteroid1Sprite = renderer.addCenteredSprite(75, 75 / Assets.asteroid1Region.aspect, Assets.asteroid1Region);
        asteroid2Sprite = renderer.addCenteredSprite(75, 75 / Assets.asteroid2Region.aspect, Assets.asteroid2Region);
        asteroid3Sprite = renderer.addCenteredSprite(75, 75 / Assets.asteroid3Region.aspect, Assets.asteroid3Region);
        explosionSprite = renderer.addCenteredSprite(72, 72 / Assets.explosionRegion.aspect, Assets.explosionRegion);
        lineSprite = renderer.addQuad(45, 1035, 1, 16);
        shockwaveSprite = renderer.addCenteredSprite(155, 155, Assets.shockwaveRegion);
        spaceSprite = renderer.addSprite(0, 0, 512, 1024, Assets.spaceRegion);
        // Both arrow buttons use arrowButtonRegion. drawPlaying negates the horizontal scale for
        // the left one, so one image serves both directions.
        leftArrowSprite = renderer.addRectSprite(leftButtonBounds, Assets.arrowButtonRegion);
        rightArrowSprite = renderer.addRectSprite(rightButtonBounds, Assets.arrowButtonRegion);
        bonusSprite = renderer.addCenteredSprite(50, 50 / Assets.bonusRegion.aspect, Assets.bonusRegion);
        starSprite = renderer.addCenteredSprite(25, 25 / Assets.starRegion.aspect, Assets.starRegion);
        lifeSprite = renderer.addCenteredSprite(45, 45 / Assets.lifeRegion.aspect, Assets.lifeRegion);
        powerUp2Sprite = renderer.addCenteredSprite(45, 45 / Assets.powerUp2Region.aspect, Assets.powerUp2Region);
        powerUp3Sprite = renderer.addCenteredSprite(45, 45 / Assets.powerUp3Region.aspect, Assets.powerUp3Region);
        powerUp4Sprite = renderer.addCenteredSprite(45, 45 / Assets.powerUp4Region.aspect, Assets.powerUp4Region);
        powerUp5Sprite = renderer.addCenteredSprite(45, 45 / Assets.powerUp5Region.aspect, Assets.powerUp5Region);
        powerUp6Sprite = renderer.addCenteredSprite(45, 45 / Assets.powerUp6Region.aspect, Assets.powerUp6Region);
        powerUp1Sprite = renderer.addCenteredSprite(45, 45 / Assets.powerUp1Region.aspect, Assets.powerUp1Region);
        orbSprite = renderer.addCenteredSprite(32, 32 / Assets.orbRegion.aspect, Assets.orbRegion);
        repairSprite = renderer.addCenteredSprite(45, 45 / Assets.repairRegion.aspect, Assets.repairRegion);
        continueButtonSprite = renderer.addRectSprite(backButtonBounds, Assets.continueButtonRegion);
        replayButtonSprite = renderer.addRectSprite(nextButtonBounds, Assets.replayButtonRegion);
        gameOverPanelSprite = renderer.addCenteredSprite(menuSize, menuSize / Assets.gameOverPanelRegion.aspect, Assets.gameOverPanelRegion);
        levelEndPanelSprite = renderer.addCenteredSprite(menuSize, menuSize / Assets.levelEndPanelRegion.aspect, Assets.levelEndPanelRegion);
        gameOverPanelAltSprite = renderer.addCenteredSprite(menuSize, menuSize / Assets.gameOverPanelAltRegion.aspect, Assets.gameOverPanelAltRegion);
        levelEndPanelAltSprite = renderer.addCenteredSprite(menuSize, menuSize / Assets.levelEndPanelAltRegion.aspect, Assets.levelEndPanelAltRegion);
        // Each menu button has two sprites, one per language, in the same rect.
        // Settings.languageEnglish picks which one is drawn, and the hit tests need no language
        // check.
        resumeButtonSprite = renderer.addRectSprite(topPanelBounds, Assets.resumeButtonRegion);
        resumeButtonAltSprite = renderer.addRectSprite(topPanelBounds, Assets.resumeButtonAltRegion);
        menuButtonSprite = renderer.addRectSprite(bottomPanelBounds, Assets.menuButtonRegion);
        menuButtonAltSprite = renderer.addRectSprite(bottomPanelBounds, Assets.menuButtonAltRegion);
        settingsButtonSprite = renderer.addRectSprite(middlePanelBounds, Assets.settingsButtonRegion);
        settingsButtonAltSprite = renderer.addRectSprite(middlePanelBounds, Assets.settingsButtonAltRegion);
        levelsButtonSprite = renderer.addRectSprite(leftPanelBounds, Assets.levelsButtonRegion);
        levelsButtonAltSprite = renderer.addRectSprite(leftPanelBounds, Assets.levelsButtonAltRegion);
        backButtonSprite = renderer.addRectSprite(menuButtonBounds, Assets.backButtonRegion);
        overlaySprite = renderer.addCenteredSprite(512, screenHeight2, Assets.overlayRegion);
        pauseButtonSprite = renderer.addRectSprite(sideButtonBounds, Assets.pauseButtonRegion);
        returnButtonSprite = renderer.addRectSprite(retryButtonBounds, Assets.backButtonRegion);
        droneSprite = renderer.addCenteredSprite(37, 37 / Assets.droneRegion.aspect, Assets.droneRegion);
        rightGaugeSprite = renderer.addRectSprite(rightArrowBounds, Assets.rightGaugeRegion);
        // The gauge cell sprites are sized from the scales computed at the top of the constructor,
        // so they line up with the gauge artwork.
        rightGaugeCellSprite = renderer.addCenteredSprite(rightArrowScale, rightArrowScale / Assets.rightGaugeCellRegion.aspect, Assets.rightGaugeCellRegion);
        leftGaugeSprite = renderer.addRectSprite(leftArrowBounds, Assets.leftGaugeRegion);
        leftGaugeCellSprite = renderer.addCenteredSprite(pressScale, pressScale / Assets.leftGaugeCellRegion.aspect, Assets.leftGaugeCellRegion);
        // status icons in a row along the top edge
        sparkIconSprite = renderer.addSprite(256 - 63.5f, screenHeight2 - iconSize, iconSize, iconSize, Assets.sparkIconRegion);
        // Status icons run along the top from x 192.5 in steps of iconSize + 2 = 37. The two slow
        // icons share one slot and the two shield icons share another, because drawPlaying draws
        // at most one of each pair.
        rapidIconSprite = renderer.addSprite(256 - 63.5f + (iconSize + 2), screenHeight2 - iconSize, iconSize, iconSize, Assets.rapidIconRegion);
        slowIconSprite = renderer.addSprite(256 - 63.5f + 2 * (iconSize + 2), screenHeight2 - iconSize, iconSize, iconSize, Assets.slowIconRegion);
        slowStrongIconSprite = renderer.addSprite(256 - 63.5f + 2 * (iconSize + 2), screenHeight2 - iconSize, iconSize, iconSize, Assets.slowStrongIconRegion);
        shieldIconSprite = renderer.addSprite(256 - 63.5f + 3 * (iconSize + 2), screenHeight2 - iconSize, iconSize, iconSize, Assets.shieldIconRegion);
        shieldDamageIconSprite = renderer.addSprite(256 - 63.5f + 3 * (iconSize + 2), screenHeight2 - iconSize, iconSize, iconSize, Assets.shieldDamageIconRegion);
        // The congratulations text is 400 wide from x 56, so it is centred on 256, and its top
        // edge is at screenHeight2.
        congratsTextSprite = renderer.addSprite(256 - 400 / 2, screenHeight2 - (400 / Assets.congratsTextRegion.aspect), 400, (400 / Assets.congratsTextRegion.aspect), Assets.congratsTextRegion);
        congratsTextAltSprite = renderer.addSprite(256 - 400 / 2, screenHeight2 - (400 / Assets.congratsTextRegion.aspect), 400, (400 / Assets.congratsTextRegion.aspect), Assets.congratsTextAltRegion);
        labelBackgroundSprite = renderer.addSprite(0, 0, Assets.labelBackgroundRegion.width, Assets.labelBackgroundRegion.height, Assets.labelBackgroundRegion);
        screenState = 1;
        camera = new Sprite(512, screenHeight2);
        screenRenderer = new GameRenderer(renderer, camera);
        touchPoint = new Vector2();
        gameTouchPoint = new Vector2();
        levelListener = new MenuSoundListener(this);
        // The Level receives whatever createLevel returns, which is null for an episode or level
        // it does not map.
        gameWorld = new Level(createLevel(levelEpisode, levelNum), renderer, levelListener);
        currentEpisodeNumber = levelEpisode;
        currentLevel = levelNum;
        // For example, episode 2, level 7 gives " 2-7". The leading space is part of the text, so
        // the measured width includes it.
        levelLabel = " " + Integer.toString(currentEpisodeNumber) + "-" + Integer.toString(currentLevel);
        levelLabelWidth = renderer.measureText(levelLabel, 0.5f);
        scoreText = "0";
        hiScoreText = Integer.toString(Settings.highScores[0]);
        hiScoreTextWidth = renderer.measureText(hiScoreText, 0.5f) / 2;
        backButtonScale = 1.0f;
        restartButtonScale = 1.0f;
        nextButtonScale = 1.0f;
        pauseButtonScale = 1.0f;
        retryButtonScale = 1.0f;
        settingsButtonScale = 1.0f;
        menuButtonScale = 1.0f;
        exitButtonScale = 1.0f;
        nextLevelButtonScale = 1.0f;
        Logger.info("Screen_Game", "Screen Constructor");
        // The event label has the form E<episode>_L<level>, for example E2_L7.
        AnalyticsApp.sendScreenView("Screen_Game", TrackerType.APP_TRACKER, game.getActivity());
        AnalyticsApp.sendEvent("Level", "Select Level", "E" + Integer.toString(currentEpisodeNumber) + "_L" + Integer.toString(currentLevel), TrackerType.APP_TRACKER, game.getActivity());
    }

    /**
     * Maps episode 1 to 3 and level 1 to 9 to a new stage object; for example, (2, 4) gives a
     * DroneLevel. Values outside the checked ranges are logged and give null. Episode 0 or level 0
     * passes the range checks but matches no branch, so it also gives null, without a log entry. A
     * new object is made on every call, including the replays from updateGameOver.
     */
    private StageBase createLevel(int episode, int level) {
        // This local variable shadows the static currentLevel; assigning it leaves the static
        // unchanged.
        StageBase currentLevel = null;
        if (episode > 3 || episode < 0) Logger.error("Screen_Game", "Wrong episode");
        else if (level > 9 || level < 0)
            Logger.error("Screen_Game", "Wrong level");
        else {
            switch (level) {
                case 1:
                    if (episode == 1) {
                        currentLevel = new WaveStage();
                    } else if (episode == 2) {
                        currentLevel = new GridStage();
                    } else if (episode == 3) {
                        currentLevel = new StageTwo2();
                    }
                    break;
                case 2:
                    if (episode == 1) {
                        currentLevel = new WaveSequenceA();
                    } else if (episode == 2) {
                        currentLevel = new RampStage();
                    } else if (episode == 3) {
                        currentLevel = new SpawnLevelOne();
                    }
                    break;
                case 3:
                    if (episode == 1) {
                        currentLevel = new WaveSequenceB();
                    } else if (episode == 2) {
                        currentLevel = new RowLevel();
                    } else if (episode == 3) {
                        currentLevel = new SpawnLevelTwo();
                    }
                    break;
                case 4:
                    if (episode == 1) {
                        currentLevel = new WaveSequenceC();
                    } else if (episode == 2) {
                        currentLevel = new DroneLevel();
                    } else if (episode == 3) {
                        currentLevel = new WaveLevelOne2();
                    }
                    break;
                case 5:
                    if (episode == 1) {
                        currentLevel = new LevelOne();
                    } else if (episode == 2) {
                        currentLevel = new SpawnStageOne();
                    } else if (episode == 3) {
                        currentLevel = new WaveLevelTwo2();
                    }
                    break;
                case 6:
                    if (episode == 1) {
                        currentLevel = new LevelTwo();
                    } else if (episode == 2) {
                        currentLevel = new SpawnStageTwo();
                    } else if (episode == 3) {
                        currentLevel = new WaveLevelOne3();
                    }
                    break;
                case 7:
                    if (episode == 1) {
                        currentLevel = new StageOne();
                    } else if (episode == 2) {
                        currentLevel = new WaveLevelOne();
                    } else if (episode == 3) {
                        currentLevel = new WaveLevelTwo3();
                    }
                    break;
                case 8:
                    if (episode == 1) {
                        currentLevel = new StageTwo();
                    } else if (episode == 2) {
                        currentLevel = new WaveLevelTwo();
                    } else if (episode == 3) {
                        currentLevel = new GameScene();
                    }
                    break;
                case 9:
                    if (episode == 1) {
                        currentLevel = new OrbitStage();
                    } else if (episode == 2) {
                        currentLevel = new StageOne2();
                    } else if (episode == 3) {
                        currentLevel = new BossStage();
                    }
                    break;
            }
        }
        return currentLevel;
    }

    /**
     * Unlocks the level after the one given, not the given level. It steps to the next level with
     * the same rollover as advanceLevel and sets that level's Settings flag. Examples: (1, 4) sets
     * episode1Level5, (1, 9) sets episode2Level1, and (3, 9) wraps round to episode1Level1. The
     * parameters are copies, so the statics do not change, and the caller persists the flags with
     * saveLevelProgress.
     */
    private void markLevelCompleted(int episode, int level) {
        level++;
        if (level > 9) {
            episode++;
            level = 1;
            if (episode > 3) {
                episode = 1;
            }
        }
        // After the step the level is between 1 and 9 for any input of 0 or more. A negative
        // level, or an episode outside 1 to 3, sets no flag.
        switch (level) {
            case 1:
                if (episode == 1) {
                    Settings.episode1Level1 = true;
                } else if (episode == 2) {
                    Settings.episode2Level1 = true;
                } else if (episode == 3) {
                    Settings.episode3Level1 = true;
                }
                break;
            case 2:
                if (episode == 1) {
                    Settings.episode1Level2 = true;
                } else if (episode == 2) {
                    Settings.episode2Level2 = true;
                } else if (episode == 3) {
                    Settings.episode3Level2 = true;
                }
                break;
            case 3:
                if (episode == 1) {
                    Settings.episode1Level3 = true;
                } else if (episode == 2) {
                    Settings.episode2Level3 = true;
                } else if (episode == 3) {
                    Settings.episode3Level3 = true;
                }
                break;
            case 4:
                if (episode == 1) {
                    Settings.episode1Level4 = true;
                } else if (episode == 2) {
                    Settings.episode2Level4 = true;
                } else if (episode == 3) {
                    Settings.episode3Level4 = true;
                }
                break;
            case 5:
                if (episode == 1) {
                    Settings.episode1Level5 = true;
                } else if (episode == 2) {
                    Settings.episode2Level5 = true;
                } else if (episode == 3) {
                    Settings.episode3Level5 = true;
                }
                break;
            case 6:
                if (episode == 1) {
                    Settings.episode1Level6 = true;
                } else if (episode == 2) {
                    Settings.episode2Level6 = true;
                } else if (episode == 3) {
                    Settings.episode3Level6 = true;
                }
                break;
            case 7:
                if (episode == 1) {
                    Settings.episode1Level7 = true;
                } else if (episode == 2) {
                    Settings.episode2Level7 = true;
                } else if (episode == 3) {
                    Settings.episode3Level7 = true;
                }
                break;
            case 8:
                if (episode == 1) {
                    Settings.episode1Level8 = true;
                } else if (episode == 2) {
                    Settings.episode2Level8 = true;
                } else if (episode == 3) {
                    Settings.episode3Level8 = true;
                }
                break;
            case 9:
                if (episode == 1) {
                    Settings.episode1Level9 = true;
                } else if (episode == 2) {
                    Settings.episode2Level9 = true;
                } else if (episode == 3) {
                    Settings.episode3Level9 = true;
                }
                break;
        }
    }

    /**
     * One frame of play. It handles the single queued touch, applies tilt steering when enabled,
     * updates the world, reacts to its end state, scrolls the background, and moves to the pause
     * menu when the input's key state is (2, 4). gameWorld.state values 1 and 2 are the end
     * signals and are reset to 0 at once, so each is handled only once.
     */
    private void updatePlaying(float delta) {
        // Only a queue of exactly one event is processed. With none or several, every queued event
        // is removed, from back to front so the indexes stay valid, and no button reacts.
        if (TouchInputHandler.touchEvents.size() == 1) {
            renderer.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(0).x, TouchInputHandler.touchEvents.get(0).y));
            // The gauges act only on type-1 events. The same event then also goes through the
            // pause-button check below.
            if (Collision.containsPoint(leftArrowBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    // acts only on release
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    gameWorld.releaseDrone();
                }
            }
            if (Collision.containsPoint(rightArrowBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    // acts only on release
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    gameWorld.paddle.startAttack();
                }
            }
            // Types 0 and 2 shrink the pause button to 0.9 and play the click once. Type 1
            // restores its size, opens the pause menu and removes the event.
            if (Collision.containsPoint(sideButtonBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (pauseButtonScale == 1.0f) {
                        Assets.playSound(Assets.clickSound);
                    }
                    pauseButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    pauseButtonScale = 1.0f;
                    screenState = 2;
                    TouchInputHandler.removeTouchEvent(0);
                }
            } else {
                // A touch outside the pause button cancels its pressed look, so sliding off the
                // button and letting go does not pause.
                pauseButtonScale = 1.0f;
                // The on-screen arrows work only when tilt control is off; drawPlaying uses the
                // same check to decide whether to draw them.
                if (!Settings.controlsEnabled) {
                    // The velocity is zeroed before the arrow checks so that leaving an arrow
                    // stops the paddle. This runs only on frames that carry exactly one touch
                    // event.
                    gameWorld.paddle.velocity.x = 0.0f;
                    if (gameWorld.paddle.state == 1) {
                        if (Collision.containsPoint(leftButtonBounds, touchPoint)) {
                            if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                                // The arrows move the paddle only while paddle.state is 1, and the
                                // movement is scaled by delta. At delta 0.016 the velocity is -3.2
                                // and pulse drops by 0.096. The tilt path below instead sets the
                                // velocity to the clamped impulse without delta.
                                gameWorld.paddle.velocity.x = -200 * delta;
                                gameWorld.paddle.pulse -= 6 * delta;
                            }
                        }
                    }
                    if (gameWorld.paddle.state == 1) {
                        if (Collision.containsPoint(rightButtonBounds, touchPoint)) {
                            if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                                gameWorld.paddle.velocity.x = 200 * delta;
                                gameWorld.paddle.pulse += 6 * delta;
                            }
                        }
                    }
                }
                // A touch outside the pause button is removed here, whatever else it triggered.
                TouchInputHandler.removeTouchEvent(0);
            }
        } else {
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
                TouchInputHandler.removeTouchEvent(i);
            }
        }
        // Tilt steering: the accelerometer X reading is filtered into tiltSamples[0], doubled and
        // clamped to the range -10 to 10. Pulse is nudged by 4 percent of the result, and while
        // paddle.state is 1 the result becomes the velocity. For example, a filtered value of 7
        // doubles to 14 and is clamped to 10, so pulse rises by 0.4.
        if (Settings.controlsEnabled) {
            // low-pass filtered tilt steering
            tiltSamples[0] = -game.getInput().getAccelX() * TILT_SMOOTHING + tiltSamples[0] * 0.9f;
            float impulse = 2 * tiltSamples[0];
            if (impulse > 10) impulse = 10;
            if (impulse < -10) impulse = -10;
            gameWorld.paddle.pulse += 0.04f * impulse;
            if (gameWorld.paddle.state == 1) gameWorld.paddle.velocity.x = impulse;
        }
        // The world is updated after this frame's input is applied and before its state is read
        // below.
        gameWorld.update(delta);
        // The score string is rebuilt only when the score changes, so no new string is made on
        // every frame.
        if (lastScore != gameWorld.score) {
            lastScore = gameWorld.score;
            scoreText = Integer.toString(lastScore);
        }
        switch (gameWorld.state) {
            // Game over: the high score is inserted and saved, and the final score text and its
            // centring shift are fixed. gameWorld.score is cleared only after lastScore has taken
            // its value, so the panel still shows the final score. Because lastScore then differs
            // from the cleared score, the text is rebuilt once a replay starts.
            case 1:
                screenState = 3;
                // Cleared so that this branch runs only once; screenState 3 also stops
                // updatePlaying from being called again.
                gameWorld.state = 0;
                Settings.insertHighScore(lastScore);
                Settings.saveHighScores(game.getPreferences());
                scoreText = Integer.toString(lastScore);
                scoreTextX = renderer.measureText(scoreText, 0.75f) / 2 - (35 - 22);
                AnalyticsApp.sendEvent("Level", "Game Over", "E" + Integer.toString(currentEpisodeNumber) + "_L" + Integer.toString(currentLevel), TrackerType.APP_TRACKER, game.getActivity());
                gameWorld.score = 0;
                game.dispose();
                break;
            // Level complete: the next level is unlocked and saved before the panel appears.
            case 2:
                screenState = 4;
                gameWorld.state = 0;
                markLevelCompleted(currentEpisodeNumber, currentLevel);
                Settings.saveLevelProgress(game.getPreferences());
                scoreText = Integer.toString(lastScore);
                scoreTextX = renderer.measureText(scoreText, 0.75f) / 2 - (35 - 22);
                if (currentEpisodeNumber == 3 && currentLevel == 9) bossStage = true;
                else bossStage = false;
                break;
        }
        scrollOffset -= 0.05f * delta;
        if (scrollOffset < 0.0f) scrollOffset += 2.0f;
        // The same (2, 4) key state takes the game back to play in updatePaused; the input is
        // reset before each switch.
        if (game.getInput().getKeyState().x == 2 && game.getInput().getKeyState().y == 4) {
            game.getInput().reset();
            screenState = 2;
        }
    }

    /**
     * Pause menu over the world: a dimming overlay, a back button on the left, three stacked
     * buttons in the chosen language, and the episode and level near the top.
     */
    private void drawPaused() {
        Texture.bind(Assets.interfaceTexture);
        renderer.drawSprite(overlaySprite, 0.75f, 1, 256, screenHeight2 / 2, 0);
        // The back button uses backButtonRegion with its horizontal scale negated, as
        // leftArrowSprite is in drawPlaying. Its rect has the same values as menuButtonBounds,
        // which updatePaused tests.
        renderer.drawSpriteInRect(returnButtonSprite, 1f, -retryButtonScale, retryButtonScale, retryButtonScale, retryButtonBounds);
        if (Settings.languageEnglish) {
            renderer.drawSpriteInRect(resumeButtonSprite, 1f, settingsButtonScale, settingsButtonScale, settingsButtonScale, topPanelBounds);
            renderer.drawSpriteInRect(settingsButtonSprite, 1f, exitButtonScale, exitButtonScale, exitButtonScale, middlePanelBounds);
            renderer.drawSpriteInRect(menuButtonSprite, 1f, menuButtonScale, menuButtonScale, menuButtonScale, bottomPanelBounds);
        } else {
            renderer.drawSpriteInRect(resumeButtonAltSprite, 1f, settingsButtonScale, settingsButtonScale, settingsButtonScale, topPanelBounds);
            renderer.drawSpriteInRect(settingsButtonAltSprite, 1f, exitButtonScale, exitButtonScale, exitButtonScale, middlePanelBounds);
            renderer.drawSpriteInRect(menuButtonAltSprite, 1f, menuButtonScale, menuButtonScale, menuButtonScale, bottomPanelBounds);
        }
        Texture.bind(Assets.fontTexture);
        // Measured at scale 1 and drawn from 256 minus half its width, so the text is centred.
        String text = Integer.toString(currentEpisodeNumber) + " - " + Integer.toString(currentLevel);
        float textWidth = renderer.measureText(text, 1);
        renderer.drawText(0, text, 256 - textWidth / 2, Level.scale - 50, 1, 1, null, false);
    }

    /**
     * Pause-menu input. The buttons are tested in a fixed order (back, resume, settings, menu)
     * through nested else branches, so one touch drives at most one button, and each else restores
     * the scale of the button just missed. Back opens LevelSelectScreen, resume returns to play,
     * settings opens SettingsScreen and menu opens MenuScreen2.
     */
    private void updatePaused(float delta) {
        if (TouchInputHandler.touchEvents.size() == 1) {
            renderer.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(0).x, TouchInputHandler.touchEvents.get(0).y));
            // menuButtonBounds holds the same values as retryButtonBounds, where drawPaused draws
            // the back button.
            if (Collision.containsPoint(menuButtonBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (retryButtonScale == 1.0f) {
                        Assets.playSound(Assets.clickSound);
                    }
                    retryButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    retryButtonScale = 1.0f;
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new LevelSelectScreen(game));
                }
            } else {
                retryButtonScale = 1.0f;
                if (Collision.containsPoint(topPanelBounds, touchPoint)) {
                    if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                        if (settingsButtonScale == 1.0f) {
                            Assets.playSound(Assets.clickSound);
                        }
                        settingsButtonScale = 0.9f;
                    }
                    if (TouchInputHandler.touchEvents.get(0).type == 1) {
                        settingsButtonScale = 1.0f;
                        TouchInputHandler.removeTouchEvent(0);
                        // Resume: the next update call goes back to updatePlaying.
                        screenState = 1;
                    }
                } else {
                    settingsButtonScale = 1.0f;
                    if (Collision.containsPoint(middlePanelBounds, touchPoint)) {
                        if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                            if (exitButtonScale == 1.0f) {
                                Assets.playSound(Assets.clickSound);
                            }
                            exitButtonScale = 0.9f;
                        }
                        if (TouchInputHandler.touchEvents.get(0).type == 1) {
                            exitButtonScale = 1.0f;
                            TouchInputHandler.removeTouchEvent(0);
                            // Cleared before the switch so that dispose() keeps the batcher and
                            // sprites while SettingsScreen holds this instance; pause2() sets the
                            // flag back to true.
                            levelReady = false;
                            game.setScreen(new SettingsScreen(game, this));
                        }
                    } else {
                        exitButtonScale = 1.0f;
                        if (Collision.containsPoint(bottomPanelBounds, touchPoint)) {
                            if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                                if (menuButtonScale == 1.0f) {
                                    Assets.playSound(Assets.clickSound);
                                }
                                menuButtonScale = 0.9f;
                            }
                            if (TouchInputHandler.touchEvents.get(0).type == 1) {
                                menuButtonScale = 1.0f;
                                TouchInputHandler.removeTouchEvent(0);
                                game.setScreen(new MenuScreen2(game));
                            }
                        } else {
                            menuButtonScale = 1.0f;
                            // A touch on no button is removed here. On a button, the event is
                            // removed only when it is of type 1.
                            TouchInputHandler.removeTouchEvent(0);
                        }
                    }
                }
            }
        } else {
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
                TouchInputHandler.removeTouchEvent(i);
            }
        }
        // The same key state that paused play resumes it.
        if (game.getInput().getKeyState().x == 2 && game.getInput().getKeyState().y == 4) {
            game.getInput().reset();
            screenState = 1;
        }
    }

    /**
     * Game-over panel in the chosen language, with back and replay buttons. The textures change
     * between the overlay, the panel, the buttons and the text, so the order of the bind calls
     * matters.
     */
    private void drawGameOver() {
        Texture.bind(Assets.interfaceTexture);
        renderer.drawSprite(overlaySprite, 0.75f, 1, 256, screenHeight2 / 2, 0);
        Texture.bind(Assets.interface2Texture);
        if (Settings.languageEnglish) {
            renderer.drawSprite(gameOverPanelSprite, 1f, 1, 256, screenHeight2 / 2, 0);
        } else {
            renderer.drawSprite(gameOverPanelAltSprite, 1f, 1, 256, screenHeight2 / 2, 0);
        }
        Texture.bind(Assets.interfaceTexture);
        renderer.drawSpriteInRect(returnButtonSprite, 1f, -retryButtonScale, retryButtonScale, retryButtonScale, retryButtonBounds);
        renderer.drawSpriteInRect(replayButtonSprite, 1f, restartButtonScale, restartButtonScale, restartButtonScale, nextButtonBounds);
        Texture.bind(Assets.fontTexture);
        // Same text offsets as drawLevelEnd, so both panels must be changed together.
        renderer.drawText(0, Integer.toString(currentEpisodeNumber), 324, screenHeight2 / 2 + 61, 0.75f, 1, null, true);
        renderer.drawText(0, Integer.toString(currentLevel), 324, screenHeight2 / 2 + 20.5f, 0.75f, 1, null, true);
        // scoreText and scoreTextX were fixed when play ended, so this line shows the run's final
        // score.
        renderer.drawText(0, scoreText, 256 - scoreTextX, screenHeight2 / 2 - 54, 0.75f, 1, null, true);
        renderer.drawText(0, hiScoreText, 256 - hiScoreTextWidth, screenHeight2 / 2 - 123, 0.75f, 1, null, true);
    }

    /**
     * Level-end input. Outside the boss stage only the continue button reacts: it advances the
     * statics, loads the next stage into the same Level and returns to play. On the boss stage the
     * left button opens level select and the right one opens MenuScreen2, and both save the high
     * score first. Unlike the replay in updateGameOver, continuing does not call
     * gameWorld.reset().
     */
    private void updateLevelEnd(float delta) {
        if (TouchInputHandler.touchEvents.size() == 1) {
            renderer.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(0).x, TouchInputHandler.touchEvents.get(0).y));
            if (!bossStage && Collision.containsPoint(backButtonBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (backButtonScale == 1.0f) {
                        Assets.playSound(Assets.clickSound);
                    }
                    backButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    backButtonScale = 1.0f;
                    advanceLevel();
                    // createLevel reads the statics just advanced; for example, after 1-9 it
                    // builds episode 2, level 1, a GridStage.
                    gameWorld.setWorld(createLevel(currentEpisodeNumber, currentLevel));
                    screenState = 1;
                    // The cached label and its width must be rebuilt, because drawPlaying uses
                    // them without measuring again.
                    levelLabel = " " + Integer.toString(currentEpisodeNumber) + "-" + Integer.toString(currentLevel);
                    levelLabelWidth = renderer.measureText(levelLabel, 0.5f);
                }
            } else {
                backButtonScale = 1.0f;
            }
            // The right button is drawn as the menu button, in rightPanelBounds.
            if (bossStage && Collision.containsPoint(rightPanelBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (menuButtonScale == 1.0f) {
                        Assets.playSound(Assets.clickSound);
                    }
                    menuButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    menuButtonScale = 1.0f;
                    Settings.insertHighScore(lastScore);
                    Settings.saveHighScores(game.getPreferences());
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new MenuScreen2(game));
                }
            } else {
                menuButtonScale = 1.0f;
            }
            // The left button is drawn as the levels button, in leftPanelBounds.
            if (bossStage && Collision.containsPoint(leftPanelBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (nextLevelButtonScale == 1.0f) {
                        Assets.playSound(Assets.clickSound);
                    }
                    nextLevelButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    nextLevelButtonScale = 1.0f;
                    Settings.insertHighScore(lastScore);
                    Settings.saveHighScores(game.getPreferences());
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new LevelSelectScreen(game));
                }
            } else {
                nextLevelButtonScale = 1.0f;
            }
            TouchInputHandler.removeTouchEvent(0);
        } else {
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
                TouchInputHandler.removeTouchEvent(i);
            }
        }
        // Key state (2, 4) saves the high score and leaves for MenuScreen2 from either version of
        // the panel.
        if (game.getInput().getKeyState().x == 2 && game.getInput().getKeyState().y == 4) {
            game.getInput().reset();
            Settings.insertHighScore(lastScore);
            Settings.saveHighScores(game.getPreferences());
            game.setScreen(new MenuScreen2(game));
        }
    }

    /**
     * Steps the static episode and level forward with the same rollover as markLevelCompleted: 2-5
     * becomes 2-6, 2-9 becomes 3-1, and 3-9 wraps round to 1-1. The two methods must stay in step,
     * since one unlocks the level that the other then loads.
     */
    private void advanceLevel() {
        currentLevel++;
        if (currentLevel > 9) {
            currentLevel = 1;
            currentEpisodeNumber++;
            if (currentEpisodeNumber > 3) currentEpisodeNumber = 1;
        }
    }

    /**
     * Game-over input. The button in nextButtonBounds, drawn as replay, builds the same stage
     * again, resets the world and returns to play. The one in retryButtonBounds, drawn as back,
     * opens LevelSelectScreen. The two tests are separate ifs, and a miss on either rect restores
     * that button's scale.
     */
    private void updateGameOver(float delta) {
        if (TouchInputHandler.touchEvents.size() == 1) {
            renderer.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(0).x, TouchInputHandler.touchEvents.get(0).y));
            if (Collision.containsPoint(nextButtonBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (restartButtonScale == 1.0f) {
                        Assets.playSound(Assets.clickSound);
                    }
                    restartButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    restartButtonScale = 1.0f;
                    // The episode and level are unchanged, so createLevel builds a new copy of the
                    // stage that was just lost.
                    gameWorld.setWorld(createLevel(currentEpisodeNumber, currentLevel));
                    screenState = 1;
                    gameWorld.reset();
                }
            } else {
                restartButtonScale = 1.0f;
            }
            if (Collision.containsPoint(retryButtonBounds, touchPoint)) {
                if (TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2) {
                    if (retryButtonScale == 1.0f) {
                        Assets.playSound(Assets.clickSound);
                    }
                    retryButtonScale = 0.9f;
                }
                if (TouchInputHandler.touchEvents.get(0).type == 1) {
                    retryButtonScale = 1.0f;
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new LevelSelectScreen(game));
                }
            } else {
                retryButtonScale = 1.0f;
            }
            TouchInputHandler.removeTouchEvent(0);
        } else {
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
                TouchInputHandler.removeTouchEvent(i);
            }
        }
        // No save here: updatePlaying inserted and saved the high score when the game ended.
        if (game.getInput().getKeyState().x == 2 && game.getInput().getKeyState().y == 4) {
            game.getInput().reset();
            game.setScreen(new MenuScreen2(game));
        }
    }

    /**
     * HUD drawn over the world during play. It reads lives, hits, charge and power-up flags from
     * gameWorld on every frame, so it keeps no copy of them.
     */
    private void drawPlaying(float delta) {
        // Lives go from x 17.5 in steps of 45; for example, three lives are drawn at 17.5, 62.5
        // and 107.5.
        for (int i = 0; i < gameWorld.paddle.lives; i++) {
            renderer.drawSprite(lifeSprite, 1, 1, 17.5f + (i * 45), Level.scale - 12.5f - 7.0f, 0);
        }
        Texture.bind(Assets.interfaceTexture);
        renderer.drawSprite(labelBackgroundSprite, 1, 0.5f, 425 - levelLabelWidth, Level.scale - 20, 0);
        renderer.drawSpriteInRect(rightGaugeSprite, 1, 1, 1, 1, rightArrowBounds);
        // The cast truncates, so a pendingCharge of 2.7 shows two cells.
        for (int i = 0; i < (int) gameWorld.paddle.pendingCharge; i++) {
            renderer.drawSprite(rightGaugeCellSprite, 1, 1, leftArrowPos.x, leftArrowPos.y + i * rightArrowSpacing, 0);
        }
        renderer.drawSpriteInRect(leftGaugeSprite, 1, 1, 1, 1, leftArrowBounds);
        for (int i = 0; i < gameWorld.paddle.hits; i++) {
            renderer.drawSprite(leftGaugeCellSprite, 1, 1, rightArrowPos.x, rightArrowPos.y + i * leftArrowSpacing, 0);
        }
        // The same condition as in updatePlaying, so the arrows are drawn only when they also
        // respond to touch.
        if (!Settings.controlsEnabled) {
            renderer.drawSpriteInRect(leftArrowSprite, 1, -1, 1, 1, leftButtonBounds);
            renderer.drawSpriteInRect(rightArrowSprite, 1, 1, 1, 1, rightButtonBounds);
        }
        // The icons are drawn at offset 0, 0, so they appear where the constructor placed them.
        // The first value passed is the world's scale for that power-up.
        if (gameWorld.paddle.spark.state == 1) {
            renderer.drawSprite(sparkIconSprite, gameWorld.paddle.spark.scale, 1, 0, 0, 0);
        }
        if (gameWorld.rapidActive) {
            renderer.drawSprite(rapidIconSprite, gameWorld.rapidScale, 1, 0, 0, 0);
        }
        // The slow icon is chosen by comparing Player.damping exactly with 0.25f and 0.15f; any
        // other value draws neither icon.
        if (gameWorld.slowActive) {
            if (Player.damping == 0.25f)
                renderer.drawSprite(slowIconSprite, gameWorld.slowScale, 1, 0, 0, 0);
            if (Player.damping == 0.15f)
                renderer.drawSprite(slowStrongIconSprite, gameWorld.slowScale, 1, 0, 0, 0);
        }
        // shieldMode 2 draws the damaged shield icon and 1 the normal one; any other mode draws
        // nothing.
        if (gameWorld.shieldActive) {
            if (gameWorld.shieldMode == 2)
                renderer.drawSprite(shieldDamageIconSprite, gameWorld.shieldScale, 1, 0, 0, 0);
            if (gameWorld.shieldMode == 1)
                renderer.drawSprite(shieldIconSprite, gameWorld.shieldScale, 1, 0, 0, 0);
        }
        renderer.drawSpriteInRect(pauseButtonSprite, 1, pauseButtonScale, pauseButtonScale, pauseButtonScale, sideButtonBounds);
        Texture.bind(Assets.fontTexture);
        // The label and the score end at x 462 because their widths are subtracted. The score is
        // measured every frame since it can change, while the label width is cached.
        renderer.drawText(0, levelLabel, 462 - levelLabelWidth, Level.scale - 20, 0.5f, 1, null, false);
        float scoreWidth = renderer.measureText(scoreText, 0.5f);
        renderer.drawText(0, scoreText, 462 - scoreWidth, Level.scale - 40, 0.5f, 1, null, false);
    }

    /**
     * Level-end panel. It uses the same overlay, panel and text layout as drawGameOver, and shows
     * either the continue button or, on the boss stage, the levels and menu buttons plus the
     * congratulations text, which needs textTexture bound.
     */
    private void drawLevelEnd(float delta) {
        Texture.bind(Assets.interfaceTexture);
        renderer.drawSprite(overlaySprite, 0.75f, 1, 256, screenHeight2 / 2, 0);
        Texture.bind(Assets.interface2Texture);
        if (Settings.languageEnglish) {
            renderer.drawSprite(levelEndPanelSprite, 1f, 1, 256, screenHeight2 / 2, 0);
        } else {
            renderer.drawSprite(levelEndPanelAltSprite, 1f, 1, 256, screenHeight2 / 2, 0);
        }
        Texture.bind(Assets.interfaceTexture);
        if (bossStage) {
            if (Settings.languageEnglish) {
                renderer.drawSpriteInRect(levelsButtonSprite, 1f, nextLevelButtonScale, nextLevelButtonScale, nextLevelButtonScale, leftPanelBounds);
                renderer.drawSpriteInRect(menuButtonSprite, 1f, menuButtonScale, menuButtonScale, menuButtonScale, rightPanelBounds);
                Texture.bind(Assets.textTexture);
                renderer.drawSprite(congratsTextSprite, 1f, 1, 0, 0, 0);
            } else {
                renderer.drawSpriteInRect(levelsButtonAltSprite, 1f, nextLevelButtonScale, nextLevelButtonScale, nextLevelButtonScale, leftPanelBounds);
                renderer.drawSpriteInRect(menuButtonAltSprite, 1f, menuButtonScale, menuButtonScale, menuButtonScale, rightPanelBounds);
                Texture.bind(Assets.textTexture);
                renderer.drawSprite(congratsTextAltSprite, 1f, 1, 0, 0, 0);
            }
        } else {
            // Drawn in backButtonBounds, the rect that updateLevelEnd tests for continuing.
            renderer.drawSpriteInRect(continueButtonSprite, 1f, backButtonScale, backButtonScale, backButtonScale, backButtonBounds);
        }
        Texture.bind(Assets.fontTexture);
        renderer.drawText(0, Integer.toString(currentEpisodeNumber), 324, screenHeight2 / 2 + 61, 0.75f, 1, null, true);
        renderer.drawText(0, Integer.toString(currentLevel), 324, screenHeight2 / 2 + 20.5f, 0.75f, 1, null, true);
        renderer.drawText(0, scoreText, 256 - scoreTextX, screenHeight2 / 2 - 54, 0.75f, 1, null, true);
        renderer.drawText(0, hiScoreText, 256 - hiScoreTextWidth, screenHeight2 / 2 - 123, 0.75f, 1, null, true);
    }

    // camera shake that decays over one second
    private void updateShakeVertical(float delta) {
        // Resets the other shake's timer, so a later switch to that shake runs for a full second.
        if (shakeHorizontalTime != 1) shakeHorizontalTime = 1;
        shakeVerticalTime -= delta;
        // The random offsets shrink in step with the timer: y stays within ±5 × t and x within
        // ±0.75 × t. At t = 0.5 that is ±2.5 and ±0.375.
        renderer.camera.uv.y = (random.nextFloat() - 0.5f) * 10 * shakeVerticalTime;
        renderer.camera.uv.x = (random.nextFloat() - 0.5f) * 1.5f * shakeVerticalTime;
        // When the timer runs out, the camera goes back to centre and shakeState to 0, so update()
        // stops calling this routine.
        if (shakeVerticalTime <= 0) {
            renderer.camera.uv.y = 0;
            renderer.camera.uv.x = 0;
            shakeVerticalTime = 1;
            shakeState = 0;
        }
        // The camera is projected after every change to its offset, including the reset to zero.
        renderer.camera.project();
    }

    /**
     * The milder shake: both axes stay within ±1.5 × t. The one-second countdown and the end
     * handling match updateShakeVertical.
     */
    private void updateShakeHorizontal(float delta) {
        if (shakeVerticalTime != 1) shakeVerticalTime = 1;
        shakeHorizontalTime -= delta;
        renderer.camera.uv.y = (random.nextFloat() - 0.5f) * 3 * shakeHorizontalTime;
        renderer.camera.uv.x = (random.nextFloat() - 0.5f) * 3 * shakeHorizontalTime;
        if (shakeHorizontalTime <= 0) {
            renderer.camera.uv.y = 0;
            renderer.camera.uv.x = 0;
            shakeHorizontalTime = 1;
            shakeState = 0;
        }
        renderer.camera.project();
    }

    /**
     * Rebuilds the GL state this screen draws with: sizes, viewport, shader, camera, batcher,
     * clear colour and alpha blending. It also sets levelReady back to true, which updatePaused
     * cleared before opening SettingsScreen, so dispose() frees resources again.
     */
    @Override
    public void pause2() {
        screenRenderer.initSizes();
        levelReady = true;
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        Assets.spriteShader.bind();
        // Puts this screen's own camera back on the batcher before projecting it.
        renderer.camera = camera;
        renderer.camera.project();
        renderer.reset();
        GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        BlendState.apply(BlendMode.BLEND_ALPHA);
        Logger.info("Screen_Game", "Screen Load");
    }

    /**
     * The shake runs after the state's update and in every screenState, so a running shake keeps
     * decaying on the pause menu and the end panels.
     */
    @Override
    public void update(float delta) {
        switch (screenState) {
            case 1:
                updatePlaying(delta);
                break;
            case 2:
                updatePaused(delta);
                break;
            case 3:
                updateGameOver(delta);
                break;
            case 4:
                updateLevelEnd(delta);
                break;
        }
        switch (shakeState) {
            case 1:
                updateShakeVertical(delta);
                break;
            case 2:
                updateShakeHorizontal(delta);
                break;
        }
    }

    /**
     * Called during play, it switches to the pause menu; on the pause menu or an end panel it
     * leaves the state unchanged.
     */
    @Override
    public void resume() {
        if (screenState == 1) {
            screenState = 2;
        }
        Logger.info("Screen_Game", "Screen Pause");
    }

    /**
     * The draw order sets the layering: background, planet, world, then the state's HUD or panel.
     * All of it is drawn in one batch, begun after prepare() and ended before glFlush().
     */
    @Override
    public void present(float delta) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Assets.spriteShader.bind();
        renderer.prepare();
        renderer.beginBatch();
        Texture.bind(Assets.spaceTexture);
        renderer.drawScrolledSprite(spaceSprite, 1, 1, 0, 0, 0, 0, scrollOffset);
        // An episode outside 1 to 3 draws no planet.
        switch (currentEpisodeNumber) {
            case 1:
                Texture.bind(Assets.planetsTexture);
                renderer.drawSprite(planet1Sprite, 1, 1, 0, 0, 0);
                break;
            case 2:
                Texture.bind(Assets.planetsTexture);
                renderer.drawSprite(planet2Sprite, 1, 1, 0, 0, 0);
                break;
            case 3:
                Texture.bind(Assets.planetsTexture);
                renderer.drawSprite(planet3Sprite, 1, 1, 0, 0, 0);
                break;
        }
        Texture.bind(Assets.worldTexture);
        screenRenderer.draw(gameWorld);
        switch (screenState) {
            case 1:
                drawPlaying(delta);
                break;
            case 2:
                drawPaused();
                break;
            case 3:
                drawGameOver();
                break;
            case 4:
                drawLevelEnd(delta);
                break;
        }
        renderer.endBatch();
        GLES20.glFlush();
    }

    /**
     * The GameRenderer sprites and the batcher are freed only while levelReady is true. While it
     * is false, after SettingsScreen has been opened, this instance keeps them.
     */
    @Override
    public void dispose() {
        if (levelReady) {
            screenRenderer.releaseSprites();
            renderer.dispose();
            Logger.debug("Screen_Game", "Screen Clear() GL Context Deleted");
        }
    }
}
