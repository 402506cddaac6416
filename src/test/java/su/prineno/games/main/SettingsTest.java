/*
 * Unit tests for Settings loading and saving against a private preferences file, without starting
 * the activity. They check the defaults on empty storage, that saved options, level progress and
 * scores load back after the statics are overwritten, and that inserting into the high score table
 * keeps ten scores in descending order.
 */
package su.prineno.games.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static SharedPreferences prefs() {
        // A separate "test" file keeps these checks apart from the file the game uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
    }

    @Test
    public void freshInstallOpensOnlyTheFirstLevelWithEverythingOn() {
        // Empty preferences give the defaults.
        Settings.loadSettings(prefs());
        assertTrue(Settings.episode1Level1);
        assertFalse(Settings.episode1Level2);
        assertTrue(Settings.soundEnabled && Settings.musicEnabled && Settings.controlsEnabled);
        assertEquals(2, Settings.quality);
    }

    @Test
    public void savedOptionsProgressAndScoresLoadBack() {
        Settings.loadSettings(prefs());
        Settings.soundEnabled = false;
        Settings.musicEnabled = false;
        Settings.controlsEnabled = false;
        Settings.languageEnglish = false;
        Settings.quality = 3;
        Settings.vote = 7;
        Settings.episode3Level9 = true;
        // Options, level progress and high scores are saved by separate calls, and all three are
        // needed for the checks below.
        Settings.saveOptions(prefs());
        Settings.saveLevelProgress(prefs());
        // On the table loaded from empty storage, 500 lands in first place, which the later check
        // on index 0 relies on.
        Settings.insertHighScore(500);
        Settings.saveHighScores(prefs());

        Settings.soundEnabled = Settings.musicEnabled = Settings.controlsEnabled = true;
        Settings.episode3Level9 = false;
        // The first score is cleared so only the reload can bring back 500.
        Settings.highScores[0] = 0;
        Settings.loadSettings(prefs());
        assertFalse(Settings.soundEnabled || Settings.musicEnabled || Settings.controlsEnabled || Settings.languageEnglish);
        assertEquals(3, Settings.quality);
        assertEquals(7, Settings.vote);
        assertTrue(Settings.episode3Level9);
        assertEquals(500, Settings.highScores[0]);
    }

    @Test
    public void insertHighScoreKeepsTheTopTenInOrder() {
        int[] scores = {90, 80, 70, 60, 50, 40, 30, 20, 10, 5};
        // The static table is filled in place with ten descending scores.
        System.arraycopy(scores, 0, Settings.highScores, 0, 10);
        // 65 goes between 70 and 60, everything below shifts down one, and 5 falls off the end.
        Settings.insertHighScore(65);
        assertArrayEquals(new int[]{90, 80, 70, 65, 60, 50, 40, 30, 20, 10}, Settings.highScores);
        Settings.insertHighScore(10);
        assertEquals("a score no better than the tenth is not kept", 10, Settings.highScores[9]);
    }
}
