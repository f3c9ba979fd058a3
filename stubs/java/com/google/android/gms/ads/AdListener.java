/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), only the members this
 * app uses. No advert is ever served: every request ends with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
