/*
 * Stand-in for the app store page that AppVersionChecker reads: GET /store/apps/details?id=<package>
 * answers an HTML page whose itemprop="softwareVersion" element holds the version the store offers
 * for that package, from stubs/data/appstore.properties; unknown packages get 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class AppStoreServer {

    private static final String PATH = "/store/apps/details";

    private final int port;
    private final Properties versions = new Properties();

    private AppStoreServer(int port) throws IOException {
        this.port = port;
        try (InputStream in = Files.newInputStream(StandInHttps.dataFile("appstore.properties").toPath())) {
            versions.load(in);
        }
    }

    public static AppStoreServer start(int port) throws IOException {
        AppStoreServer server = new AppStoreServer(port);
        StandInHttps.mount(port, Map.of(PATH, server::handle));
        return server;
    }

    public void stop() {
        StandInHttps.unmount(port, List.of(PATH));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("id=")) {
                id = URLDecoder.decode(parameter.substring(3), StandardCharsets.UTF_8);
            }
        }
        String version = id == null ? null : versions.getProperty(id);
        if (version == null) {
            StandInHttps.send(exchange, 404, "text/html", "<html><body>We're sorry, the requested URL was not found.</body></html>");
            return;
        }
        StandInHttps.send(exchange, 200, "text/html", "<html><body><h1>" + id + "</h1>"
                + "<div>Current Version</div><span itemprop=\"softwareVersion\">" + version + "</span></body></html>");
    }
}
