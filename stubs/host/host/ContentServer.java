/*
 * Stand-in for the app's content servers (video, wallpaper, ringtone, music and weather data):
 * a static file server on 127.0.0.1 over the folder stubs/content/, on the port that
 * stubs/jni/jni-settings.properties names (the same settings the JniUtils stand-in hands the app).
 * A request for /a/b returns the file stubs/content/a/b; a query string is ignored.
 * The host driver and the tests start it in-process with ContentServer.start(), once per JVM: each
 * Robolectric sandbox loads this class anew, so the running server is recorded in a system property.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Properties;

public final class ContentServer {

    private ContentServer() {
    }

    private static final String RUNNING = "host.content.server.port";

    /** Starts the server once per JVM; later calls do nothing. Returns its port. */
    public static int start() throws IOException {
        synchronized (System.class) {
            if (System.getProperty(RUNNING) == null) {
                System.setProperty(RUNNING, String.valueOf(serve()));
            }
            return Integer.parseInt(System.getProperty(RUNNING));
        }
    }

    private static int serve() throws IOException {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(root("stubs/jni/jni-settings.properties"))) {
            settings.load(in);
        }
        int port = Integer.parseInt(settings.getProperty("port").trim());
        final File content = root("stubs/content");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            File file = new File(content, path).getCanonicalFile();
            if (!file.getPath().startsWith(content.getCanonicalPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            } else {
                String type = Files.probeContentType(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    private static File root(String path) {
        return new File(System.getProperty("user.dir"), path);
    }
}
