/*
 * Main menu: five stacked buttons and a corner language toggle drawn over a background and banner,
 * with every sprite held in one SpriteBatcher built in the constructor. pause2 sets the viewport,
 * shader, camera and blend state that update and present then use. update maps the single queued
 * touch into the 512-wide view, shows a press by shrinking the touched button to 0.9, and acts on
 * release. present picks the English or Alt sprite set from Settings.languageEnglish. The button
 * rectangles are both hit areas and draw targets, so moving one moves both.
 */
package su.prineno.games.main;

import android.opengl.GLES20;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.impl.AnalyticsApp;
import su.prineno.games.framework.impl.TouchInputHandler;
import su.prineno.games.framework.impl.TrackerType;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;

public class MenuScreen2 extends Screen {
    public static boolean assetsLoaded = false;
    /**
     * Logical view height: the view is 512 units wide and 512/scaleX tall, the same extent pause2
     * gives the camera. For example, a scaleX of 0.5 gives 1024.
     */
    float screenHeight3 = 512/Screen.scaleX;


    final SpriteBatcher batch;
    final Rect playButton;
    final Rect scoreButton;
    final Rect helpButton;
    final Rect settingsButton;
    final Rect exitButton;
    final Rect languageButton;
    final int playButtonSprite;
    final int scoreButtonSprite;
    final int helpButtonSprite;
    final int settingsButtonSprite;
    final int exitButtonSprite;
    final int playButtonAltSprite;
    final int scoreButtonAltSprite;
    final int helpButtonAltSprite;
    final int settingsButtonAltSprite;
    final int exitButtonAltSprite;
    final int languageButtonSprite;
    final int languageButtonAltSprite;
    final int titleRegion;
    float titleY;
    final int bannerRegion;
    /**
     * Press scales: 1 is idle and 0.9 is pressed. update sets them and present draws each button
     * at its scale.
     */
    float playScale;
    float scoreScale;
    float helpScale;
    float settingsScale;
    float exitScale;
    float languageScale;
    /**
     * Reused for every touch to hold its position after conversion into view units.
     */
    final Vector2 touchPoint;


    public MenuScreen2(GameHost game) {
        super(game);
        // The capacity 14 matches the twelve addRectSprite and two addCenteredSprite calls below. Adding a
        // sprite means raising this count.
        batch = new SpriteBatcher(14, Assets.spriteShader);
        batch.setTexture(Assets.fontTexture);



        // Each menu button is 250 wide and step tall, its height kept to the region's aspect, and
        // the five buttons stack step apart below the banner. For example, with a button aspect of
        // 2.5, a banner aspect of 3 and scaleX 0.5, step is 100, bannerHeight is 150 and topEdgeY
        // is 1024 - 150 - 50 = 824, so the buttons sit at y 824, 724, 624, 524 and 424.
        float step = (250f / Assets.levelsButtonRegion.aspect) ;
        float bannerHeight = 450f / Assets.bannerRegion.aspect ;
        float topEdgeY = screenHeight3 - bannerHeight - (step/2);

        playButton = new Rect(256, topEdgeY, 250f, step);
        scoreButton = new Rect(256, topEdgeY-step, 250f, step);
        helpButton = new Rect(256, topEdgeY-step*2, 250f, step);
        settingsButton = new Rect(256, topEdgeY-step*3, 250f, step);
        exitButton = new Rect(256, topEdgeY-step*4, 250f, step);
        // The language toggle sits apart from the stack as a 100 by 100 square at x 462, y 50.
        languageButton = new Rect(462, 50, 100f, 100f);

        // The English set is drawn when Settings.languageEnglish is true, else the Alt set. A
        // pressed button is shown only by its scale, never by switching sets.
        playButtonSprite = batch.addRectSprite(playButton, Assets.levelsButtonRegion);
        scoreButtonSprite = batch.addRectSprite(scoreButton, Assets.scoreButtonRegion);
        helpButtonSprite = batch.addRectSprite(helpButton, Assets.helpButtonRegion);
        settingsButtonSprite = batch.addRectSprite(settingsButton, Assets.settingsButtonRegion);
        exitButtonSprite = batch.addRectSprite(exitButton, Assets.exitButtonRegion);
        playButtonAltSprite = batch.addRectSprite(playButton, Assets.levelsButtonAltRegion);
        scoreButtonAltSprite = batch.addRectSprite(scoreButton, Assets.scoreButtonAltRegion);
        helpButtonAltSprite = batch.addRectSprite(helpButton, Assets.helpButtonAltRegion);
        settingsButtonAltSprite = batch.addRectSprite(settingsButton, Assets.settingsButtonAltRegion);
        exitButtonAltSprite = batch.addRectSprite(exitButton, Assets.exitButtonAltRegion);
        languageButtonSprite = batch.addRectSprite(languageButton, Assets.languageButtonRegion);
        languageButtonAltSprite = batch.addRectSprite(languageButton, Assets.languageButtonAltRegion);

        // titleRegion holds the 512 by 1024 background sprite, not a title; present draws it at
        // half the view height.
        titleRegion = batch.addCenteredSprite(512, 1024, Assets.backgroundRegion);
        // The banner is drawn centred at titleY, half of a 450-wide banner height below the top
        // edge.
        titleY = screenHeight3 - (450f/Assets.bannerRegion.aspect)/2;
        bannerRegion = batch.addCenteredSprite(450, bannerHeight, Assets.bannerRegion);

        // All buttons start unpressed. A start value other than 1 would make the first press skip
        // its click sound, because the sound plays only on the change from 1.
        playScale = 1;
        scoreScale = 1;
        helpScale = 1;
        settingsScale = 1;
        exitScale = 1;
        languageScale = 1;
        touchPoint = new Vector2();
        // Asks the host to hide navigation while the menu is built.
        game.hideNavigation();
    }



    @Override
    public void pause2() {



        // Sets the viewport to the full screen and rebuilds the batch camera on the same 512 by
        // 512/scaleX extent used for layout. This keeps update's convertUv and present's drawing
        // on the same coordinates.
        GLES20.glViewport(0, 0, Screen.screenWidth, Screen.screenHeight);
        Assets.spriteShader.bind();
        batch.camera = new Sprite(512, 512 / Screen.scaleX);
        batch.camera.project();
        batch.reset();

        // Clears to dark grey and enables alpha blending for every sprite that present draws.
        GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1);
        GLES20.glEnable(GLES20.GL_BLEND);
        BlendState.apply(BlendMode.BLEND_ALPHA);

    }

    @Override
    public void resume() {
    }

    @Override
    public void update(float deltaTime) {

        // Touch types: 0 and 2 press the button, 1 releases it
        if (TouchInputHandler.touchEvents.size() == 1) {
            // Touches are handled only when exactly one event is queued; any other count discards
            // the whole queue in the else branch. The event's x and y are converted into view
            // units before the hit tests.
            batch.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(0).x , TouchInputHandler.touchEvents.get(0).y ));

            // Each button follows the same pattern. A press or drag (type 0 or 2) inside it plays
            // the click once, on the change from 1 to 0.9, and shrinks it. A release (type 1)
            // inside it restores 1 and acts. Any touch outside resets the scale, so dragging off a
            // button drops its pressed look without acting.
            if (Collision.containsPoint(playButton, touchPoint)) {
                if (  TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2    ) {
                    if (playScale == 1) Assets.playSound(Assets.clickSound);
                    playScale = 0.9f;
                }
                if (    TouchInputHandler.touchEvents.get(0).type == 1    ) {
                    playScale = 1;
                    // Removes the release from the shared static queue before switching screens.
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new LevelSelectScreen(game));

                    AnalyticsApp.sendEvent(
                            "Menu",
                            "TOUCH",
                            "PLAY",
                            TrackerType.APP_TRACKER,
                            game.getActivity());
                }
            } else {
                    playScale = 1;
            }
            if (Collision.containsPoint(scoreButton, touchPoint)) {
                if (  TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2    ) {
                    if (scoreScale == 1) Assets.playSound(Assets.clickSound);
                    scoreScale = 0.9f;
                }
                if (    TouchInputHandler.touchEvents.get(0).type == 1    ) {
                    scoreScale = 1;
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new HighScoresScreen(game));

                    AnalyticsApp.sendEvent(
                            "Menu",
                            "TOUCH",
                            "SCORE",
                            TrackerType.APP_TRACKER,
                            game.getActivity());
                }
            } else {
                scoreScale = 1;
            }
            if (Collision.containsPoint(helpButton, touchPoint)) {
                if (  TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2    ) {
                    if (helpScale == 1) Assets.playSound(Assets.clickSound);
                    helpScale = 0.9f;
                }
                if (    TouchInputHandler.touchEvents.get(0).type == 1    ) {
                    helpScale = 1;
                    TouchInputHandler.removeTouchEvent(0);
                    game.setScreen(new HelpScreen(game));

                    AnalyticsApp.sendEvent(
                            "Menu",
                            "TOUCH",
                            "HELP",
                            TrackerType.APP_TRACKER,
                            game.getActivity());
                }
            } else {
                helpScale = 1;
            }
            if (Collision.containsPoint(settingsButton, touchPoint)) {
                if (  TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2    ) {
                    if (settingsScale == 1) Assets.playSound(Assets.clickSound);
                    settingsScale = 0.9f;
                }
                if (    TouchInputHandler.touchEvents.get(0).type == 1    ) {
                    settingsScale = 1;
                    TouchInputHandler.removeTouchEvent(0);
                    // Settings is opened with null as the previous screen, so its back action
                    // builds a new MenuScreen2 rather than returning to this instance.
                    game.setScreen(new SettingsScreen(game,null));

                    AnalyticsApp.sendEvent(
                            "Menu",
                            "TOUCH",
                            "SETTINGS",
                            TrackerType.APP_TRACKER,
                            game.getActivity());
                }
            } else {
                settingsScale = 1;
            }
            if (Collision.containsPoint(exitButton, touchPoint)) {
                if (  TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2    ) {
                    if (exitScale == 1) Assets.playSound(Assets.clickSound);
                    exitScale = 0.9f;
                }
                if (    TouchInputHandler.touchEvents.get(0).type == 1    ) {
                    exitScale = 1;
                    TouchInputHandler.removeTouchEvent(0);

                    AnalyticsApp.sendEvent(
                            "Menu",
                            "TOUCH",
                            "EXIT",
                            TrackerType.APP_TRACKER,
                            game.getActivity());
                    // Exit records the event first, then calls game.pause(), the same call the
                    // hardware back key makes below.
                    game.pause();
                }
            } else {
                exitScale = 1;
            }
            if (Collision.containsPoint(languageButton, touchPoint)) {
                if (  TouchInputHandler.touchEvents.get(0).type == 0 || TouchInputHandler.touchEvents.get(0).type == 2    ) {
                    if (languageScale == 1) Assets.playSound(Assets.clickSound);
                    languageScale = 0.9f;
                }
                if (    TouchInputHandler.touchEvents.get(0).type == 1     ) {
                    languageScale = 1;
                    // Flips the language and persists it at once. The next present call switches
                    // between the English and Alt sprite sets.
                    if (Settings.languageEnglish) Settings.languageEnglish = false;
                    else Settings.languageEnglish = true;
                    Settings.saveOptions(game.getPreferences());

                    AnalyticsApp.sendEvent(
                            "Menu",
                            "TOUCH",
                            "LANGUAGES",
                            TrackerType.APP_TRACKER,
                            game.getActivity());
                }
            } else {
                languageScale = 1;
            }
            // The handled event is removed whether or not any button was hit, so each single touch
            // is looked at by one update only.
            TouchInputHandler.removeTouchEvent(0);
        } else {
            // Iterates from the end so that each removal leaves the indices still to be visited
            // unchanged.
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
                TouchInputHandler.removeTouchEvent(i);
            }
        }
        // BACK HARDWARE BUTTON
        if (game.getInput().getKeyState().x == 2 && game.getInput().getKeyState().y == 4) {
            // The back key is matched as key state x 2 and y 4. Input is reset before game.pause()
            // so that this state is cleared.
            game.getInput().reset();
            game.pause();
        }
    }

    @Override
    public void present(float deltaTime) {
        // Draws back to front: background, then banner, then buttons. Each group is drawn right
        // after binding its own texture.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Assets.spriteShader.bind();
        batch.beginBatch();
        batch.prepare();


        Texture.bind(Assets.backgroundTexture);
        // Centred at x 256, half the 512 width, and at half the view height.
        batch.drawSprite(titleRegion, 1, 1, 256, screenHeight3 / 2, 0);

        Texture.bind(Assets.interface2Texture);
        batch.drawSprite(bannerRegion, 1, 1, 256, titleY, 0);


        Texture.bind(Assets.interfaceTexture);


        if (Settings.languageEnglish) {
            batch.drawSprite(playButtonSprite, 1, playScale, playButton);
            batch.drawSprite(scoreButtonSprite, 1, scoreScale, scoreButton);
            batch.drawSprite(helpButtonSprite, 1, helpScale, helpButton);
            batch.drawSprite(settingsButtonSprite, 1, settingsScale, settingsButton);
            batch.drawSprite(exitButtonSprite, 1, exitScale, exitButton);
            batch.drawSprite(languageButtonSprite, 1, languageScale, languageButton);
        }else{
            batch.drawSprite(playButtonAltSprite, 1, playScale, playButton);
            batch.drawSprite(scoreButtonAltSprite, 1, scoreScale, scoreButton);
            batch.drawSprite(helpButtonAltSprite, 1, helpScale, helpButton);
            batch.drawSprite(settingsButtonAltSprite, 1, settingsScale, settingsButton);
            batch.drawSprite(exitButtonAltSprite, 1, exitScale, exitButton);
            batch.drawSprite(languageButtonAltSprite, 1, languageScale, languageButton);
        }
        batch.endBatch();
        GLES20.glFlush();

    }

    @Override
    public void dispose() {
        // Frees the batch's resources, then requests a garbage collection.
        batch.dispose();
        System.gc();
    }

}
