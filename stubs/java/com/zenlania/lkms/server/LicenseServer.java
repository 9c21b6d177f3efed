// Stand-in for the LKMS licence server. It runs on this machine (127.0.0.1) and has no profiles,
// API keys or licences, so it refuses every request the licence client makes, answering in the
// server's error shape: HTTP status and JSON {"code": <ErrorCode name>, "message": <text>}.
// The client reaches it through the server URL it is given (e.g. http://127.0.0.1:<port>/).
// Run alone: java ... com.zenlania.lkms.server.LicenseServer <port>
package com.zenlania.lkms.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenlania.lkms.shared.dto.ErrorCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    private final HttpServer server;

    private LicenseServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static LicenseServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LicenseServer::handle);
        server.start();
        return new LicenseServer(server);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) {
                // the request is read fully; its content names nothing this server holds
            }
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        ErrorCode refusal;
        if (method.equals("POST") && path.matches("/v3/licenses/?")) {
            refusal = ErrorCode.PROFILE_NOT_FOUND;          // V3 create: apiKey + profileId
        } else if (method.equals("GET") && path.matches("/v\\d+/activationData/?")) {
            refusal = ErrorCode.PROFILE_NOT_FOUND;          // activation data for a profile
        } else if (method.equals("POST") && path.matches("/v\\d+/licenses/?")) {
            refusal = ErrorCode.PROFILE_NOT_FOUND;          // init: activation request of a profile
        } else if (method.equals("PUT") && path.matches("/v\\d+/licenses/[^/]+")) {
            refusal = ErrorCode.LICENSE_NOT_FOUND;          // activate a licence by id
        } else {
            refusal = ErrorCode.NOT_FOUND;
        }
        byte[] answer = ("{\"code\":\"" + refusal.name() + "\",\"message\":\"" + refusal.getMessage() + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(refusal.getStatus(), answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        LicenseServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("LKMS licence server stand-in at " + server.getUrl());
    }
}
