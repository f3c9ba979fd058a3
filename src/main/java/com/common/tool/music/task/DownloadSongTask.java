package com.common.tool.music.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.common.tool.music.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a song file (and its picture, if any) into FileUtil.getMusicDir(). onPrepare runs
 * first, then the download on a worker thread, then onExecuteSuccess or onExecuteFail on the UI
 * thread.
 */
public abstract class DownloadSongTask extends AsyncTask<Void, Void, Exception> {
    private final Activity activity;
    private final String title;
    private final String link;
    private final String picUrl;

    public DownloadSongTask(Activity activity, String title, String link, String picUrl) {
        this.activity = activity;
        this.title = title;
        this.link = link;
        this.picUrl = picUrl;
    }

    public abstract void onPrepare();

    public abstract void onExecuteSuccess(Void aVoid);

    public abstract void onExecuteFail(Exception e);

    @Override
    protected void onPreExecute() {
        onPrepare();
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            File dir = new File(FileUtil.getMusicDir());
            // mkdirs returns false when the folder already exists; a real failure surfaces when
            // the file is opened.
            dir.mkdirs();
            // No artist is passed, so the file is named "<title>.mp3".
            save(link, new File(dir, FileUtil.getMp3FileName(null, title)));
            // The picture is skipped when picUrl is null or empty.
            if (!TextUtils.isEmpty(picUrl)) {
                save(picUrl, new File(dir, title + ".jpg"));
            }
            return null;
        } catch (Exception e) {
            // The failure is returned, not thrown, so onPostExecute can report it on the UI
            // thread.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        // No callback runs once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (e == null) {
            onExecuteSuccess(null);
        } else {
            onExecuteFail(e);
        }
    }

    private static void save(String url, File file) throws Exception {
        // Both streams close even when a read or write fails.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
