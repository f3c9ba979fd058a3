/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager): add(request) downloads the
 * request's URI over HTTP on a worker thread into its destination file, and reports progress,
 * completion or failure to its listener on the main thread.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Starts the download and returns its id. */
    public int add(final DownloadRequest request) {
        final int id = ids.incrementAndGet();
        // A new thread per request, priority ignored; the library queues requests by priority for
        // its dispatcher threads.
        new Thread(() -> {
            Exception error = null;
            for (int attempt = 0; attempt <= request.retryPolicy.retries; attempt++) {
                try {
                    download(request);
                    post(() -> {
                        if (request.listener != null) request.listener.onDownloadComplete(request);
                    });
                    return;
                } catch (Exception e) {
                    error = e;
                }
            }
            final String message = String.valueOf(error);
            post(() -> {
                // Always code 1 here; the library reports distinct error codes.
                if (request.listener != null) request.listener.onDownloadFailed(request, 1, message);
            });
        }, "ThinDownload-" + id).start();
        return id;
    }

    private void download(final DownloadRequest request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            final long total = connection.getContentLengthLong();
            File file = new File(request.destination.getPath());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long downloaded = done;
                    post(() -> {
                        if (request.listener != null) request.listener.onProgress(request, total, downloaded,
                                total > 0 ? (int) (downloaded * 100 / total) : 0);
                    });
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
