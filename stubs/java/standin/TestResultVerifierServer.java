/*
 * Stand-in for the test-result (pre-departure test) verifier that AffinidiService calls: checks
 * the QR content it is sent - "<base64url payload>.<base64url HMAC-SHA256 of the payload>", signed
 * with the issuer key in stubs/data/verifier.properties - for signature, validity period and
 * revocation, and answers {status:{code,description}, body:{isCertValid, isCertRevoked,
 * credentialData:{covidTest:[...]}}, version}; status 1000 when the certificate verifies.
 * The payload is {"testType":..., "collectionDate":ISO offset date-time, "validUntil":ISO, "id":...};
 * qrContent(payload) signs one as the issuer does.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TestResultVerifierServer {

    public static final int VERIFIED = 1000;
    public static final int MALFORMED = 2001;
    public static final int BAD_SIGNATURE = 2002;
    public static final int NOT_VALID = 2003;

    private static final String PATH = "/api/verify";

    private final int port;
    private final Properties settings = new Properties();

    private TestResultVerifierServer(int port) throws IOException {
        this.port = port;
        try (InputStream in = Files.newInputStream(StandInHttps.dataFile("verifier.properties").toPath())) {
            settings.load(in);
        }
    }

    public static TestResultVerifierServer start(int port) throws IOException {
        TestResultVerifierServer server = new TestResultVerifierServer(port);
        StandInHttps.mount(port, Map.of(PATH, server::handle));
        return server;
    }

    public void stop() {
        StandInHttps.unmount(port, List.of(PATH));
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String qrContent = StandInHttps.readJson(exchange).getAsJsonObject().get("qrContent").getAsString();
            answer = verify(qrContent);
        } catch (RuntimeException e) {
            answer = status(MALFORMED, "QR content is not a test certificate");
        }
        StandInHttps.send(exchange, 200, "application/json", answer.toString());
    }

    private JsonObject verify(String qrContent) {
        String[] parts = qrContent.trim().split("\\.");
        if (parts.length != 2) {
            return status(MALFORMED, "QR content is not a test certificate");
        }
        byte[] payload = Base64.getUrlDecoder().decode(parts[0]);
        if (!MessageDigest.isEqual(sign(payload), Base64.getUrlDecoder().decode(parts[1]))) {
            return status(BAD_SIGNATURE, "Certificate signature is not valid");
        }
        JsonObject certificate = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        boolean valid = OffsetDateTime.now().isBefore(OffsetDateTime.parse(certificate.get("validUntil").getAsString()));
        boolean revoked = Arrays.asList(settings.getProperty("revoked", "").split(",")).contains(certificate.get("id").getAsString());

        JsonObject test = new JsonObject();
        test.add("testTypeSimplified", certificate.get("testType"));
        test.add("collectionDate", certificate.get("collectionDate"));
        JsonArray tests = new JsonArray();
        tests.add(test);
        JsonObject credentialData = new JsonObject();
        credentialData.add("covidTest", tests);
        JsonObject body = new JsonObject();
        body.addProperty("isCertValid", valid);
        body.addProperty("isCertRevoked", revoked);
        body.add("credentialData", credentialData);
        JsonObject answer = valid && !revoked ? status(VERIFIED, "Verified")
                : status(NOT_VALID, revoked ? "Certificate has been revoked" : "Certificate has expired");
        answer.add("body", body);
        return answer;
    }

    /** The QR content the issuer makes of a certificate payload. */
    public String qrContent(String payloadJson) {
        byte[] payload = payloadJson.getBytes(StandardCharsets.UTF_8);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString(payload) + "." + encoder.encodeToString(sign(payload));
    }

    private byte[] sign(byte[] payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(settings.getProperty("issuerKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(payload);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject status(int code, String description) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        answer.addProperty("version", settings.getProperty("version"));
        return answer;
    }
}
