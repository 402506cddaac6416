package su.prineno.games.framework.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import su.prineno.games.framework.Animatable;
import su.prineno.games.framework.AssetLoader;
import su.prineno.games.framework.AssetOpener;
import su.prineno.games.framework.GameHost;
import su.prineno.games.framework.Input;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.Sound;

/**
 * The Activity that hosts the game: a GLES 2 view whose renderer runs the current screen, the
 * input handlers on that view, the assets, preferences, ads and the vote dialog. getScreen() is
 * overridden to make the first screen.
 */
public abstract class GameActivity extends Activity implements GameHost, AssetOpener, AssetLoader,
        GLSurfaceView.Renderer {

    static final String TAG = GameActivity.class.getSimpleName();
    /**
     * The launch count at which the vote dialog is offered, once.
     */
    static final int VOTE_LAUNCHES = 5;
    static final int IMMERSIVE_FLAGS = 5894;

    final Activity activity = this;
    View decorView;
    InterstitialAd interstitial;

    GLSurfaceView glView;
    KeyInputHandler input;
    SensorManager sensors;
    SoundPool soundPool;
    volatile Screen screen;
    long lastFrameTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        glView = new GLSurfaceView(this);
        glView.setEGLContextClientVersion(2);
        // Textures are made only while loading, so the context must outlive a pause.
        glView.setPreserveEGLContextOnPause(true);
        glView.setRenderer(this);
        setContentView(glView);

        input = new KeyInputHandler(glView);
        new TouchInputHandler(glView);
        sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveModeListener(this));

        interstitial = new InterstitialAd(this);
        interstitial.setAdListener(new InterstitialAdListener(this));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        lastFrameTime = SystemClock.elapsedRealtimeNanos();
    }

    /**
     * Sets the display size, makes the first screen on the first surface, and (re)does the
     * current screen's GL set-up.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Screen.screenWidth = width;
        Screen.screenHeight = height;
        Screen.scaleX = width / (float) height;
        Screen.scaleY = height / (float) width;
        if (screen == null)
            screen = getScreen();
        screen.pause2();
        lastFrameTime = SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.elapsedRealtimeNanos();
        float deltaTime = (now - lastFrameTime) / 1000000000.0f;
        lastFrameTime = now;
        screen.update(deltaTime);
        // update may have set a new screen, which draws this frame.
        screen.present(deltaTime);
    }

    @Override
    public void setScreen(Screen screen) {
        this.screen.resume();
        this.screen.dispose();
        screen.pause2();
        this.screen = screen;
        lastFrameTime = SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public void onResume() {
        super.onResume();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null)
            sensors.registerListener(input, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        glView.onResume();
    }

    /**
     * Runs the screen's pause hook. Its GL objects go with the GL context when the activity ends.
     */
    @Override
    public void onPause() {
        if (screen != null)
            screen.resume();
        sensors.unregisterListener(input);
        glView.onPause();
        super.onPause();
    }

    /**
     * The screens handle the back key themselves; leaving is game.pause().
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public AssetOpener getFileIO() {
        return this;
    }

    @Override
    public InputStream open(String fileName) throws IOException {
        return getAssets().open(fileName);
    }

    @Override
    public AssetLoader getAssetLoader() {
        return this;
    }

    @Override
    public Sound loadSound(String fileName) {
        try (AssetFileDescriptor descriptor = getAssets().openFd(fileName)) {
            return new MusicTrack(descriptor);
        } catch (IOException e) {
            throw new RuntimeException("Cannot load music " + fileName, e);
        }
    }

    @Override
    public Animatable load(String fileName) {
        try (AssetFileDescriptor descriptor = getAssets().openFd(fileName)) {
            return new SoundEffect(soundPool, soundPool.load(descriptor, 0));
        } catch (IOException e) {
            throw new RuntimeException("Cannot load sound " + fileName, e);
        }
    }

    @Override
    public SharedPreferences getPreferences() {
        return getSharedPreferences("sbd", Context.MODE_PRIVATE);
    }

    /**
     * Leaves the game.
     */
    @Override
    public void pause() {
        finish();
    }

    /**
     * Called once the game has loaded: offers the vote dialog when the launch count reaches
     * VOTE_LAUNCHES, and requests the first interstitial.
     */
    @Override
    public void resume() {
        if (getPreferences().getInt("SBD_VOTE", 0) == VOTE_LAUNCHES)
            runOnUiThread(new VoteDialog(this, this));
        runOnUiThread(() -> interstitial.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build()));
    }

    /**
     * Called at game over: shows the interstitial if one has loaded.
     */
    @Override
    public void dispose() {
        runOnUiThread(new InterstitialAdShower(this));
    }

    @Override
    public void hideNavigation() {
        runOnUiThread(() -> decorView.setSystemUiVisibility(IMMERSIVE_FLAGS));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Opens the game's store page.
     */
    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onDestroy() {
        soundPool.release();
        super.onDestroy();
    }
}
