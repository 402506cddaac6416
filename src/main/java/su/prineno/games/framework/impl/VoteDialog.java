/*
 * Builds and shows an alert that asks whether the player likes the game, with NO, YES and Later
 * buttons wired to their listeners.
 */
package su.prineno.games.framework.impl;

import android.app.Activity;
import android.app.AlertDialog;

class VoteDialog implements Runnable {

    private final Activity activity;
    final GameActivity game;

    VoteDialog(GameActivity game, Activity activity) {
        this.game = game;
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setMessage("Do you like our game?");
        // The NO label is on the positive slot and YES is on the negative slot. Each listener
        // follows its label, not its slot.
        ad.setPositiveButton("NO", new VoteNoListener(this, activity));
        ad.setNegativeButton("YES", new VoteYesListener(this, activity));
        ad.setNeutralButton("Later", new VoteLaterListener(this, activity));

        ad.create().show();
    }
}
