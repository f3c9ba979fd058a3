package com.common.tool.fullscreen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.smart.edge_screen_song.R;

/**
 * A full-screen advert for one screen (tag names the screen in the log). It is requested at once and
 * again after each showing; showAd shows it when one is loaded and asks for one otherwise. The
 * volume, when given, is the video adverts' volume (0 to 1).
 */
public class FullScreenAdvert {
    private final Activity activity;
    private final String tag;
    private InterstitialAd interstitialAd;
    /**
     * Allows one request at a time; cleared when a load succeeds or fails.
     */
    private boolean loading = false;

    public FullScreenAdvert(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
        load();
    }

    public FullScreenAdvert(Activity activity, String tag, float volume) {
        this(activity, tag);
        // setAppVolume applies to all of the app's adverts, not just this one.
        MobileAds.setAppVolume(volume);
    }

    private void load() {
        // A second request while one is in flight is ignored.
        if (loading) return;
        loading = true;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                Log.i(tag, "no full screen advert, error " + errorCode);
            }

            @Override
            public void onAdClosed() {
                // The next advert is requested after each one is closed.
                load();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void showAd() {
        // After release this does nothing.
        if (interstitialAd == null) return;
        if (isLoaded()) {
            interstitialAd.show();
        } else {
            // Asks for an advert, unless a request is already pending.
            load();
        }
    }

    public void release() {
        if (interstitialAd != null) {
            // The listener is detached so a late close does not request again.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }
}
