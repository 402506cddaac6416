/*
 * Stand-in for the ad SDK's InterstitialAd (no registry serves the SDK): no ad network can be
 * reached, so every load fails with no fill and no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    AdListener listener;
    boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        if (listener != null)
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Never reached: InterstitialAdShower shows only a loaded ad.
     */
    public void show() {
        throw new IllegalStateException("No ad is loaded");
    }
}
