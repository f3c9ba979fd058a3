package com.common.tool.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.smart.edge_screen_song.R;

/**
 * A native advert box: while it is on screen it asks for one advert and shows its advertiser; when
 * none comes it stays empty.
 */
public class MyFacebookNativeAdvert extends LinearLayout implements NativeAdListener {
    private NativeAd nativeAd;

    public MyFacebookNativeAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One request per attachment. After a detach, the next attach loads a new advert.
        if (nativeAd == null) {
            nativeAd = new NativeAd(getContext(), getContext().getString(R.string.facebook_native_placement));
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (nativeAd != null) {
            // Destroyed on detach and cleared, so a later attach starts over.
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        removeAllViews();
        TextView advertiser = new TextView(getContext());
        // This listener is only set on a NativeAd, so the cast holds.
        advertiser.setText(((NativeAd) ad).getAdvertiserName());
        addView(advertiser);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Clears any earlier advert, so the box stays empty.
        removeAllViews();
        Log.i("MyFacebookNativeAdvert", "no native advert: " + adError.getErrorMessage());
    }
}
