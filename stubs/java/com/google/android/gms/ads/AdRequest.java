// Stand-in for the Google Mobile Ads SDK's AdRequest, not the real SDK. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Takes no options, unlike the SDK's Builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
