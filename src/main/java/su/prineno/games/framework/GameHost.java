/*
 * Contract for the host that supplies input, asset access, preferences and the Android activity,
 * swaps and returns the current Screen, and relays pause, resume and dispose.
 */
package su.prineno.games.framework;

import android.app.Activity;
import android.content.SharedPreferences;

public interface GameHost {

    public Input getInput();

    public void setScreen(Screen screen);

    public AssetOpener getFileIO();

    public AssetLoader getAssetLoader();

    public Screen getScreen();

    public SharedPreferences getPreferences();

    public void pause();

    public void resume();

    public void dispose();

    public void hideNavigation();

    public Activity getActivity();
}
