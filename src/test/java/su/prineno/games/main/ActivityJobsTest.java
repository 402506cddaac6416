/*
 * Runs MainActivity through GameDriver and checks what the activity does outside gameplay. This
 * covers the rating dialog triggered by a stored launch count and where its buttons lead. It also
 * covers the music player's pause, resume and release through the lifecycle, and keeping the
 * system bars hidden. The launch counter lives in the "sbd" preferences under SBD_VOTE. tearDown
 * closes every driver so each test starts a fresh activity.
 */
package su.prineno.games.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import su.prineno.games.framework.impl.GameDriver;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    GameDriver<MainActivity> driver;

    @After
    public void tearDown() {
        // close skips an activity that is already destroyed, so tests that close midway can still
        // end here.
        driver.close();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sbd", Context.MODE_PRIVATE);
    }

    AlertDialog startAfterLaunches(int launches) {
        // commit writes the count synchronously, before the activity is built and reads it.
        prefs().edit().putInt("SBD_VOTE", launches).commit();
        driver = new GameDriver<>(MainActivity.class).frames(2);
        // Returns null when no dialog has been shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theVoteDialogComesAtTheFifthLaunchAndYesOpensTheStorePage() {
        // A stored count of 4 makes this the fifth launch.
        AlertDialog dialog = startAfterLaunches(4);
        assertTrue(dialog.isShowing());
        // The negative button is expected to start a view intent for the store page and close the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=su.prineno.games", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noOpensTheStorePageAndLaterOnlyCloses() {
        AlertDialog dialog = startAfterLaunches(4);
        // The positive button also opens the store page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(driver.activity).getNextStartedActivity().getAction());
        driver.close();

        dialog = startAfterLaunches(4);
        // The neutral button only closes the dialog and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(driver.activity).getNextStartedActivity());
    }

    @Test
    public void noVoteDialogBeforeOrAfterTheFifthLaunch() {
        // Clears dialogs kept from earlier tests so a null result means none was shown at this
        // launch.
        ShadowAlertDialog.reset();
        assertNull(startAfterLaunches(3));
        driver.close();
        assertNull(startAfterLaunches(5));
        // The count still rises past the fifth launch, from 5 to 6, and the dialog stays away.
        assertEquals(6, prefs().getInt("SBD_VOTE", 0));
    }

    @Test
    public void musicPausesInTheBackgroundResumesIfEnabledAndIsReleasedOnDestroy() {
        driver = new GameDriver<>(MainActivity.class).frames(2);
        MediaPlayer player = GameDriver.player(Assets.musicTrack);
        driver.controller.pause();
        assertFalse(player.isPlaying());
        driver.controller.resume();
        assertTrue(player.isPlaying());

        // The flag is set directly, so the following resume must find music disabled and leave the
        // player stopped.
        Settings.musicEnabled = false;
        driver.controller.pause().resume();
        assertFalse(player.isPlaying());

        driver.close();
        // Destroying the activity is expected to release the player and clear the shared track.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(Assets.musicTrack);
    }

    @Test
    public void theSystemBarsAreHiddenAndHiddenAgainWhenTheyComeBack() {
        driver = new GameDriver<>(MainActivity.class).frames(2);
        View decor = driver.activity.getWindow().getDecorView();
        assertEquals(5894, decor.getSystemUiVisibility());

        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // After the bars are shown again, the change listener must restore the same flag set.
        assertEquals(5894, decor.getSystemUiVisibility());
    }
}
