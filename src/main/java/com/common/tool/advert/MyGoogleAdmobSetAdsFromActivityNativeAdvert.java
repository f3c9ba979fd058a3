package com.common.tool.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A list row's native advert, set from the adverts the activity loaded. Hidden until it has one.
 */
public class MyGoogleAdmobSetAdsFromActivityNativeAdvert extends FrameLayout {
    public MyGoogleAdmobSetAdsFromActivityNativeAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts GONE, so the row takes no space until showNativeAd is called.
        setVisibility(GONE);
    }

    public void showNativeAd(UnifiedNativeAd ad) {
        // Any earlier advert's views are cleared; only the headline is shown.
        removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setText(ad.getHeadline());
        addView(headline);
        setVisibility(VISIBLE);
    }
}
