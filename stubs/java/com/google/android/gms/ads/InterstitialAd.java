// Stand-in for the Google Mobile Ads SDK's InterstitialAd, not the real SDK. An ad never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    // The listener is never called, because no ad ever loads or fails.
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, where the SDK shows the loaded ad.
     */
    public void show() {
    }
}
