package su.prineno.games.framework.impl;

import android.os.Build;
import android.view.View;

/**
 * Re-hides the system bars whenever the fullscreen flag is cleared. On SDK 17 and below nothing is
 * re-applied, so the bars stay visible.
 */
class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {

    final GameActivity activity;

    ImmersiveModeListener(GameActivity activity) {
        this.activity = activity;
    }

    // call back function for system-ui flag
    @Override
    public void onSystemUiVisibilityChange(int flags) {
        // check for the 'SYSTEM_UI_FLAG_FULLSCREEN' flag
        if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // if android-sdk is above '17'
            if (Build.VERSION.SDK_INT > 17) {
                // re-apply the sticky immersive fullscreen flags
                activity.decorView.setSystemUiVisibility(GameActivity.IMMERSIVE_FLAGS);
            }
        }
    }
}
