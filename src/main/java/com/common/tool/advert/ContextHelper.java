package com.common.tool.advert;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.smart.edge_screen_song.R;

/**
 * The app's advert manager: one full-screen advert per slot. showAdvert(slot) loads the slot's
 * advert and shows it once loaded; a slot is ready when its advert has been watched and closed.
 */
public class ContextHelper {
    private static final String TAG = "ContextHelper";
    private static ContextHelper instance;

    private final Context context;
    private final SparseArray<InterstitialAd> adverts = new SparseArray<InterstitialAd>();
    private final SparseBooleanArray ready = new SparseBooleanArray();

    private ContextHelper(Context context) {
        this.context = context;
    }

    public static synchronized ContextHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new ContextHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void showAdvert(final int slot) {
        // An advert already loaded for the slot is shown again without a new request.
        if (isLoadedFlag(slot)) {
            adverts.get(slot).show();
            return;
        }
        final InterstitialAd advert = new InterstitialAd(context);
        advert.setAdUnitId(context.getString(R.string.admob_interstitial));
        advert.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown as soon as it arrives, not on a later call.
                advert.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "no advert for slot " + slot + ", error " + errorCode);
            }

            @Override
            public void onAdClosed() {
                // A slot becomes ready only after its advert is closed; a failed load never sets
                // it.
                ready.put(slot, true);
            }
        });
        // Replaces any earlier advert stored for the slot.
        adverts.put(slot, advert);
        advert.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoadedFlag(int slot) {
        InterstitialAd advert = adverts.get(slot);
        return advert != null && advert.isLoaded();
    }

    public boolean isReadyFlag(int slot) {
        // False for a slot whose advert was never closed.
        return ready.get(slot);
    }
}
