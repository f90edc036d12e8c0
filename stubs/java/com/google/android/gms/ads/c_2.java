// Stand-in for the Google Mobile Ads SDK's obfuscated request class, not the real SDK.
// It is AdRequest under another name, and a_2 is its Builder.
package com.google.android.gms.ads;

public class c_2 extends AdRequest {

    public static class a_2 extends AdRequest.Builder {

        @Override
        public c_2 a() {
            return new c_2();
        }
    }
}
