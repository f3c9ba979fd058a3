package com.android.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play billing service (API 3, in-app products). A purchase returned by the store is
 * accepted only when its signature verifies against the app's public key.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String message);
    }

    private final Context context;
    private final String base64PublicKey;
    private IInAppBillingService service;
    private boolean setupDone = false;
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, so the helper never holds on to the Activity that created
        // it.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public boolean startSetup() {
        service = IInAppBillingService.bind(context);
        // Setup counts as done only when the service is bound and it reports in-app billing
        // support for API 3. queryPurchases and launchPurchaseFlow use the service without a
        // check, so they need a successful startSetup first.
        setupDone = service != null && service.isBillingSupported(API_VERSION,
                context.getPackageName(), ITEM_TYPE_INAPP) == IInAppBillingService.BILLING_RESPONSE_RESULT_OK;
        return setupDone;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * The ids of the products the account owns whose purchase signature verifies, or null when the
     * store did not answer.
     */
    public ArrayList<String> queryPurchases() {
        // The last argument is the continuation token; null reads from the first page.
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        if (owned.getInt("RESPONSE_CODE") != IInAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            return null;
        }
        ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        ArrayList<String> verified = new ArrayList<String>();
        // The three lists are parallel by index. If any of them is missing, the result is an empty
        // list, not null.
        for (int i = 0; skus != null && data != null && signatures != null && i < skus.size(); i++) {
            // A purchase whose signature does not verify is left out without notice.
            if (verify(data.get(i), signatures.get(i))) {
                verified.add(skus.get(i));
            }
        }
        return verified;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        // The last argument is the developer payload, sent empty.
        Bundle buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        int response = buyIntent.getInt("RESPONSE_CODE");
        if (response != IInAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(false, "Unable to buy item, error response: " + response);
            return;
        }
        try {
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // The request code and listener are stored before the flow starts, so the result can
            // be matched to it. A second launch replaces both.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Cleared on failure so that a stray later result is not reported to this listener.
            purchaseListener = null;
            listener.onIabPurchaseFinished(false, "Failed to send intent: " + e);
        }
    }

    /** Returns true when the result belongs to the purchase flow started here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no flow pending, are left to the caller.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so each flow is reported at most once, even if the
        // listener starts another one.
        purchaseListener = null;
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        // A cancelled flow, or one missing data or signature, is reported as a failure with its
        // result code.
        if (resultCode != Activity.RESULT_OK || purchaseData == null || signature == null) {
            listener.onIabPurchaseFinished(false, "Purchase not completed, result " + resultCode);
        } else if (!verify(purchaseData, signature)) {
            listener.onIabPurchaseFinished(false, "Signature verification failed");
        } else {
            listener.onIabPurchaseFinished(true, "Purchase successful");
        }
        return true;
    }

    private boolean verify(String signedData, String signature) {
        try {
            // The key is parsed on every call. A malformed key, malformed base64 or bad signature
            // throws here and ends as false, so such input never counts as verified.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "verify: " + e);
            return false;
        }
    }

    public void dispose() {
        // After this, the other calls need startSetup again.
        setupDone = false;
        service = null;
        purchaseListener = null;
    }
}
