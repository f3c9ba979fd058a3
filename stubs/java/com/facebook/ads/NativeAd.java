/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), only the
 * members this app uses. No advert is ever served: every request ends with AdError.NO_FILL.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private NativeAdListener adListener;

    /**
     * placementId is ignored; the SDK requests adverts for it.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /** The request is answered on the main thread: no fill. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    /** Nothing is ever loaded, so there is no advertiser. */
    public String getAdvertiserName() {
        return null;
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
