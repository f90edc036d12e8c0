// Stand-in for the Google Mobile Ads SDK's obfuscated listener class, not the real SDK.
// It is AdListener under another name.
package com.google.android.gms.ads;

public class a_2 extends AdListener {
}
