/*
 * Shows a help image in English or Russian over the shared background, with a back button that
 * returns to MenuScreen2. The constructor loads the image into a texture owned by this screen and
 * registers three sprites with one batcher. pause2 sets up the camera, and update uses it to map
 * each touch, to press or release the button and to clear released touches. A Back key release
 * also returns to the menu. present draws the background, the help image and the button in that
 * order.
 */
package su.prineno.games.main;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.TouchEvent2;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;
import su.prineno.games.framework.particles.TextureRegion;
import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.impl.AnalyticsApp;
import su.prineno.games.framework.impl.TouchInputHandler;
import su.prineno.games.framework.impl.TrackerType;

public class HelpScreen extends Screen {

    SpriteBatcher spriteBatch;

    private final int backButtonSprite;
    private final int backgroundSprite;
    private final int helpSprite;
    float screenScale;

    float backButtonScale;
    Rect backButtonBounds;
    final Vector2 touchPoint = new Vector2();
    /**
     * Field initializers run after super(game), so scaleX has already been set by Screen. For
     * scaleX 0.5 this gives 1024.
     */
    float viewHeight = 512 / scaleX;

    Texture helpTexture;
    TextureRegion helpRegion;
    Bitmap helpBitmap;

    public HelpScreen(GameHost game) {
        super(game);

        if (Settings.languageEnglish)
            helpBitmap = Texture.loadBitmap(game.getFileIO(), "help_en.png", Bitmap.Config.ARGB_8888);
        else
            helpBitmap = Texture.loadBitmap(game.getFileIO(), "help_ru.png", Bitmap.Config.ARGB_8888);

        helpTexture = new Texture(helpBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, false);
        helpRegion = new TextureRegion(helpTexture, 0, 0, 512, 1024);
        screenScale = 512 / scaleX;

        spriteBatch = new SpriteBatcher(3, Assets.spriteShader);
        spriteBatch.setTexture(Assets.fontTexture);

        // The same Rect is used for hit tests in update and for drawing in present, so changing it
        // moves both.
        backButtonBounds = new Rect(100.0f / 2, 100.0f / 2, 100, 100);
        backButtonSprite = spriteBatch.addRectSprite(backButtonBounds, Assets.backButtonRegion);
        backgroundSprite = spriteBatch.addCenteredSprite(512, 1024, Assets.backgroundRegion);
        helpSprite = spriteBatch.addCenteredSprite(512, 1024, helpRegion);

        backButtonScale = 1;

        AnalyticsApp.sendScreenView("Screen_Help", TrackerType.APP_TRACKER, game.getActivity());
    }

    /**
     * update reads spriteBatch.camera, and in this class only this method assigns it, so this
     * method must run before the first update.
     */
    @Override
    public void pause2() {

        // Rebuilds the viewport, camera and blend state. The camera height 512 / scaleX must equal
        // viewHeight for the layout to line up.
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        Assets.spriteShader.bind();

        spriteBatch.camera = new Sprite(512.0f, 512.0f / scaleX);
        spriteBatch.camera.project();
        spriteBatch.reset();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_BLEND);

        BlendState.apply(BlendMode.BLEND_ALPHA);
    }

    @Override
    public void update(float deltaTime) {
        // Walks from the end because removeTouchEvent may delete entry i, which shifts only the
        // entries after it.
        for (int i = TouchInputHandler.touchEvents.size() - 1; i >= 0; i--) {
            spriteBatch.camera.convertUv(touchPoint.set(((TouchEvent2) TouchInputHandler.touchEvents.get(i)).x, ((TouchEvent2) TouchInputHandler.touchEvents.get(i)).y));

            if (Collision.containsPoint(backButtonBounds, touchPoint)) {

                if (((TouchEvent2) TouchInputHandler.touchEvents.get(i)).type == 0 ||
                        ((TouchEvent2) TouchInputHandler.touchEvents.get(i)).type == 2) {
                    // The click plays only when the scale changes from 1 to 0.9, so a held or
                    // dragged touch plays it once.
                    if (backButtonScale == 1)
                        Assets.playSound(Assets.clickSound);
                    backButtonScale = 0.9f;
                }

                if (((TouchEvent2) TouchInputHandler.touchEvents.get(i)).type == 1) {
                    backButtonScale = 1;
                    TouchInputHandler.removeTouchEvent(i);
                    game.setScreen(new MenuScreen2(game));
                    continue; // already removed
                }
            } else {
                // Any touch outside the button resets the scale. With several touches, the lowest
                // index is handled last and decides the result.
                backButtonScale = 1;
            }

            // Only released entries are removed, so a press or drag stays for the next frame.
            TouchInputHandler.removeTouchEvent(i);
        }

        // A key up (x 2) with key code 4 returns to the menu. reset keeps the same release
        // from firing again.
        if (game.getInput().getKeyState().x == 2 && game.getInput().getKeyState().y == 4) {
            game.getInput().reset();
            game.setScreen(new MenuScreen2(game));
        }

    }

    @Override
    public void resume() {
    }

    @Override
    public void present(float deltaTime) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Assets.spriteShader.bind();

        spriteBatch.beginBatch();
        spriteBatch.prepare();

        // Each draw uses the texture bound just before it, so every bind must come before its
        // sprite.
        Texture.bind(Assets.backgroundTexture);
        spriteBatch.drawSprite(backgroundSprite, 0.5f, 1.0f, 256, viewHeight / 2, 0.0f);

        Texture.bind(helpTexture);
        // y is viewHeight minus 512, which is half the sprite's 1024 height. For a viewHeight of
        // 1024, y is 512.
        spriteBatch.drawSprite(helpSprite, 1.0f, 1.0f, 256, viewHeight - 512, 0.0f);

        Texture.bind(Assets.interfaceTexture);
        spriteBatch.drawSpriteInRect(backButtonSprite, 1.0f, -backButtonScale, backButtonScale, backButtonScale, backButtonBounds);

        spriteBatch.endBatch();

        GLES20.glFlush();
    }

    @Override
    public void dispose() {
        // The shared Assets textures are left alone because other screens draw with them.
        spriteBatch.dispose();

        helpTexture.dispose();

        System.gc();
    }
}
