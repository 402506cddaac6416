package su.prineno.games.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.impl.GameDriver;

/**
 * Starts the game as a device would: MainActivity under Robolectric, with this example doing the
 * GL thread's part (surface and frame callbacks on a portrait surface). It prints which screen is
 * current after each change. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        GameDriver<MainActivity> driver = new GameDriver<>(MainActivity.class);
        Screen shown = null;
        for (int frame = 0; frame < 60; frame++) {
            if (driver.screen() != shown) {
                shown = driver.screen();
                System.out.println("frame " + frame + ": " + shown.getClass().getSimpleName());
            }
            driver.frames(1);
        }
    }
}
