/*
 * Holds the game's persistent state in static fields that the whole program shares: a ten-entry
 * high-score table, 27 per-level progress flags, option toggles, a vote counter and a quality
 * level. loadSettings fills every field from SharedPreferences, giving a default for each missing
 * key, and ends by calling loadHighScores. Each of the three save methods writes one group back
 * with apply. A load and its save must use identical key strings, or the saved value is never read
 * and the default comes back on the next load.
 */
package su.prineno.games.main;

import android.content.SharedPreferences;

import java.util.Locale;

import su.prineno.games.framework.impl.Logger;

public class Settings {

    /**
     * Log tag used when loadSettings reports the chosen language.
     */
    final static String TAG = Settings.class.getSimpleName();

    /**
     * insertHighScore keeps this in descending order, with slot 0 the best; every slot reads 0
     * until loadHighScores runs.
     */
    public static final int[] highScores = new int[10];

    /**
     * Matches the SBD_QUALITY default in loadSettings, so the field agrees with a fresh install
     * even before loading.
     */
    public static int quality = 2;

    // LEVEL PROGRESS
    public static boolean episode1Level1;
    public static boolean episode1Level2 = false;
    public static boolean episode1Level3 = false;
    public static boolean episode1Level4 = false;
    public static boolean episode1Level5 = false;
    public static boolean episode1Level6 = false;
    public static boolean episode1Level7 = false;
    public static boolean episode1Level8 = false;
    public static boolean episode1Level9 = false;
    public static boolean episode2Level1 = false;
    public static boolean episode2Level2 = false;
    public static boolean episode2Level3 = false;
    public static boolean episode2Level4 = false;
    public static boolean episode2Level5 = false;
    public static boolean episode2Level6 = false;
    public static boolean episode2Level7 = false;
    public static boolean episode2Level8 = false;
    public static boolean episode2Level9 = false;
    public static boolean episode3Level1 = false;
    public static boolean episode3Level2 = false;
    public static boolean episode3Level3 = false;
    public static boolean episode3Level4 = false;
    public static boolean episode3Level5 = false;
    public static boolean episode3Level6 = false;
    public static boolean episode3Level7 = false;
    public static boolean episode3Level8 = false;
    public static boolean episode3Level9 = false;

    // GAME SETTINGS
    public static boolean controlsEnabled; // true: tilt steering, false: on-screen buttons
    public static boolean soundEnabled; // sound
    public static boolean musicEnabled; // music
    public static boolean languageEnglish; // English language

    // RATING
    public static int vote = 0;

    /**
     * Finds the first slot holding a strictly smaller score, moves that slot and each one after it
     * down by one so the last entry falls off, and writes the score there. Example: with [50, 40,
     * 30, 0, ...] and score 40, slots 0 and 1 are not smaller but slot 2 is, giving [50, 40, 40,
     * 30, 0, ...]. A tie lands below the equal score. A score no greater than every entry is
     * dropped, so 0 is never stored. Nothing is persisted until saveHighScores runs.
     */
    public static void insertHighScore(int score)
    {
        for(int i = 0; i < 10; i++)
        {
            if(highScores[i] < score)
            {
                // Shifting from the bottom up copies each entry before it is overwritten; going
                // top down would copy highScores[i] into every lower slot.
                for(int j = 9; j > i; j--)
                    highScores[j] = highScores[j - 1];
                highScores[i] = score;
                // Without the break, the next slot now holds the old smaller score, so the same
                // score would be inserted again.
                break;
            }
        }
    }

    /**
     * Reads every setting from prefs, using the second argument of each getter as the value for a
     * key that was never written.
     */
    public static void loadSettings(SharedPreferences prefs) {
        // Only the first level flag defaults to true, so a fresh install starts with just this
        // flag set.
        episode1Level1 = prefs.getBoolean("SBD_E1_L1", true);
        episode1Level2 = prefs.getBoolean("SBD_E1_L2", false);
        episode1Level3 = prefs.getBoolean("SBD_E1_L3", false);
        episode1Level4 = prefs.getBoolean("SBD_E1_L4", false);
        episode1Level5 = prefs.getBoolean("SBD_E1_L5", false);
        episode1Level6 = prefs.getBoolean("SBD_E1_L6", false);
        episode1Level7 = prefs.getBoolean("SBD_E1_L7", false);
        episode1Level8 = prefs.getBoolean("SBD_E1_L8", false);
        episode1Level9 = prefs.getBoolean("SBD_E1_L9", false);
        episode2Level1 = prefs.getBoolean("SBD_E2_L1", false);
        episode2Level2 = prefs.getBoolean("SBD_E2_L2", false);
        episode2Level3 = prefs.getBoolean("SBD_E2_L3", false);
        episode2Level4 = prefs.getBoolean("SBD_E2_L4", false);
        episode2Level5 = prefs.getBoolean("SBD_E2_L5", false);
        episode2Level6 = prefs.getBoolean("SBD_E2_L6", false);
        episode2Level7 = prefs.getBoolean("SBD_E2_L7", false);
        episode2Level8 = prefs.getBoolean("SBD_E2_L8", false);
        episode2Level9 = prefs.getBoolean("SBD_E2_L9", false);
        episode3Level1 = prefs.getBoolean("SBD_E3_L1", false);
        episode3Level2 = prefs.getBoolean("SBD_E3_L2", false);
        episode3Level3 = prefs.getBoolean("SBD_E3_L3", false);
        episode3Level4 = prefs.getBoolean("SBD_E3_L4", false);
        episode3Level5 = prefs.getBoolean("SBD_E3_L5", false);
        episode3Level6 = prefs.getBoolean("SBD_E3_L6", false);
        episode3Level7 = prefs.getBoolean("SBD_E3_L7", false);
        episode3Level8 = prefs.getBoolean("SBD_E3_L8", false);
        episode3Level9 = prefs.getBoolean("SBD_E3_L9", false);

        // With no stored choice, English is off when the device language is Russian or Ukrainian
        // and on for any other. Once saveOptions has written SBD_LANGUAGE_EN, the stored value
        // wins whatever the locale.
        if ("ru".equals(Locale.getDefault().getLanguage()) || "uk".equals(Locale.getDefault().getLanguage()))
            languageEnglish = prefs.getBoolean("SBD_LANGUAGE_EN", false);
        else
            languageEnglish = prefs.getBoolean("SBD_LANGUAGE_EN", true);

        Logger.info(TAG, "Language " + Locale.getDefault().getDisplayLanguage() + " (" + Locale.getDefault().getLanguage() + ")" + " LanguageEN[" + languageEnglish + "]");

        // These default to true here, while the fields stay false until this runs.
        controlsEnabled = prefs.getBoolean("SBD_CONTROLS", true);
        soundEnabled = prefs.getBoolean("SBD_SOUND", true);
        musicEnabled = prefs.getBoolean("SBD_MUSIC", true);

        vote = prefs.getInt("SBD_VOTE", 0);
        quality = prefs.getInt("SBD_QUALITY", 2);

        // High scores load as part of the full settings load.
        Settings.loadHighScores(prefs);
    }

    /**
     * A missing key gives 0, so a fresh install has an all-zero table, which insertHighScore fills
     * from the top.
     */
    public static void loadHighScores(SharedPreferences prefs) {

        highScores[0] = prefs.getInt("SBD_HIGHSCORE_0", 0);
        highScores[1] = prefs.getInt("SBD_HIGHSCORE_1", 0);
        highScores[2] = prefs.getInt("SBD_HIGHSCORE_2", 0);
        highScores[3] = prefs.getInt("SBD_HIGHSCORE_3", 0);
        highScores[4] = prefs.getInt("SBD_HIGHSCORE_4", 0);
        highScores[5] = prefs.getInt("SBD_HIGHSCORE_5", 0);
        highScores[6] = prefs.getInt("SBD_HIGHSCORE_6", 0);
        highScores[7] = prefs.getInt("SBD_HIGHSCORE_7", 0);
        highScores[8] = prefs.getInt("SBD_HIGHSCORE_8", 0);
        highScores[9] = prefs.getInt("SBD_HIGHSCORE_9", 0);
    }

    /**
     * Writes all 27 level flags in one edit under the same keys loadSettings reads.
     */
    public static void saveLevelProgress(SharedPreferences prefs) {

        // apply updates the in-memory preferences at once and writes to storage in the background,
        // without reporting a failed write.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SBD_E1_L1", Settings.episode1Level1);
        editor.putBoolean("SBD_E1_L2", Settings.episode1Level2);
        editor.putBoolean("SBD_E1_L3", Settings.episode1Level3);
        editor.putBoolean("SBD_E1_L4", Settings.episode1Level4);
        editor.putBoolean("SBD_E1_L5", Settings.episode1Level5);
        editor.putBoolean("SBD_E1_L6", Settings.episode1Level6);
        editor.putBoolean("SBD_E1_L7", Settings.episode1Level7);
        editor.putBoolean("SBD_E1_L8", Settings.episode1Level8);
        editor.putBoolean("SBD_E1_L9", Settings.episode1Level9);
        editor.putBoolean("SBD_E2_L1", Settings.episode2Level1);
        editor.putBoolean("SBD_E2_L2", Settings.episode2Level2);
        editor.putBoolean("SBD_E2_L3", Settings.episode2Level3);
        editor.putBoolean("SBD_E2_L4", Settings.episode2Level4);
        editor.putBoolean("SBD_E2_L5", Settings.episode2Level5);
        editor.putBoolean("SBD_E2_L6", Settings.episode2Level6);
        editor.putBoolean("SBD_E2_L7", Settings.episode2Level7);
        editor.putBoolean("SBD_E2_L8", Settings.episode2Level8);
        editor.putBoolean("SBD_E2_L9", Settings.episode2Level9);
        editor.putBoolean("SBD_E3_L1", Settings.episode3Level1);
        editor.putBoolean("SBD_E3_L2", Settings.episode3Level2);
        editor.putBoolean("SBD_E3_L3", Settings.episode3Level3);
        editor.putBoolean("SBD_E3_L4", Settings.episode3Level4);
        editor.putBoolean("SBD_E3_L5", Settings.episode3Level5);
        editor.putBoolean("SBD_E3_L6", Settings.episode3Level6);
        editor.putBoolean("SBD_E3_L7", Settings.episode3Level7);
        editor.putBoolean("SBD_E3_L8", Settings.episode3Level8);
        editor.putBoolean("SBD_E3_L9", Settings.episode3Level9);
        editor.apply();
    }

    /**
     * Saves only the six option values; level flags and high scores need their own save calls.
     */
    public static void saveOptions(SharedPreferences prefs) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SBD_SOUND", Settings.soundEnabled);
        editor.putBoolean("SBD_MUSIC", Settings.musicEnabled);
        editor.putBoolean("SBD_CONTROLS", Settings.controlsEnabled);
        editor.putBoolean("SBD_LANGUAGE_EN", Settings.languageEnglish);
        editor.putInt("SBD_VOTE", Settings.vote);
        editor.putInt("SBD_QUALITY", Settings.quality);
        editor.apply();
    }

    /**
     * Key suffixes are slot indexes, matching loadHighScores.
     */
    public static void saveHighScores(SharedPreferences prefs) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SBD_HIGHSCORE_0", Settings.highScores[0]);
        editor.putInt("SBD_HIGHSCORE_1", Settings.highScores[1]);
        editor.putInt("SBD_HIGHSCORE_2", Settings.highScores[2]);
        editor.putInt("SBD_HIGHSCORE_3", Settings.highScores[3]);
        editor.putInt("SBD_HIGHSCORE_4", Settings.highScores[4]);
        editor.putInt("SBD_HIGHSCORE_5", Settings.highScores[5]);
        editor.putInt("SBD_HIGHSCORE_6", Settings.highScores[6]);
        editor.putInt("SBD_HIGHSCORE_7", Settings.highScores[7]);
        editor.putInt("SBD_HIGHSCORE_8", Settings.highScores[8]);
        editor.putInt("SBD_HIGHSCORE_9", Settings.highScores[9]);
        editor.apply();
    }
}
