/*
 * Stand-in for ThinDownloadManager's DefaultRetryPolicy (com.thin.downloadmanager), under the
 * obfuscated name the app calls (com.d.a.a_2): how many times a failed download is tried again.
 */
package com.d.a;

public class a_2 {
    final int retries;

    public a_2() {
        this.retries = 1;
    }
}
