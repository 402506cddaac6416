/*
 * Starts the game with LoadingScreen, loads stored settings in onCreate, and ties the shared music
 * track to the activity lifecycle. The track is paused in onPause, replayed in onResume when music
 * is enabled, and disposed and cleared in onDestroy. Each step checks for null because the track
 * exists only after LoadingScreen has loaded it.
 */
package su.prineno.games.main;

import android.os.Bundle;

import su.prineno.games.framework.Screen;
import su.prineno.games.framework.impl.GameActivity;
import su.prineno.games.framework.impl.Logger;

public class MainActivity extends GameActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored options are in force before LoadingScreen counts the launch and saves them.
        Settings.loadSettings(getPreferences());
    }

    @Override
    public Screen getScreen() {
        // A new LoadingScreen is built on each call.
        return new LoadingScreen(this);
    }

    @Override
    public void onPause() {

        if (Assets.musicTrack != null) {
            Logger.info("MainActivity", "onPause()");

            Assets.musicTrack.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        Logger.info("MainActivity", "onResume()");

        if (Assets.musicTrack != null) {
            // Replays only when music is on, so a track turned off in settings stays silent after
            // resuming.
            if (Settings.musicEnabled)
                Assets.musicTrack.play(true, 1.0f);
        }

        super.onResume();
    }


    @Override
    public void onDestroy() {

        if (Assets.musicTrack != null) {
            Logger.info("MainActivity", "onDestroy()");

            Assets.musicTrack.dispose();
            // Released, so the next start's LoadingScreen makes a new track.
            Assets.musicTrack = null;
        }

        super.onDestroy();
    }
}
