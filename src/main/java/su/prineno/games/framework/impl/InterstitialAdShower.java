/*
 * Shows the activity's interstitial ad when run, but only if one has finished loading; otherwise
 * it does nothing.
 */
package su.prineno.games.framework.impl;

class InterstitialAdShower implements Runnable {

    final GameActivity game;

    InterstitialAdShower(GameActivity game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (game.interstitial.isLoaded())
            game.interstitial.show();
    }
}
