// Stand-in for the app maker's ad server, not the real one: a JDK HttpServer on this machine that
// serves the files of stubs/adserver, with the text ${server} in .json files replaced by its own
// base URL. Tests and the start point AppSettings' URLs at it.
package photo.video.tool.editor.voicedialer.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import photo.video.tool.editor.voicedialer.SplashExit.global.AppSettings;

public class AdServerStub {

    // Kept in a system property so that the server starts once per JVM, whichever class loader
    // (Robolectric sandbox) asks.
    private static final String BASE_PROPERTY = "voicedialer.adserverstub.base";

    /** Starts the server once (later calls return the same base URL) and returns "http://127.0.0.1:<port>/". */
    public static synchronized String start() {
        String base = System.getProperty(BASE_PROPERTY);
        if (base != null) {
            return base;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Path dir = Paths.get("stubs", "adserver").toAbsolutePath().normalize();
            server.createContext("/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring(1);
                Path file = dir.resolve(name).normalize();
                if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file);
                String type = "text/html; charset=utf-8";
                if (name.endsWith(".json")) {
                    type = "application/json; charset=utf-8";
                    body = new String(body, StandardCharsets.UTF_8).replace("${server}", url)
                            .getBytes(StandardCharsets.UTF_8);
                } else if (name.endsWith(".png")) {
                    type = "image/png";
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            System.setProperty(BASE_PROPERTY, url);
            return url;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the ad server URLs of AppSettings at the server with this base URL (ending in "/"). */
    public static void pointAppSettingsAt(String base) {
        AppSettings.serverUrl = base;
        AppSettings.primaryDataUrl = base + "splash_primary.json";
        AppSettings.fallbackDataUrl = base + "splash_fallback.json";
        AppSettings.skipDataUrl = base + "skip.json";
        AppSettings.publisherAdsUrl = base + "publisher_ads.json";
        AppSettings.exitDataUrl = base + "exit.json";
        AppSettings.privacyPolicyUrl = base + "privacy.html";
    }
}
