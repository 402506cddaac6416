/*
 * Receives interstitial ad events from the Google Mobile Ads SDK and logs each one through Logger,
 * whose methods do nothing. Opening, closing and leaving the app also send an analytics event to
 * the app tracker, with category AdMob and label Interstitial. Closing loads a fresh ad into the
 * activity's interstitial, so InterstitialAdShower has one ready for its next run.
 */
package su.prineno.games.framework.impl;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialAdListener extends AdListener {

    final GameActivity game;

    InterstitialAdListener(GameActivity game) {
        super();
        this.game = game;
    }

    @Override
    public void onAdLoaded() {

        Logger.info(GameActivity.TAG, "onAdLoaded()");

    }

    @Override
    public void onAdFailedToLoad(int error) {

        Logger.info(GameActivity.TAG, "onAdFailedToLoad()");
    }

    @Override
    public void onAdOpened() {

        Logger.info(GameActivity.TAG, "onAdOpened()");
        AnalyticsApp.sendEvent("AdMob", "AdOpened", "Interstitial", TrackerType.APP_TRACKER, game.activity);
    }

    @Override
    public void onAdClosed() {

        Logger.info(GameActivity.TAG, "onAdClosed()");

        // The request marks the emulator and one fixed device as test devices.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("963D57A3BF4E8342BE58A60DD28EEB32")
                .build();
        game.interstitial.loadAd(adRequest);

        AnalyticsApp.sendEvent("AdMob", "AdClosed", "Interstitial", TrackerType.APP_TRACKER, game.activity);
    }

    @Override
    public void onAdLeftApplication() {

        Logger.info(GameActivity.TAG, "onAdLeftApplication()");

        AnalyticsApp.sendEvent("AdMob", "AdLeftApplication", "Interstitial", TrackerType.APP_TRACKER, game.activity);
    }
}
