/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), only the
 * members this app uses. No advert is ever served: every request ends with AdError.NO_FILL.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
