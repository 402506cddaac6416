/*
 * Robolectric tests for launching MainActivity through GameDriver, with preferences committed
 * before the driver is built. The game starts on the loading screen and after two frames shows
 * MenuScreen2 with assets loaded, stored settings applied and the launch counter raised. Closing
 * the driver clears the music track, and a new launch creates it again according to the stored
 * music option.
 */
package su.prineno.games.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.impl.GameDriver;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    GameDriver<MainActivity> driver;

    @After
    public void tearDown() {
        driver.close();
    }

    static SharedPreferences prefs() {
        // The "sbd" file, also used by MenuJobsTest, holds the options, progress, scores and
        // launch count checked below.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sbd", Context.MODE_PRIVATE);
    }

    @Test
    public void startLoadsEverythingAndReachesTheMainMenuWithTheStoredSettings() {
        // Values are committed before the driver is built so the launch reads them.
        prefs().edit().putBoolean("SBD_SOUND", false).putBoolean("SBD_E2_L1", true)
                .putInt("SBD_QUALITY", 3).putInt("SBD_VOTE", 1).putInt("SBD_HIGHSCORE_0", 900).commit();
        driver = new GameDriver<>(MainActivity.class);
        // The horizontal scale follows the surface's width to height ratio.
        assertEquals(512f * GameDriver.WIDTH / GameDriver.HEIGHT, 512 * Screen.scaleX, 1e-3);
        assertTrue(driver.screen() instanceof LoadingScreen);

        // Two frames move from the loading screen to the main menu.
        driver.frames(2);
        assertTrue(driver.screen() instanceof MenuScreen2);
        assertNotNull(Assets.spriteShader);
        assertNotNull(Assets.fontTexture);
        assertNotNull(Assets.boss3Animation);
        assertNotNull(Assets.backgroundRegion);
        assertNotNull(Assets.clickSound);
        assertTrue("music plays when enabled", GameDriver.player(Assets.musicTrack).isPlaying());

        assertFalse(Settings.soundEnabled);
        assertTrue(Settings.episode2Level1);
        assertEquals(3, Settings.quality);
        assertEquals(900, Settings.highScores[0]);
        assertFalse("the stored options are not overwritten", prefs().getBoolean("SBD_SOUND", true));
        assertEquals(3, prefs().getInt("SBD_QUALITY", 0));
        // The stored count of 1 becomes 2 after this one launch.
        assertEquals("the launch is counted", 2, prefs().getInt("SBD_VOTE", 0));
    }

    @Test
    public void musicStaysOffWhenDisabledAndIsMadeAnewAfterARestart() {
        prefs().edit().putBoolean("SBD_MUSIC", false).commit();
        driver = new GameDriver<>(MainActivity.class).frames(2);
        assertFalse(GameDriver.player(Assets.musicTrack).isPlaying());
        driver.close();
        // Closing the driver clears the music track, so the next launch must create a new one.
        assertEquals(null, Assets.musicTrack);

        prefs().edit().putBoolean("SBD_MUSIC", true).commit();
        driver = new GameDriver<>(MainActivity.class).frames(2);
        assertTrue(GameDriver.player(Assets.musicTrack).isPlaying());
    }
}
