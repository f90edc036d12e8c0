// Stand-in for the Google Mobile Ads SDK's AdRequest, not the real SDK. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        // Obfuscated name of build().
        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return a();
        }
    }
}
