/*
 * Stand-in for ThinDownloadManager's DownloadStatusListenerV1, under the obfuscated name the app
 * calls (com.d.a.f). Its methods arrive on the main thread.
 */
package com.d.a;

public interface f {
    void onDownloadComplete(c request);

    void onDownloadFailed(c request, int errorCode, String errorMessage);

    void onProgress(c request, long totalBytes, long downloadedBytes, int progress);
}
