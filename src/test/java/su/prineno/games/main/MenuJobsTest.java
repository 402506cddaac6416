/*
 * Robolectric tests that start MainActivity through a GameDriver, reach the main menu and then
 * tap, drag, press back and touch with two fingers across the menu, settings, help, high score and
 * level select screens. Each test first calls start(), which builds the driver and wraps the click
 * sound so plays can be counted, and tearDown closes that driver. The tap and back helpers return
 * whatever screen is current after the action, and the assertions read the static Settings fields,
 * public screen fields and the stored preferences. Preferences committed before start() are the
 * values the game loads on launch.
 */
package su.prineno.games.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import su.prineno.games.framework.Animatable;
import su.prineno.games.framework.Screen;
import su.prineno.games.framework.impl.GameDriver;
import su.prineno.games.framework.math.Rect;
import su.prineno.games.framework.math.Vector2;
import su.prineno.games.framework.particles.Texture;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    GameDriver<MainActivity> driver;
    /**
     * Number of click sound plays since start() installed its wrapper; JUnit builds a new test
     * object per test, so each test begins at zero.
     */
    int clicks;

    @After
    public void tearDown() {
        driver.close();
    }

    static SharedPreferences prefs() {
        // The same preferences file StartTest checks against the game's stored settings, so values
        // committed here before start() are what the game loads.
        return StartTest.prefs();
    }

    /** Starts the game to the main menu, counting the click sounds that really play. */
    MenuScreen2 start() {
        // Two frames take the game from the loading screen to MenuScreen2, as StartTest asserts.
        driver = new GameDriver<>(MainActivity.class).frames(2);
        // The wrapper is built only after the loading frames, when the asset is set; keeping the
        // old value lets the wrapper still play the real sound.
        Animatable click = Assets.clickSound;
        // Every call is counted first and then passed on with the same volume, so the game's
        // behaviour is unchanged.
        Assets.clickSound = volume -> { clicks++; click.animate(volume); };
        return (MenuScreen2) driver.screen();
    }

    @SuppressWarnings("unchecked")
    <S extends Screen> S tap(Rect button) {
        driver.tap(button.position.x, button.position.y);
        return (S) driver.screen();
    }

    @SuppressWarnings("unchecked")
    <S extends Screen> S back() {
        driver.backKey();
        return (S) driver.screen();
    }

    /** One touch action on the GL view at a world point, then a frame. */
    void touch(int action, float x, float y) {
        // The game's GL view is the first child of the activity's content view; events go straight
        // to it instead of through the driver's tap.
        View glView = ((ViewGroup) driver.activity.findViewById(android.R.id.content)).getChildAt(0);
        // World coordinates are turned into surface pixels so the game maps them back to the same
        // world point.
        Vector2 p = GameDriver.toScreen(x, y);
        long now = android.os.SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.x, p.y, 0));
        // One frame lets the game handle the queued event before the next action.
        driver.frames(1);
    }

    /** Fingers 0 and 1 go down on two buttons for a frame, then both are lifted before the next. */
    void twoFingers(Rect first, Rect second) {
        View glView = ((ViewGroup) driver.activity.findViewById(android.R.id.content)).getChildAt(0);
        // Pointer ids 0 and 1 are placed on the two buttons' screen points.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        Rect[] buttons = {first, second};
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            Vector2 p = GameDriver.toScreen(buttons[i].position.x, buttons[i].position.y);
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = p.x;
            at[i].y = p.y;
        }
        // Encodes pointer index 1 into the action so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int index1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long now = android.os.SystemClock.uptimeMillis();
        // The first event carries pointer count 1, so only finger 0 on the first button is
        // reported.
        glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | index1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Both fingers are down during this frame, so the game sees them at once.
        driver.frames(1);
        // Finger 1 is lifted first, then finger 0, and both before the next frame runs.
        glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | index1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        driver.frames(1);
    }

    boolean shows(HelpScreen help, String image) {
        // Bitmap.sameAs compares size, config and every pixel, so the asset is decoded as
        // ARGB_8888 to match the screen's bitmap.
        return help.helpBitmap.sameAs(Texture.loadBitmap(driver.activity, image, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void mainMenuButtonsOpenTheirScreensAndExitLeavesTheGame() {
        MenuScreen2 menu = start();
        assertTrue(tap(menu.playButton) instanceof LevelSelectScreen);
        menu = back();
        assertTrue(tap(menu.scoreButton) instanceof HighScoresScreen);
        menu = back();
        assertTrue(tap(menu.helpButton) instanceof HelpScreen);
        menu = back();
        SettingsScreen settings = tap(menu.settingsButton);
        // Settings opened from the main menu have no previous screen; compare the paused game
        // case, where it is the game.
        assertEquals(null, settings.previousScreen);
        menu = back();
        // Only the exit tap should finish the activity.
        assertFalse(driver.activity.isFinishing());
        tap(menu.exitButton);
        assertTrue(driver.activity.isFinishing());
    }

    @Test
    public void backKeyOnTheMainMenuLeavesTheGame() {
        start();
        back();
        assertTrue(driver.activity.isFinishing());
    }

    @Test
    public void highScoresShowTheStoredTopTenBestFirst() {
        // Ten scores from 1000 down to 100 are stored before launch so the game loads them.
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < 10; i++)
            editor.putInt("SBD_HIGHSCORE_" + i, 1000 - 100 * i);
        editor.commit();
        HighScoresScreen scores = tap(start().scoreButton);
        assertEquals("1: 1000", scores.scoreLine1);
        assertEquals("2: 900", scores.scoreLine2);
        assertEquals("10: 100", scores.scoreLine10);
        // The on-screen back button leads to the main menu, like the back key.
        assertTrue(tap(scores.backButtonBounds) instanceof MenuScreen2);
    }

    @Test
    public void helpFollowsTheLanguageWhichTheMenuFlipsAndSavesAtOnce() {
        // English is preset so that one language tap must switch to the other language.
        prefs().edit().putBoolean("SBD_LANGUAGE_EN", true).commit();
        HelpScreen help = tap(start().helpButton);
        assertTrue(shows(help, "help_en.png"));
        MenuScreen2 menu = tap(help.backButtonBounds);

        tap(menu.languageButton);
        assertFalse(Settings.languageEnglish);
        // The flip is written to preferences immediately, without leaving the menu.
        assertFalse(prefs().getBoolean("SBD_LANGUAGE_EN", true));
        help = tap(menu.helpButton);
        assertTrue(shows(help, "help_ru.png"));
        assertFalse(shows(help, "help_en.png"));
    }

    @Test
    public void settingsApplyAtOnceAndTheBackButtonSavesThemOnTheWayToANewMenu() {
        SettingsScreen settings = tap(start().settingsButton);
        tap(settings.soundBounds);
        // The first sound tap turns effects off.
        assertFalse(Settings.soundEnabled);
        int before = clicks;
        tap(settings.musicBounds);
        // With effects off, the music tap plays no click while the music stops.
        assertEquals("effects are silent at once", before, clicks);
        assertFalse(GameDriver.player(Assets.musicTrack).isPlaying());
        tap(settings.soundBounds);
        tap(settings.musicBounds);
        assertTrue("effects play again", clicks > before);
        assertTrue(GameDriver.player(Assets.musicTrack).isPlaying());

        // The display option turns tilt control off and the accelerometer option turns it back on.
        tap(settings.accelDisplayBounds);
        assertFalse("on-screen arrows", Settings.controlsEnabled);
        tap(settings.accelBounds);
        assertTrue("tilt", Settings.controlsEnabled);
        // A tap 50 units left of the slider centre gives quality 1 and 50 units right gives 3.
        driver.tap(settings.sliderBounds.position.x - 50, settings.sliderBounds.position.y);
        assertEquals(1, Settings.quality);
        driver.tap(settings.sliderBounds.position.x + 50, settings.sliderBounds.position.y);
        assertEquals(3, Settings.quality);
        // The knob sits 56 units right of centre, not at the tapped +50.
        assertEquals(settings.sliderBounds.position.x + 56, settings.sliderKnobPosition.x, 0);

        assertTrue(tap(settings.backButtonBounds) instanceof MenuScreen2);
        // The quality of 3 is found in preferences after the back button returns to the menu.
        assertEquals(3, prefs().getInt("SBD_QUALITY", 0));
    }

    @Test
    public void settingsFromThePausedGameReturnToThatSameGameScreen() {
        LevelSelectScreen levels = tap(start().playButton);
        tap(levels.slider1);
        // Selecting episode 1 and then level 1 starts the game screen.
        MenuScreen game = tap(levels.levelButton1);
        back();
        // The back key pauses the game, which shows as state 2.
        assertEquals("paused", 2, game.screenState);
        SettingsScreen settings = tap(game.middlePanelBounds);
        assertSame(game, settings.previousScreen);
        tap(settings.soundBounds);
        // The back key returns to the same game object, still paused, and the sound change is
        // already stored.
        assertSame(game, back());
        assertEquals(2, game.screenState);
        assertFalse(prefs().getBoolean("SBD_SOUND", true));
        settings = tap(game.middlePanelBounds);
        // The on-screen back button also returns to the paused game rather than a new menu.
        assertSame(game, tap(settings.backButtonBounds));
    }

    @Test
    public void levelSelectScrollsOnADragAndStartsTheTappedLevel() {
        LevelSelectScreen levels = tap(start().playButton);
        float y = levels.slider1.position.y;
        // Finger goes down 100 units below the episode slider's y and is dragged up to it in two
        // 50-unit steps.
        touch(MotionEvent.ACTION_DOWN, 256, y - 100);
        touch(MotionEvent.ACTION_MOVE, 256, y - 50);
        touch(MotionEvent.ACTION_MOVE, 256, y);
        touch(MotionEvent.ACTION_UP, 256, y);
        // An extra frame allows any delayed reaction to the release before checking.
        driver.frames(1);
        // The slider moved by the whole 100-unit drag.
        assertEquals("scrolled", y + 100, levels.slider1.position.y, 1e-3);
        assertEquals("a drag is not a tap", 0, levels.screenState);

        tap(levels.slider1);
        // Tapping an episode opens its level grid, state 1.
        assertEquals(1, levels.screenState);
        tap(levels.backButton);
        assertEquals("back from the grid to the episodes", 0, levels.screenState);
        // A second back press from the episode list leaves for the main menu.
        MenuScreen2 menu = tap(levels.backButton);
        levels = tap(menu.playButton);
        tap(levels.slider1);
        assertTrue(tap(levels.levelButton1) instanceof MenuScreen);
        // Starting level 1 of episode 1 records episode 1 and level 1.
        assertEquals(1, MenuScreen.currentEpisodeNumber);
        assertEquals(1, MenuScreen.currentLevel);
    }

    @Test
    public void lockedEpisodesAndLevelsDoNotOpen() {
        // Only level 1 of episode 3 is marked open; episode 2 has nothing stored.
        prefs().edit().putBoolean("SBD_E3_L1", true).commit();
        LevelSelectScreen levels = tap(start().playButton);
        tap(levels.slider2);
        assertEquals("episode 2 is locked", 0, levels.screenState);
        driver.tap(256, 100); // the visible part of episode 3
        assertEquals(4, levels.selectedSet);
        assertEquals(1, levels.screenState);
        tap(levels.levelButton2);
        // A locked level leaves the level select screen current.
        assertSame("level 3-2 is locked", levels, driver.screen());
        tap(levels.levelButton1);
        assertEquals(3, MenuScreen.currentEpisodeNumber);
        assertEquals(1, MenuScreen.currentLevel);
    }

    @Test
    public void aTouchReleasedOutsideAButtonDoesNothing() {
        MenuScreen2 menu = start();
        touch(MotionEvent.ACTION_DOWN, 256, menu.playButton.position.y);
        // Pressing the play button shrinks it to 0.9.
        assertEquals(0.9f, menu.playScale, 0);
        // Sliding off to x = 20 and releasing there opens nothing, and the button returns to full
        // size.
        touch(MotionEvent.ACTION_MOVE, 20, menu.playButton.position.y);
        touch(MotionEvent.ACTION_UP, 20, menu.playButton.position.y);
        driver.frames(1);
        assertSame(menu, driver.screen());
        assertEquals(1f, menu.playScale, 0);
    }

    @Test
    public void twoFingersLiftedTogetherPressNoMenuButtonButBothSettingsButtons() {
        MenuScreen2 menu = start();
        twoFingers(menu.playButton, menu.scoreButton);
        // Extra frames give a delayed screen change time to happen before checking that the menu
        // is still current.
        driver.frames(2);
        assertSame(menu, driver.screen());

        SettingsScreen settings = tap(menu.settingsButton);
        // Both settings buttons act: back leads to the menu, and the sound toggle is applied and
        // saved on the way.
        twoFingers(settings.backButtonBounds, settings.soundBounds);
        assertTrue(driver.screen() instanceof MenuScreen2);
        assertFalse(Settings.soundEnabled);
        assertFalse(prefs().getBoolean("SBD_SOUND", true));
    }

    @Test
    public void optionsLeftByTheBackKeySurviveARestart() {
        MenuScreen2 menu = start();
        // Every option is changed, and quality set to 1 through the slider, before leaving by the
        // back key and closing the game.
        tap(menu.languageButton);
        boolean english = Settings.languageEnglish;
        SettingsScreen settings = tap(menu.settingsButton);
        tap(settings.soundBounds);
        tap(settings.musicBounds);
        tap(settings.accelDisplayBounds);
        driver.tap(settings.sliderBounds.position.x - 50, settings.sliderBounds.position.y);
        back();
        driver.close();

        // The statics are set to the opposite of the saved values, so only loading from
        // preferences can restore them.
        Settings.soundEnabled = Settings.musicEnabled = Settings.controlsEnabled = true;
        Settings.quality = 2;
        Settings.languageEnglish = !english;
        start();
        assertFalse(Settings.soundEnabled || Settings.musicEnabled || Settings.controlsEnabled);
        assertEquals(1, Settings.quality);
        assertEquals(english, Settings.languageEnglish);
        // The restarted game keeps the music off.
        assertFalse(GameDriver.player(Assets.musicTrack).isPlaying());
    }
}
