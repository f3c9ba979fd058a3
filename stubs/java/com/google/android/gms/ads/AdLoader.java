/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), only the members this
 * app uses. No advert is ever served: every request ends with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private AdLoader() {
    }

    /** No native advert is served, so the loaded-listener is never called. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
    }

    public static final class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
