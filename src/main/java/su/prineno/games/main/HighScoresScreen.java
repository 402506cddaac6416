/*
 * Lists the top ten scores from Settings.highScores over the shared background, with a back button
 * that returns to MenuScreen2. The ten text lines are built once in the constructor, so scores
 * that change while the screen is open show only on a new instance. pause2 sets up the camera that
 * update uses to map touches. update presses and releases the button, clears released touches and
 * returns to the menu on a Back key release. present draws the background, then the text, then the
 * button.
 */
package su.prineno.games.main;

import android.opengl.GLES20;

import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.TouchEvent2;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;
import su.prineno.games.framework.math.Collision;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.impl.AnalyticsApp;
import su.prineno.games.framework.impl.TouchInputHandler;
import su.prineno.games.framework.impl.TrackerType;

public class HighScoresScreen extends Screen {

    SpriteBatcher spriteBatch;

    private final int backgroundSprite;
    private final int backButtonSprite;

    float backButtonScale;
    Rect backButtonBounds;
    final Vector2 touchPoint = new Vector2();
    /**
     * Field initializers run after super(game), so scaleX has already been set. For scaleX 0.5,
     * both viewHeight and textTopY are 1024.
     */
    float viewHeight = 512 / scaleX;

    /**
     * Top edge of the text area; present places each score row below it.
     */
    float textTopY = 512 / scaleX;

    String scoreLine1;
    String scoreLine2;
    String scoreLine3;
    String scoreLine4;
    String scoreLine5;
    String scoreLine6;
    String scoreLine7;
    String scoreLine8;
    String scoreLine9;
    String scoreLine10;


    public HighScoresScreen(GameHost game) {
        super(game);

        spriteBatch = new SpriteBatcher(3, Assets.spriteShader);
        spriteBatch.setTexture(Assets.fontTexture);

        // The same Rect is used for hit tests in update and for drawing in present, so changing it
        // moves both.
        backButtonBounds = new Rect(100.0f / 2, 100.0f / 2, 100, 100);
        backButtonSprite = spriteBatch.addRectSprite(backButtonBounds, Assets.backButtonRegion);
        backgroundSprite = spriteBatch.addCenteredSprite(512, 1024, Assets.backgroundRegion);

        backButtonScale = 1;

        // Reads indices 0 to 9, so Settings.highScores must hold at least ten entries or
        // construction throws.
        scoreLine1 = "1: " + Settings.highScores[0];
        scoreLine2 = "2: " + Settings.highScores[1];
        scoreLine3 = "3: " + Settings.highScores[2];
        scoreLine4 = "4: " + Settings.highScores[3];
        scoreLine5 = "5: " + Settings.highScores[4];
        scoreLine6 = "6: " + Settings.highScores[5];
        scoreLine7 = "7: " + Settings.highScores[6];
        scoreLine8 = "8: " + Settings.highScores[7];
        scoreLine9 = "9: " + Settings.highScores[8];
        scoreLine10 = "10: " + Settings.highScores[9];

        AnalyticsApp.sendScreenView("Screen_HighScores", TrackerType.APP_TRACKER, game.getActivity());
    }

    /**
     * Also rebuilds the viewport and blend state. update reads the camera that this method
     * assigns, so this method must run before the first update.
     */
    @Override
    public void pause2() {

        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        Assets.spriteShader.bind();

        // The camera height 512 / scaleX must match viewHeight and textTopY for the layout to line
        // up.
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

        Texture.bind(Assets.backgroundTexture);
        spriteBatch.drawSprite(backgroundSprite, 1.0f, 1.0f, 256, viewHeight / 2, 0.0f);

        // The font texture must be bound before drawText. Rows step down by 64, since y is
        // textTopY minus 32 times (2k - 1). For a textTopY of 1024, row 1 is at 992 and row 10 is
        // at 416.
        Texture.bind(Assets.fontTexture);
        spriteBatch.drawText(0, scoreLine1, 32, textTopY - 32, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine2, 32, textTopY - 32 * 3, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine3, 32, textTopY - 32 * 5, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine4, 32, textTopY - 32 * 7, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine5, 32, textTopY - 32 * 9, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine6, 32, textTopY - 32 * 11, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine7, 32, textTopY - 32 * 13, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine8, 32, textTopY - 32 * 15, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine9, 32, textTopY - 32 * 17, 1.0f, 1.0f, null, true);
        spriteBatch.drawText(0, scoreLine10, 32, textTopY - 32 * 19, 1.0f, 1.0f, null, true);

        Texture.bind(Assets.interfaceTexture);
        spriteBatch.drawSpriteInRect(backButtonSprite, 1.0f, -backButtonScale, backButtonScale, backButtonScale, backButtonBounds);

        spriteBatch.endBatch();

        GLES20.glFlush();
    }

    @Override
    public void dispose() {
        // Only the batcher is freed, since this screen creates no texture of its own.
        spriteBatch.dispose();
    }
}
