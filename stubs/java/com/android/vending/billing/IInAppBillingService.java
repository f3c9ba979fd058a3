/*
 * Stand-in for the Google Play Store's in-app billing service (API 3, the IInAppBillingService that
 * com.android.vending serves). This store sells nothing: it answers unpaid. No product is owned and
 * a buy request is refused, so a purchase never completes. Only a test's own call to markOwned can
 * mark a product bought, with the purchase data and the signature the app checks.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class IInAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static final IInAppBillingService store = new IInAppBillingService();
    private static final ArrayList<String> owned = new ArrayList<String>();
    private static final ArrayList<String> ownedData = new ArrayList<String>();
    private static final ArrayList<String> ownedSignatures = new ArrayList<String>();

    /** The connection the app gets when it binds the billing service. */
    public static IInAppBillingService bind(Context context) {
        return store;
    }

    /** For tests only: the account now owns this product. */
    public static void markOwned(String sku, String purchaseData, String signature) {
        synchronized (owned) {
            owned.add(sku);
            ownedData.add(purchaseData);
            ownedSignatures.add(signature);
        }
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? BILLING_RESPONSE_RESULT_OK
                : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        synchronized (owned) {
            // Type and continuation token are ignored: all owned products come in one page,
            // without INAPP_CONTINUATION_TOKEN.
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
        }
        return result;
    }

    /** No product is for sale here, so no buy intent is given. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        return result;
    }
}
