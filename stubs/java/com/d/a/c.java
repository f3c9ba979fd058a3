/*
 * Stand-in for ThinDownloadManager's DownloadRequest, under the obfuscated names the app calls
 * (com.d.a.c, its Priority enum c.a_2): the source URI, where to save it, retry policy, priority and
 * status listener of one download.
 */
package com.d.a;

import android.net.Uri;

public class c {
    public enum a_2 {LOW, NORMAL, HIGH}

    final Uri uri;
    Uri destination;
    com.d.a.a_2 retryPolicy = new com.d.a.a_2();
    a_2 priority = a_2.NORMAL;
    f listener;

    public c(Uri uri) {
        this.uri = uri;
    }

    /** setRetryPolicy */
    public c a(com.d.a.a_2 policy) {
        this.retryPolicy = policy;
        return this;
    }

    /** setDestinationURI */
    public c a(Uri destination) {
        this.destination = destination;
        return this;
    }

    /** setPriority */
    public c a(a_2 priority) {
        this.priority = priority;
        return this;
    }

    /** setStatusListener */
    public c a(f listener) {
        this.listener = listener;
        return this;
    }
}
