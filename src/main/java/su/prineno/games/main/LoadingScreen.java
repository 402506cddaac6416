/*
 * Draws a loading image first and does the heavy loading in a later update, so the image stays on
 * screen meanwhile. The constructor loads the shaders, builds the loading sprite, and counts one
 * launch in Settings.vote, saving it at once. present sets loadingShown after drawing. The next
 * update then loads all assets, creates and starts the music track, resumes the game and switches
 * to MenuScreen2.
 */
package su.prineno.games.main;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.particles.BlendMode;
import su.prineno.games.framework.particles.BlendState;
import su.prineno.games.framework.particles.Sprite;
import su.prineno.games.framework.particles.SpriteBatcher;
import su.prineno.games.framework.particles.Texture;
import su.prineno.games.framework.particles.TextureRegion;

public class LoadingScreen extends Screen {

    boolean loadingShown = false;

    SpriteBatcher spriteBatch;

    Texture loadingTexture;
    TextureRegion loadingRegion;
    Bitmap loadingBitmap;


    final int loadingSprite;

    public LoadingScreen(GameHost game) {
        super(game);

        // The shaders must load first because the batcher below takes Assets.spriteShader.
        Assets.loadShaders(game);

        spriteBatch = new SpriteBatcher(1, Assets.spriteShader);
        spriteBatch.setTexture(Assets.fontTexture);

        // RGB_565 stores no alpha channel and uses 2 bytes per pixel.
        loadingBitmap = Texture.loadBitmap(game.getFileIO(), "loading.png", Bitmap.Config.RGB_565);

        loadingTexture = new Texture(loadingBitmap, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,false);
        loadingRegion = new TextureRegion(loadingTexture, 0, 0, 256, 64);

        // The height is 300 divided by the region's aspect. For 256 by 64 taken as 4, that is
        // 75.
        loadingSprite = spriteBatch.addCenteredSprite(300, 300 / loadingRegion.aspect, loadingRegion);

        // The count goes up on every construction of this screen and is saved immediately.
        Settings.vote++;
        Settings.saveOptions(game.getPreferences());
    }

    @Override
    public void pause2() {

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
        if (loadingShown) {
            Assets.loadData(game);

            // The track outlives screens and is created only when it is null, and
            // MainActivity.onDestroy sets it back to null.
            if (Assets.musicTrack == null)
                Assets.musicTrack = game.getAssetLoader().loadSound("music.ogg");

            if (Settings.musicEnabled)
                Assets.musicTrack.play(true, 1.0f);

            game.resume();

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

        Texture.bind(loadingTexture);
        spriteBatch.drawSprite(loadingSprite, 1.0f, 1.0f, 160, 40, 0.0f);

        spriteBatch.endBatch();

        GLES20.glFlush();

        // This is set only after a frame is drawn, so update waits until the image has been
        // presented.
        loadingShown = true;
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        // Frees the batcher and the loading texture; the assets just loaded stay in Assets.
        loadingTexture.dispose();
    }
}
