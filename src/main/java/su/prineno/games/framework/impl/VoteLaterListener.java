/*
 * Handles the Later button. It closes the dialog and sends a Vote App click event labelled Later,
 * without opening the rating.
 */
package su.prineno.games.framework.impl;

import android.app.Activity;
import android.content.DialogInterface;

class VoteLaterListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    final VoteDialog dialog;

    VoteLaterListener(VoteDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the clicked DialogInterface parameter, which hides the VoteDialog field of the
        // same name.
        dialog.cancel();
        AnalyticsApp.sendEvent("Vote App", "Click", "Later", TrackerType.APP_TRACKER, activity);
    }
}
