/*
 * Stand-in for the e-services server (mobile-submission API) that EdeService, CargoService and
 * ExtendService call: issues server tokens with an expiry, checks token, expiry and a rising nonce
 * on every call, serves the reference codes, configs and addresses from its own data file
 * (stubs/data/eservices-data.json; translated code types in EN, MS and ZH) changed since the
 * client's lastUpdated, keeps cargo vehicle applications in its own store and hands out extend
 * (hand-over) URLs. The legacy EDEInterface calls stop at the app's trust set-up and are not served.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EservicesServer {

    public static final int OK = 0;
    public static final int INVALID_TOKEN = 1;
    public static final int INVALID_NONCE = 2;
    public static final int BAD_REQUEST = 3;
    public static final int INVALID_PERMIT = 4;
    public static final int NOT_FOUND = 5;

    private static final String API = "/sgac-services/mobile-submission/";
    private static final String EXTEND = "/sgac-services/extend/";
    private static final String[] LANGUAGES = {"EN", "MS", "ZH"};
    private static final ZoneId SERVER_ZONE = ZoneId.of("Asia/Singapore");

    private final int port;
    private final JsonObject data;
    private final long tokenValidityMillis;
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> applications = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> handovers = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Long> lastUpdatedAsked = new ConcurrentHashMap<>();
    private int nextApplicationId = 100001;

    private static final class Token {
        final long expiry;
        int lastNonce = -1;

        Token(long expiry) {
            this.expiry = expiry;
        }
    }

    private EservicesServer(int port) throws IOException {
        this.port = port;
        try (Reader reader = Files.newBufferedReader(StandInHttps.dataFile("eservices-data.json").toPath())) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        tokenValidityMillis = data.get("tokenValidityMinutes").getAsLong() * 60_000L;
    }

    /** Starts serving on 127.0.0.1:port (443 for the host names the app names). */
    public static EservicesServer start(int port) throws IOException {
        EservicesServer server = new EservicesServer(port);
        Map<String, HttpHandler> handlers = new LinkedHashMap<>();
        handlers.put(API, server::handle);
        handlers.put(EXTEND, server::showHandover);
        StandInHttps.mount(port, handlers);
        return server;
    }

    public void stop() {
        StandInHttps.unmount(port, List.of(API, EXTEND));
    }

    /** Names of the calls answered so far, in order (e.g. "getServerToken"). */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The lastUpdated (epoch ms, null if absent) the client last sent for a download call. */
    public Long lastUpdatedAsked(String call) {
        return lastUpdatedAsked.get(call);
    }

    /** Ends a token before its time, as the server does when it drops a session. */
    public void revokeTokens() {
        tokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(API.length());
        JsonObject request;
        try {
            request = StandInHttps.readJson(exchange).getAsJsonObject();
        } catch (RuntimeException e) {
            StandInHttps.send(exchange, 400, "application/json", result(BAD_REQUEST, "Malformed request").toString());
            return;
        }
        calls.add(call);
        JsonObject answer;
        if (call.equals("getServerToken")) {
            answer = issueToken(request);
        } else {
            String tokenError = checkToken(request);
            if (tokenError != null) {
                answer = result(tokenError.startsWith("Invalid cnonce") ? INVALID_NONCE : INVALID_TOKEN, tokenError);
            } else {
                switch (call) {
                    case "downloadConfigs":
                        answer = download(call, request, "configs", "edeConfigs", this::configRow);
                        break;
                    case "downloadAddress":
                        answer = download(call, request, "addresses", "edeAddresses", this::addressRow);
                        break;
                    case "downloadCodes":
                        answer = downloadCodes(request);
                        break;
                    case "submitNccCargo":
                        answer = submitCargo(request.getAsJsonObject("declaration"));
                        break;
                    case "retrieveNccCargo":
                        answer = retrieveCargo(request.getAsJsonObject("declaration"));
                        break;
                    case "getExtendUrl":
                        answer = extendUrl(exchange, request);
                        break;
                    default:
                        StandInHttps.send(exchange, 404, "application/json", result(NOT_FOUND, "No such service").toString());
                        return;
                }
            }
        }
        StandInHttps.send(exchange, 200, "application/json", answer.toString());
    }

    private JsonObject issueToken(JsonObject request) {
        if (!request.has("uniqueKey") || !request.has("gmt")) {
            return result(BAD_REQUEST, "uniqueKey and gmt are required");
        }
        String value = UUID.randomUUID().toString().replace("-", "");
        Token token = new Token(System.currentTimeMillis() + tokenValidityMillis);
        tokens.put(value, token);
        JsonObject answer = result(OK, null);
        answer.addProperty("serverToken", value);
        answer.addProperty("expiryDate", token.expiry);
        answer.addProperty("cnonce", 0);
        return answer;
    }

    /** Null when the token is known, unexpired, sent with its own expiry and a nonce above the last one. */
    private synchronized String checkToken(JsonObject request) {
        Token token = request.has("serverToken") ? tokens.get(request.get("serverToken").getAsString()) : null;
        if (token == null) {
            return "Invalid server token";
        }
        if (System.currentTimeMillis() > token.expiry) {
            tokens.values().remove(token);
            return "Server token has expired";
        }
        if (!request.has("expiryDate") || request.get("expiryDate").getAsLong() != token.expiry) {
            return "Invalid server token";
        }
        int nonce = request.has("cnonce") ? request.get("cnonce").getAsInt() : -1;
        if (nonce <= token.lastNonce) {
            return "Invalid cnonce";
        }
        token.lastNonce = nonce;
        return null;
    }

    private interface RowMapper {
        void add(JsonObject source, JsonArray target);
    }

    /** Rows of the data file changed at or after the client's lastUpdated; lastUpdated = now. */
    private JsonObject download(String call, JsonObject request, String section, String field, RowMapper mapper) {
        long since = request.has("lastUpdated") ? request.get("lastUpdated").getAsLong() : 0L;
        lastUpdatedAsked.put(call, request.has("lastUpdated") ? since : null);
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(section)) {
            if (updated(row.getAsJsonObject()) >= since) {
                mapper.add(row.getAsJsonObject(), rows);
            }
        }
        JsonObject answer = result(OK, null);
        answer.addProperty("lastUpdated", System.currentTimeMillis());
        answer.add(field, rows);
        return answer;
    }

    private JsonObject downloadCodes(JsonObject request) {
        JsonObject answer = download("downloadCodes", request, "codes", "edeCodes", this::codeRows);
        long since = request.has("lastUpdated") ? request.get("lastUpdated").getAsLong() : 0L;
        JsonArray relations = new JsonArray();
        for (JsonElement row : data.getAsJsonArray("relations")) {
            JsonObject relation = row.getAsJsonObject();
            if (updated(relation) >= since) {
                JsonObject out = new JsonObject();
                out.add("parentCode", relation.get("parentCode"));
                out.add("parentCodeType", relation.get("parentCodeType"));
                out.add("childCode", relation.get("childCode"));
                out.add("childCodeType", relation.get("childCodeType"));
                out.addProperty("effectiveDate", updated(relation));
                out.add("stat", relation.get("stat"));
                relations.add(out);
            }
        }
        answer.add("edeCodeRelations", relations);
        return answer;
    }

    private long updated(JsonObject row) {
        return (row.has("updated") ? row : data).get("updated").getAsLong();
    }

    private void configRow(JsonObject row, JsonArray rows) {
        JsonObject out = row.deepCopy();
        out.remove("updated");
        out.addProperty("effectiveDate", updated(row));
        rows.add(out);
    }

    private void addressRow(JsonObject row, JsonArray rows) {
        JsonObject out = row.deepCopy();
        out.remove("updated");
        rows.add(out);
    }

    /** A code whose codeDescr gives the three languages becomes one row per language type (TYP, TYP_MS, TYP_ZH). */
    private void codeRows(JsonObject row, JsonArray rows) {
        JsonElement descr = row.get("codeDescr");
        for (String language : LANGUAGES) {
            if (!descr.isJsonObject() && !language.equals("EN")) {
                break;
            }
            JsonObject out = new JsonObject();
            out.add("code", row.get("code"));
            out.add("codeDescr", descr.isJsonObject() ? descr.getAsJsonObject().get(language) : descr);
            String type = row.get("codeType").getAsString();
            out.addProperty("codeType", language.equals("EN") ? type : type + "_" + language);
            out.addProperty("effectiveDate", updated(row));
            out.add("stat", row.get("stat"));
            rows.add(out);
        }
    }

    private synchronized JsonObject submitCargo(JsonObject declaration) {
        if (declaration == null || !declaration.has("requestType") || !declaration.has("vehicleNumber")
                || !declaration.has("submittedBy") || !declaration.has("permitNumbers")) {
            return result(BAD_REQUEST, "Incomplete declaration");
        }
        String type = declaration.get("requestType").getAsString();
        JsonElement idElement = declaration.get("applicationId");
        Integer applicationId = idElement == null || idElement.isJsonNull() ? null : idElement.getAsInt();
        JsonObject existing = applicationId == null ? null : applications.get(applicationId);
        if (!type.equals("VHCINF_NEW") && (existing == null || existing.get("cancelled").getAsBoolean())) {
            return result(NOT_FOUND, "Application " + applicationId + " not found");
        }
        if (type.equals("VHCINF_CNL")) {
            existing.addProperty("cancelled", true);
            return cargoAnswer(OK, "Application " + applicationId + " cancelled", existing, existing.getAsJsonArray("permitNumbers"), "");
        }
        if (!type.equals("VHCINF_NEW") && !type.equals("VHCINF_AMEND")) {
            return result(BAD_REQUEST, "Unknown requestType " + type);
        }
        JsonArray permits = declaration.getAsJsonArray("permitNumbers");
        JsonArray rejected = new JsonArray();
        for (JsonElement permit : permits) {
            if (!permit.getAsString().matches("[A-Za-z0-9]{11}") || permitInUse(permit.getAsString(), applicationId)) {
                rejected.add(permit);
            }
        }
        if (permits.isEmpty() || rejected.size() > 0) {
            return cargoAnswer(INVALID_PERMIT, "Invalid permit number(s): " + rejected, existing != null ? existing : declaration, rejected, "Invalid Permit Number");
        }
        JsonObject application = existing != null ? existing : new JsonObject();
        if (existing == null) {
            application.addProperty("applicationId", nextApplicationId++);
            application.addProperty("cancelled", false);
            applications.put(application.get("applicationId").getAsInt(), application);
        }
        application.add("vehicleNumber", declaration.get("vehicleNumber"));
        application.add("submittedBy", declaration.get("submittedBy"));
        application.add("permitNumbers", permits);
        return cargoAnswer(OK, "Application " + application.get("applicationId").getAsInt()
                + (existing == null ? " submitted" : " amended"), application, permits, "");
    }

    /** An application made elsewhere (e.g. on the web form); returns its id. */
    public synchronized int addApplication(String vehicleNumber, String submittedBy, String... permitNumbers) {
        JsonObject declaration = new JsonObject();
        declaration.addProperty("requestType", "VHCINF_NEW");
        declaration.addProperty("vehicleNumber", vehicleNumber);
        declaration.addProperty("submittedBy", submittedBy);
        JsonArray permits = new JsonArray();
        for (String permit : permitNumbers) {
            permits.add(permit);
        }
        declaration.add("permitNumbers", permits);
        return submitCargo(declaration).getAsJsonObject("declaration").get("applicationId").getAsInt();
    }

    private boolean permitInUse(String permit, Integer applicationId) {
        for (JsonObject application : applications.values()) {
            if (!application.get("cancelled").getAsBoolean()
                    && !Integer.valueOf(application.get("applicationId").getAsInt()).equals(applicationId)
                    && application.getAsJsonArray("permitNumbers").contains(new JsonPrimitive(permit))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject cargoAnswer(int code, String message, JsonObject application, JsonArray permits, String error) {
        JsonObject out = new JsonObject();
        out.add("permitNumbers", permits);
        out.addProperty("applicationId", application.has("applicationId") && !application.get("applicationId").isJsonNull()
                ? application.get("applicationId").getAsInt() : 0);
        out.add("vehicleNumber", application.get("vehicleNumber"));
        out.add("submittedBy", application.get("submittedBy"));
        out.addProperty("responseDateTime", LocalDateTime.now(SERVER_ZONE).withNano(0).toString());
        out.addProperty("responseId", UUID.randomUUID().toString());
        out.addProperty("errorMessage", error);
        JsonObject answer = result(code, message);
        answer.add("declaration", out);
        return answer;
    }

    private JsonObject retrieveCargo(JsonObject declaration) {
        if (declaration == null || !declaration.has("requestId")) {
            return result(BAD_REQUEST, "Incomplete declaration");
        }
        JsonObject application = null;
        try {
            application = applications.get(Integer.parseInt(declaration.get("requestId").getAsString().trim()));
        } catch (NumberFormatException ignored) {
        }
        if (application == null || application.get("cancelled").getAsBoolean()) {
            return result(NOT_FOUND, "Application " + declaration.get("requestId").getAsString() + " not found");
        }
        JsonObject answer = cargoAnswer(OK, null, application, application.getAsJsonArray("permitNumbers"), "");
        answer.getAsJsonObject("declaration").remove("errorMessage");
        return answer;
    }

    private JsonObject extendUrl(HttpExchange exchange, JsonObject request) {
        if (!request.has("declaration") || !request.get("declaration").isJsonObject()) {
            return result(BAD_REQUEST, "No declaration");
        }
        String id = UUID.randomUUID().toString();
        handovers.put(id, request);
        String host = exchange.getRequestHeaders().getFirst("Host");
        JsonObject answer = result(OK, null);
        answer.addProperty("extendUrl", "https://" + host + EXTEND + id);
        return answer;
    }

    /** The hand-over page: the declaration's answers, for extending the stay. */
    private void showHandover(HttpExchange exchange) throws IOException {
        JsonObject handover = handovers.get(exchange.getRequestURI().getPath().substring(EXTEND.length()));
        if (handover == null) {
            StandInHttps.send(exchange, 404, "text/html", "<html><body>Unknown or used link</body></html>");
            return;
        }
        StringBuilder page = new StringBuilder("<html><body><h1>Extend stay</h1><dl>");
        if (handover.has("deno") && !handover.get("deno").isJsonNull()) {
            page.append("<dt>DE no</dt><dd>").append(escape(handover.get("deno").getAsString())).append("</dd>");
        }
        for (Map.Entry<String, JsonElement> answer : handover.getAsJsonObject("declaration").entrySet()) {
            page.append("<dt>").append(escape(answer.getKey())).append("</dt><dd>")
                    .append(escape(answer.getValue().getAsString())).append("</dd>");
        }
        StandInHttps.send(exchange, 200, "text/html", page.append("</dl></body></html>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        JsonArray messages = new JsonArray();
        if (message != null) {
            messages.add(message);
        }
        answer.add("resultMessages", messages);
        return answer;
    }
}
