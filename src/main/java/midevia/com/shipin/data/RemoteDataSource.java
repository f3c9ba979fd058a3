package midevia.com.shipin.data;

import android.os.Handler;
import android.os.Looper;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.LiveWallpaper;

/**
 * The browser's lists: built-in defaults used until a fetch has been cached, and fetches of the
 * current lists from the content server (URLs from JniUtils), read on a worker thread and handed
 * to the callback on the main thread.
 */
public class RemoteDataSource {

    public static String defaultLiveWallpapers = "[{\"title\":\"Nature\",\"icon\":\"s1\",\"type\":\"live\",\"items\":[\"l1\",\"l2\"]},"
            + "{\"title\":\"Calm\",\"icon\":\"s2\",\"type\":\"static\",\"items\":[\"s1\",\"s2\"]}]";

    public static String defaultUhdWallpapers = "{\"items\":[{\"name\":\"Abstract\",\"icon\":\"c1.png\",\"items\":\"w1.png w2.png\"},"
            + "{\"name\":\"Nature\",\"icon\":\"c2.png\",\"items\":\"w3.png w4.png\"}]}";

    public static String defaultEdgeRings = "{\"items\":[{\"name\":\"all\",\"icon\":\"r_all\",\"items\":\"r1#1200#Morning_Bell.mp3 r2#2500000#Soft_Chime.mp3\"},"
            + "{\"name\":\"classical\",\"icon\":\"r_classical\",\"items\":\"r1#1200#Morning_Bell.mp3\"}]}";

    public static String defaultEdgeNotifications = "{\"items\":[{\"name\":\"all\",\"icon\":\"n_all\",\"items\":\"n1#800#Short_Ping.mp3 n2#4300#Double_Tap.mp3\"},"
            + "{\"name\":\"message_tones\",\"icon\":\"n_message\",\"items\":\"n2#4300#Double_Tap.mp3\"}]}";

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void fetchLiveWallpapers(DataCallback<List<LiveWallpaper>> callback) {
        fetch(JniUtils::getLiveWallpaperURL, new TypeToken<List<LiveWallpaper>>() {
        }.getType(), callback);
    }

    public static void fetchUhdWallpapers(DataCallback<Categorys> callback) {
        fetch(JniUtils::getUhdURL, Categorys.class, callback);
    }

    public static void fetchEdgeRings(DataCallback<Categorys> callback) {
        fetch(JniUtils::getRingURL, Categorys.class, callback);
    }

    public static void fetchEdgeNotifications(DataCallback<Categorys> callback) {
        fetch(JniUtils::getNotificationURL, Categorys.class, callback);
    }

    public static void fetchVideoCategorys(DataCallback<Categorys> callback) {
        fetch(JniUtils::getVideoURL, Categorys.class, callback);
    }

    /** The wallpaper themes: name = theme id, icon and items = image URLs. */
    public static void fetchThemes(DataCallback<Categorys> callback) {
        fetch(JniUtils::getThemeUrl, Categorys.class, callback);
    }

    private static <T> void fetch(final Callable<String> url, final Type type, final DataCallback<T> callback) {
        new Thread(() -> {
            try {
                final T data = new Gson().fromJson(read(url.call()), type);
                main.post(() -> callback.onSuccess(data));
            } catch (final Throwable e) {
                main.post(() -> callback.onFail(e instanceof Exception ? (Exception) e : new Exception(e)));
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
