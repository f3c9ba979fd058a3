/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), only the
 * members this app uses. No advert is ever served: every request ends with AdError.NO_FILL.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final String errorMessage;

    /**
     * The code is dropped here; the SDK's getErrorCode returns it.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
