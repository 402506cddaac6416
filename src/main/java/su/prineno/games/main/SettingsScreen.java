/*
 * Options screen: toggles for sound, music and the control mode, a three-stop quality slider and a
 * back button, all drawn from one SpriteBatcher over a background and a language-dependent title.
 * update walks every queued touch, converts it into the 512-wide view, shrinks a pressed control
 * to 0.9 and changes the matching Settings field on release. present reads those fields back to
 * choose each icon. Changes stay in the static Settings fields until dispose writes them to
 * preferences. Back, by button or hardware key, returns to the screen passed in, or to a new
 * MenuScreen2 if that was null.
 */
package su.prineno.games.main;

import android.opengl.GLES20;

import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.impl.AnalyticsApp;
import su.prineno.games.framework.impl.Logger;
import su.prineno.games.framework.impl.TouchInputHandler;
import su.prineno.games.framework.impl.TrackerType;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;

public class SettingsScreen extends Screen {
    // This is the implementation of the settings screen. It defines the control
    // buttons to turn sound, music and accelerometer on and off. There is also a
    // slider to switch between the three quality settings.
final int spriteCapacity = 14;
    final Rect backButtonBounds;
    final Rect musicBounds;
    final Rect soundBounds;
    final Rect accelBounds;
    final Rect accelDisplayBounds;
    final Rect sliderBounds;
    private final int backButtonRegion;
    private final int backgroundRegion;
    private final int titleRegionEn;
    private final int titleRegionRu;
    private final int musicOnRegion;
    private final int musicOffRegion;
    private final int soundOnRegion;
    private final int soundOffRegion;
    private final int accelOnRegion;
    private final int accelOffRegion;
    private final int sliderRegion;
    private final int sliderKnobRegion;
    private final int qualityLabelRegion;
    private final int qualityLabelAltRegion;
    float backScale;
    float soundScale;
    float musicScale;
    float accelScale;
    float accelDisplayScale;
    final Vector2 sliderKnobPosition;
    final Vector2 touchPoint;
    float sliderWidth = 125;
    /**
     * Field initialisers run before the constructor body, so this reads Assets.sliderRegion before
     * construction and needs it loaded. The slider keeps the region's aspect at a width of 125.
     */
    float sliderHeight = sliderWidth / Assets.sliderRegion.aspect;
    /**
     * Null means there is no caller screen; back then builds a new MenuScreen2.
     */
    Screen previousScreen;//For return back
   /**
    * viewHeight and layoutHeight both end up as 512/scaleX. The first places the background and
    * title, the second places the controls.
    */
   float viewHeight;
    float layoutHeight;

    SpriteBatcher batch;

    public SettingsScreen(GameHost game,Screen previousScreen) {
        super(game);
        this.previousScreen = previousScreen;
        viewHeight = 512/Screen.scaleX;

        touchPoint = new Vector2();

        layoutHeight = 512 /  Screen.scaleX;


        // Textures and batches
        batch = new SpriteBatcher(spriteCapacity, Assets.spriteShader);
        batch.setTexture(Assets.fontTexture);



        // Coordinates bounds of buttons
        backButtonBounds = new Rect(50, 50, 100f, 100f);
        // The controls share x 200 and are placed about the layout's middle: music at +122, sound
        // at +52, accel at -21.5, display at -92.54 and the slider at -165. For example, a
        // layoutHeight of 1024 puts music at y 634 and the slider at y 347.
        musicBounds = new Rect(200, layoutHeight / 2 + 122, 60f, 60f);
        soundBounds = new Rect(200, layoutHeight / 2 + 52, 60f, 60f);
        accelBounds = new Rect(200, layoutHeight / 2 - 21.5f, 60f, 60f);
        accelDisplayBounds = new Rect(200, layoutHeight / 2 - 92.54f, 60f, 60f);
        sliderBounds = new Rect(178, layoutHeight / 2 - 165, sliderWidth, sliderHeight);

        // Create the actual sprites that will be drawn at different
        // times during the game
        backButtonRegion = batch.addRectSprite(backButtonBounds, Assets.backButtonRegion);
        // These registrations plus the back button make fourteen, which fills spriteCapacity
        // exactly; adding a sprite means raising it.
        backgroundRegion = batch.addCenteredSprite(512, 1024, Assets.backgroundRegion);
        titleRegionEn = batch.addCenteredSprite(400f, 400f / Assets.settingsTitleRegion.aspect, Assets.settingsTitleRegion);
        titleRegionRu = batch.addCenteredSprite(400f, 400f / Assets.settingsTitleAltRegion.aspect, Assets.settingsTitleAltRegion);
        musicOnRegion = batch.addCenteredSprite(60f, 60f, Assets.musicOnRegion);
        musicOffRegion = batch.addCenteredSprite(60f, 60f, Assets.musicOffRegion);
        soundOnRegion = batch.addCenteredSprite(60f, 60f, Assets.soundOnRegion);
        soundOffRegion = batch.addCenteredSprite(60f, 60f, Assets.soundOffRegion);
        accelOnRegion = batch.addCenteredSprite(60f, 60f, Assets.accelOnRegion);
        accelOffRegion = batch.addCenteredSprite(60f, 60f, Assets.accelOffRegion);
        sliderRegion = batch.addRectSprite(sliderBounds, Assets.sliderRegion);
        sliderKnobRegion = batch.addCenteredSprite(25, 25, Assets.sliderKnobRegion);
        qualityLabelRegion = batch.addCenteredSprite(sliderWidth, sliderWidth / Assets.qualityLabelRegion.aspect, Assets.qualityLabelRegion);
        qualityLabelAltRegion = batch.addCenteredSprite(sliderWidth, sliderWidth / Assets.qualityLabelAltRegion.aspect, Assets.qualityLabelAltRegion);

        // Scales: "1" means button is static. Less scale for "down" animation
        backScale = 1;
        soundScale = 1;
        musicScale = 1;
        accelScale = 1;
        accelDisplayScale = 1;

        // Sets the correct initial position for the slider knob with regards
        // to the quality setting
        sliderKnobPosition = new Vector2();
        // Knob stops are 56 units either side of the slider position: quality 3 to the right, 1 to
        // the left and 2 at the position itself. Any other stored value, for example 0 or 4, is
        // rewritten to 2 with the knob centred, so later code sees only 1 to 3.
        if (Settings.quality == 3) {
            sliderKnobPosition.set(sliderBounds.position.x + 56, sliderBounds.position.y);
        } else if (Settings.quality == 2) {
            sliderKnobPosition.set(sliderBounds.position.x, sliderBounds.position.y);
        } else if (Settings.quality == 1) {
            sliderKnobPosition.set(sliderBounds.position.x - 56, sliderBounds.position.y);
        }else{
            Settings.quality = 2;
            sliderKnobPosition.set(sliderBounds.position.x, sliderBounds.position.y);
        }



        // Reports one screen view per construction, not per resume.
        AnalyticsApp.sendScreenView("Screen_Settings",TrackerType.APP_TRACKER,game.getActivity());


    }

    @Override
    public void pause2() {
        // Rebuilds the viewport, camera and blend state on the same 512 by 512/scaleX extent as
        // the menu, but clears to black.
        GLES20.glViewport(0, 0, Screen.screenWidth, Screen.screenHeight);
        Assets.spriteShader.bind();

        batch.camera = new Sprite(512, 512 / Screen.scaleX);
        batch.camera.project();
        batch.reset();
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glEnable(GLES20.GL_BLEND);
        BlendState.apply(BlendMode.BLEND_ALPHA);

    }

    @Override
    public void resume() {

    }

    @Override
    public void update(float deltaTime) {

        // If you touch a button, the corresponding value will be changed,
        // like sound on/off etc.
        // Touch types: 0 and 2 press the button, 1 releases it
            for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--)
            {
                // Every queued event is processed, from last to first, so that removeTouchEvent(i)
                // never shifts an index still to be visited. Each event is converted into view
                // units first.
                batch.camera.convertUv(touchPoint.set(TouchInputHandler.touchEvents.get(i).x , TouchInputHandler.touchEvents.get(i).y ));

                if (Collision.containsPoint(backButtonBounds, touchPoint)) {
                    if (  TouchInputHandler.touchEvents.get(i).type == 0 || TouchInputHandler.touchEvents.get(i).type == 2    ) {
                        if (backScale == 1) Assets.playSound(Assets.clickSound);
                        backScale = 0.9f;
                    }
                    if (    TouchInputHandler.touchEvents.get(i).type == 1    ) {
                        backScale = 1;
                        // The release is removed here, and continue skips the removal at the end
                        // of the loop, which would otherwise remove a second event at the same
                        // index.
                        TouchInputHandler.removeTouchEvent(i);
                        if(previousScreen!=null) {
                            game.setScreen(previousScreen);
                        }else{
                            game.setScreen(new MenuScreen2(game));
                        }
                        continue; // already removed
                    }
                } else {
                    backScale = 1;
                }
                if (Collision.containsPoint(soundBounds, touchPoint)) {
                    if ( TouchInputHandler.touchEvents.get(i).type == 0 || TouchInputHandler.touchEvents.get(i).type == 2  ) {
                        // Unlike the other controls, this press calls clickSound.animate(1)
                        // directly, and only while sound is off and on the change from scale 1.
                        if (soundScale==1.0f && !Settings.soundEnabled)  Assets.clickSound.animate(1);
                        soundScale = 0.9f;
                    }
                    if ( TouchInputHandler.touchEvents.get(i).type == 1) {
                        soundScale = 1;
                        // Release flips the flag, and the new value becomes the analytics label;
                        // for example, turning sound off sends "false".
                        if (Settings.soundEnabled) Settings.soundEnabled = false;
                        else Settings.soundEnabled = true;

                        AnalyticsApp.sendEvent("Settings",
                                "Sound on/off",
                                Boolean.toString(Settings.soundEnabled),
                                TrackerType.APP_TRACKER,
                                game.getActivity());
                    }
                } else {
                    soundScale = 1;
                }
                if (Collision.containsPoint(musicBounds, touchPoint)) {
                    if (   TouchInputHandler.touchEvents.get(i).type == 0 || TouchInputHandler.touchEvents.get(i).type == 2  ) {
                        if (musicScale == 1) Assets.playSound(Assets.clickSound);
                        musicScale = 0.9f;
                    }
                    if (  TouchInputHandler.touchEvents.get(i).type == 1) {
                        musicScale = 1;
                        // Music playback follows the flag at once, stopping or starting the track,
                        // before anything is saved.
                        if (Settings.musicEnabled) {
                            Settings.musicEnabled = false;
                            Assets.musicTrack.stop();
                        } else {
                            Settings.musicEnabled = true;
                            Assets.musicTrack.play(true, 1f);
                        }
                        AnalyticsApp.sendEvent("Settings",
                                "Music on/off",
                                Boolean.toString(Settings.musicEnabled),
                                TrackerType.APP_TRACKER,
                                game.getActivity());
                    }
                } else {
                    musicScale = 1;
                }
                if (Collision.containsPoint(accelBounds, touchPoint)) {
                    if ( TouchInputHandler.touchEvents.get(i).type == 0 || TouchInputHandler.touchEvents.get(i).type == 2  ) {
                        if (accelScale == 1) Assets.playSound(Assets.clickSound);
                        accelScale = 0.9f;
                    }
                    if (  TouchInputHandler.touchEvents.get(i).type == 1) {
                        accelScale = 1;
                        // The upper control only ever turns controlsEnabled on, and the lower one
                        // only turns it off, so the pair works as two fixed choices rather than
                        // one toggle.
                        if (!Settings.controlsEnabled){
                            Settings.controlsEnabled = true;
                        }
                        AnalyticsApp.sendEvent("Settings",
                                "Accel",
                                Boolean.toString(Settings.controlsEnabled),
                                TrackerType.APP_TRACKER,
                                game.getActivity());
                    }
                } else {
                    accelScale = 1;
                }
                if (Collision.containsPoint(accelDisplayBounds, touchPoint)) {
                    if ( TouchInputHandler.touchEvents.get(i).type == 0|| TouchInputHandler.touchEvents.get(i).type == 2  ) {
                        if (accelDisplayScale == 1) Assets.playSound(Assets.clickSound);
                        accelDisplayScale = 0.9f;
                    }
                    if ( TouchInputHandler.touchEvents.get(i).type == 1) {
                        accelDisplayScale = 1;
                        if (Settings.controlsEnabled) {
                            Settings.controlsEnabled = false;
                        }
                        AnalyticsApp.sendEvent("Settings",
                                "Accel",
                                Boolean.toString(Settings.controlsEnabled),
                                TrackerType.APP_TRACKER,
                                game.getActivity());
                    }
                } else {
                    accelDisplayScale = 1;
                }
                if (Collision.containsPoint(sliderBounds,  touchPoint)) {
                    if ( TouchInputHandler.touchEvents.get(i).type == 0 || TouchInputHandler.touchEvents.get(i).type == 2  ) {
                        // Touches fall into three zones split 28 units either side of the slider
                        // position, half the 56-unit stop spacing. For example, a touch at
                        // position.x + 30 sets quality 3 and moves the knob to +56, while one at
                        // position.x - 10 sets quality 2 and centres it. Drag events (type 2) also
                        // count, so sliding a finger snaps the knob between stops.
                        if (touchPoint.x > sliderBounds.position.x + 28) {
                            sliderKnobPosition.x = sliderBounds.position.x + 56;
                            Settings.quality = 3;
                        } else if (touchPoint.x < sliderBounds.position.x - 28) {
                            sliderKnobPosition.x = sliderBounds.position.x - 56;
                            Settings.quality = 1;
                        } else {
                            sliderKnobPosition.x = sliderBounds.position.x;
                            Settings.quality = 2;
                        }
                    }
                    if (  TouchInputHandler.touchEvents.get(i).type == 1) {
                    }
                }
                // Removes the event only after every control has tested it.
                TouchInputHandler.removeTouchEvent(i);
            }

        // BACK HARDWARE BUTTON
        if (game.getInput().getKeyState().x == 2 && game.getInput().getKeyState().y == 4) {
            // Hardware back does the same as the back button, without the click or scale change.
            game.getInput().reset();
            if(previousScreen!=null) {
                game.setScreen(previousScreen);
            }else{
                game.setScreen(new MenuScreen2(game));
            }
        }
    }

    @Override
    public void present(float deltaTime) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Assets.spriteShader.bind();
        batch.beginBatch();
        batch.prepare();

        Texture.bind(Assets.backgroundTexture);
        // Background and title are both centred at x 256 and half the view height. The title is
        // drawn second so that it sits over the background.
        batch.drawSprite(backgroundRegion, 1, 1, 256, viewHeight / 2, 0);

        Texture.bind(Assets.interface2Texture);
        if (Settings.languageEnglish) {
            batch.drawSprite(titleRegionEn, 1, 1, 256, viewHeight / 2, 0);
        }else{
            batch.drawSprite(titleRegionRu, 1, 1, 256, viewHeight / 2, 0);
        }

        Texture.bind(Assets.interfaceTexture);
        if (Settings.soundEnabled) {
            batch.drawSprite(soundOnRegion,     1, soundScale,        soundBounds);
        }else{
            batch.drawSprite(soundOffRegion,    1, soundScale,        soundBounds);
        }
        if (Settings.musicEnabled) {
            batch.drawSprite(musicOnRegion,     1, musicScale,        musicBounds);
        }else{
            batch.drawSprite(musicOffRegion,    1, musicScale,        musicBounds);
        }
        if (Settings.controlsEnabled) {
            batch.drawSprite(accelOnRegion,     1, accelScale,        accelBounds);
        }else{
            batch.drawSprite(accelOffRegion,    1,accelScale,         accelBounds);
        }
        // The lower control uses inverted logic: it shows the on icon when controls are off and
        // the off icon when they are on. The two icons therefore always show opposite images.
        if (!Settings.controlsEnabled) {
          batch.drawSprite(accelOnRegion,     1, accelDisplayScale, accelDisplayBounds);
        }else{
          batch.drawSprite(accelOffRegion,    1, accelDisplayScale, accelDisplayBounds);
        }

        batch.drawSprite(sliderRegion,1,1, sliderBounds);
        // The knob is drawn 25 by 25 at its stored position. Its y stays at the slider's y and
        // only x moves.
        batch.drawSprite(sliderKnobRegion,1,1, sliderKnobPosition.x, sliderKnobPosition.y,0);
       if (Settings.languageEnglish) {
            // The quality label sits 20 units below the slider centre and follows the language
            // chosen on the menu screen.
            batch.drawSprite(qualityLabelRegion,            1, 1, sliderBounds.position.x, sliderBounds.position.y-20, 0);
        }else{
            batch.drawSprite(qualityLabelAltRegion,         1, 1, sliderBounds.position.x, sliderBounds.position.y-20, 0);
        }

        // The back button goes through drawSpriteInRect, with the negated press scale as the first
        // scale argument and backScale as the other two.
        batch.drawSpriteInRect(backButtonRegion,        1, -backScale, backScale, backScale, backButtonBounds);

        batch.endBatch();
        GLES20.glFlush();

    }

    @Override
    public void dispose() {
        // Settings are written to preferences only here, so changes made on this screen are stored
        // when it is disposed, not when they are made. The language flag, by contrast, is saved at
        // once by MenuScreen2. The quality level is logged first.
        Logger.info("Screen_Settings","SAVE SETTINGS: "+Settings.quality);
        Settings.saveOptions(game.getPreferences());
        batch.dispose();

    }

}
