package com.common.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.iab.GoogleIABListener;
import com.android.iab.IabHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * In-app billing for the activity that creates it (the activity is the GoogleIABListener).
 * initBilling connects with the app's key, then reports initIABCall and, once the owned products
 * are read, queryProductsCall. purchase reports buyProductCall.
 */
public class BillingHelper {
    /**
     * The request code passed to the purchase flow.
     */
    public static final int REQUEST_CODE = 10001;

    private final Activity activity;
    private final GoogleIABListener listener;
    private final ArrayList<String> productIds;
    private final Set<String> purchased = new HashSet<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IabHelper iabHelper;

    public BillingHelper(Activity activity, ArrayList<String> productIds) {
        this.activity = activity;
        // Throws ClassCastException unless the activity implements GoogleIABListener.
        this.listener = (GoogleIABListener) activity;
        this.productIds = productIds;
    }

    public void initBilling(String base64Key) {
        // Any earlier helper is disposed first, so only one connection is live.
        dispose();
        final IabHelper helper = new IabHelper(activity, base64Key);
        iabHelper = helper;
        // Setup runs later on the main thread, after initBilling has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A later initBilling replaces iabHelper before this runs. The stale helper then
                // does nothing, so the listener hears only from the newest.
                if (helper != iabHelper) return;
                boolean connected = helper.startSetup();
                listener.initIABCall(connected);
                if (connected) {
                    queryProducts(helper);
                }
            }
        });
    }

    private void queryProducts(IabHelper helper) {
        ArrayList<String> owned = helper.queryPurchases();
        // A null list means the query failed. purchased then keeps its previous contents.
        if (owned == null) {
            listener.queryProductsCall(false, "Failed to query inventory");
            return;
        }
        purchased.clear();
        // Only products from the list given at construction are recorded.
        for (String productId : productIds) {
            if (owned.contains(productId)) purchased.add(productId);
        }
        listener.queryProductsCall(true, "Query inventory was successful");
    }

    public boolean isConnected() {
        return iabHelper != null && iabHelper.isSetupDone();
    }

    public boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    public void purchase(final String productId) {
        if (!isConnected()) {
            listener.buyProductCall(false, "Billing is not set up");
            return;
        }
        iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(boolean success, String message) {
                // A successful purchase is recorded here without a new query.
                if (success) purchased.add(productId);
                listener.buyProductCall(success, message);
            }
        });
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    /**
     * Calling it again does nothing once iabHelper is null.
     */
    public void dispose() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
