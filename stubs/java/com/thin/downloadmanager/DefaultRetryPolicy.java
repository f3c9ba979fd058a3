/*
 * Stand-in for ThinDownloadManager's DefaultRetryPolicy (com.thin.downloadmanager): how many times
 * a failed download is tried again.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int retries;

    public DefaultRetryPolicy() {
        this.retries = 1;
    }
}
