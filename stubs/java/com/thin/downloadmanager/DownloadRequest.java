/*
 * Stand-in for ThinDownloadManager's DownloadRequest (com.thin.downloadmanager): the source URI,
 * where to save it, retry policy, priority and status listener of one download.
 */
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority {LOW, MEDIUM, HIGH}

    final Uri uri;
    Uri destination;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    Priority priority = Priority.MEDIUM;
    DownloadStatusListenerV1 listener;

    public DownloadRequest(Uri uri) {
        // Any scheme is accepted; the library rejects URIs that are not HTTP(S).
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy policy) {
        this.retryPolicy = policy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }
}
