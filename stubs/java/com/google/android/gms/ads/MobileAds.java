/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), only the members this
 * app uses. No advert is ever served: every request ends with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public class MobileAds {
    private static float appVolume = 1f;

    /** Volume of video adverts, 0 to 1. */
    public static void setAppVolume(float volume) {
        // Stored, never applied: no advert plays here.
        appVolume = volume;
    }
}
