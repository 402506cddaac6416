/*
 * Handles the YES button. It calls the activity's rateApp, closes the dialog and sends a Vote App
 * click event labelled YES.
 */
package su.prineno.games.framework.impl;

import android.app.Activity;
import android.content.DialogInterface;

class VoteYesListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    final VoteDialog dialog;

    VoteYesListener(VoteDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog reaches the VoteDialog field, while the bare dialog below is the clicked
        // DialogInterface.
        this.dialog.game.rateApp();
        dialog.cancel();
        AnalyticsApp.sendEvent("Vote App", "Click", "YES", TrackerType.APP_TRACKER, activity);
    }
}
