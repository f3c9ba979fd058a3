package com.android.iab;

/**
 * Results of the in-app billing calls made through com.common.tool.BillingHelper, delivered on the
 * main thread.
 */
public interface GoogleIABListener {
    void initIABCall(boolean success);

    void queryProductsCall(boolean success, String message);

    void buyProductCall(boolean success, String message);

    void destroyOrderCall(boolean success, String message);
}
