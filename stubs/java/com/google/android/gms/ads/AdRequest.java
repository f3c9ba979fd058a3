/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), only the members this
 * app uses. No advert is ever served: every request ends with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
