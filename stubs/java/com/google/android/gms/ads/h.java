// Stand-in for the Google Mobile Ads SDK's obfuscated interstitial class h, not the real SDK.
// It is InterstitialAd under its obfuscated method names.
package com.google.android.gms.ads;

import android.content.Context;

public class h extends InterstitialAd {

    public h(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(a_2 listener) {
        setAdListener(listener);
    }

    public void a(c_2 request) {
        loadAd(request);
    }
}
