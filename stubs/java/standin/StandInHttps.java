/*
 * Stand-in for the public HTTPS front of the outside servers the app calls (e-services, test-result
 * verifier, app store): one TLS listener per port on 127.0.0.1 that the stand-in servers share, with
 * the stand-in certificate (stubs/data/standin-server.p12). Host names reach it through the hosts
 * file stubs/hosts; clients trust it through stubs/data/standin-trust.p12.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class StandInHttps {

    private static final char[] SERVER_KEY_PASS = "standin-server".toCharArray();
    private static final Map<Integer, HttpsServer> SERVERS = new HashMap<>();
    private static final Map<Integer, Integer> USERS = new HashMap<>();
    private static final Map<Integer, ExecutorService> EXECUTORS = new HashMap<>();

    private StandInHttps() {
    }

    /** The stubs/data directory: -Dstubs.dir, else the first stubs/ found from the working directory up. */
    static File dataFile(String name) {
        String configured = System.getProperty("stubs.dir");
        File dir = configured != null ? new File(configured) : new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (configured == null && dir != null && !new File(dir, "stubs/data").isDirectory()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            throw new IllegalStateException("stubs/data not found; set -Dstubs.dir");
        }
        return new File(configured != null ? dir : new File(dir, "stubs"), "data/" + name);
    }

    static synchronized void mount(int port, Map<String, HttpHandler> handlers) throws IOException {
        HttpsServer server = SERVERS.get(port);
        if (server == null) {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stand-in-https-" + port);
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            server.start();
            SERVERS.put(port, server);
            EXECUTORS.put(port, executor);
        }
        for (Map.Entry<String, HttpHandler> handler : handlers.entrySet()) {
            server.createContext(handler.getKey(), handler.getValue());
        }
        USERS.merge(port, 1, Integer::sum);
    }

    static synchronized void unmount(int port, Iterable<String> paths) {
        HttpsServer server = SERVERS.get(port);
        if (server == null) {
            return;
        }
        for (String path : paths) {
            server.removeContext(path);
        }
        if (USERS.merge(port, -1, Integer::sum) <= 0) {
            server.stop(0);
            EXECUTORS.remove(port).shutdownNow();
            SERVERS.remove(port);
            USERS.remove(port);
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(dataFile("standin-server.p12"))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, SERVER_KEY_PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, SERVER_KEY_PASS);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The request body as JSON; a form body "param=<json>" (the legacy clients) is read too. */
    static JsonElement readJson(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("param=")) {
            body = body.substring("param=".length());
            if (!body.startsWith("{") && !body.startsWith("[")) {
                body = URLDecoder.decode(body, StandardCharsets.UTF_8);
            }
        }
        return JsonParser.parseString(body.isEmpty() ? "{}" : body);
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
