package su.prineno.games.framework.impl;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.Sound;
import su.prineno.games.framework.math.Vector2;

/**
 * Does the GL thread's part for a GameActivity under Robolectric: the renderer's surface and
 * frame callbacks on a portrait surface, with the clock moved on by one frame each time.
 */
public class GameDriver<T extends GameActivity> {

    public static final int WIDTH = 480, HEIGHT = 800;

    public final ActivityController<T> controller;
    public final T activity;

    public GameDriver(Class<T> activityClass) {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        TouchInputHandler.touchEvents.clear();
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        activity.onSurfaceCreated(null, null);
        activity.onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /**
     * Leaves the game as the system would; call when a test ends, so the next starts afresh.
     */
    public void close() {
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    public static MediaPlayer player(Sound music) {
        return ((MusicTrack) music).player;
    }

    public Screen screen() {
        return activity.screen;
    }

    /**
     * Runs n frames of 1/60 s.
     */
    public GameDriver<T> frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            activity.onDrawFrame(null);
            ShadowLooper.shadowMainLooper().idle();
        }
        return this;
    }

    /**
     * Touches the GL view at world point (x, y) of a 512-wide camera, and lets it go.
     */
    public GameDriver<T> tap(float x, float y) {
        Vector2 screenPoint = toScreen(x, y);
        long now = android.os.SystemClock.uptimeMillis();
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenPoint.x, screenPoint.y, 0));
        frames(1);
        activity.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, screenPoint.x, screenPoint.y, 0));
        return frames(2);
    }

    /**
     * Screen pixels of a world point, for a camera 512 wide and 512 / scaleX high.
     */
    public static Vector2 toScreen(float x, float y) {
        float worldHeight = 512 / Screen.scaleX;
        return new Vector2(x / 512 * WIDTH, (1 - y / worldHeight) * HEIGHT);
    }

    /**
     * Presses and lets go of the back key through the activity, as the system delivers it.
     */
    public GameDriver<T> backKey() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return frames(2);
    }
}
