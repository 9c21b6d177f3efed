/*
 * Talks to a remote declaration service over HTTPS, trusting only certificates that chain to a
 * bundled BKS trust store. It fetches a server token, submits or updates declarations, posts
 * click-tracking events and reads a broadcast message. getEdeServerToken should run first, because
 * the submit and update calls read serverToken, expiryDate and cnonce from the "account_data"
 * preferences it writes, and each of those calls increments cnonce and stores it back. Each public
 * entry method stores its context, type and declarations in fields and then calls a perform
 * method. That method builds the TLS context through getTrustManagerFactory, posts the body and
 * returns the response text. Exceptions are swallowed, so callers see an empty or partial string,
 * or null.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.utils.STBugFilter;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-call state in fields, so a single instance should not run two requests at once: a
 * second call overwrites context, pref, type and the declarations the first request is still
 * reading.
 */
public class EDEInterface {
    /**
     * Singleton provider, used here only to obtain the trust store passphrase in
     * getTrustManagerFactory.
     */
    private final ContentProviderManager contentProviderManager;
    /**
     * Assigned by the entry methods. performSubmitIndvDec and performUpdateIndvDec read it
     * directly, so calling them before an entry method throws a NullPointerException inside their
     * try, and they return "".
     */
    private SharedPreferences pref = null;
    /**
     * Required by getTrustManagerFactory to open the raw keystore resource; every request fails
     * and returns an empty or null result while it is null.
     */
    private Context context = null;
    /**
     * Sent as submitTyp by the submit and update bodies; the tracking call receives it as a
     * parameter and sends it as actionName.
     */
    private String type;
    /**
     * Set by postSubmitEDE and edited in place by performSubmitIndvDec, so the caller's array is
     * left with the removed fields and rewritten answers.
     */
    private JSONArray declarationObjects;
    /**
     * Set by postUpdateEDE; performUpdateIndvDec edits this same object in place, just as it does
     * for the submit array.
     */
    private JSONObject updateDeclarationObjects;

    /**
     * Starts with no declarations, so the perform methods find null until the matching entry
     * method has set them.
     */
    public EDEInterface() {
        contentProviderManager = ContentProviderManager.getInstance();
        declarationObjects = null;
        updateDeclarationObjects = null;
    }
    /**
     * Requests a server token and records the token, its expiry, the result code and a reset nonce
     * in preferences. On an empty response it stores placeholder values instead.
     */
    public void getEdeServerToken(Context context) {

        // Replaces the process-wide default cookie handler on every call, so later connections in
        // the process share one fresh store that accepts cookies from any host.
        CookieHandler.setDefault( new CookieManager( null, CookiePolicy.ACCEPT_ALL ) );

        this.context = context;

        // The same preferences file is read by the submit and update requests, which is how the
        // token reaches them.
        pref = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);

        String jsonService = "";

        try {
                // Any exception thrown here leaves jsonService as "", which selects the
                // placeholder branch below.
                jsonService = performGetServerTokenPostCall("https://eservices.agency.example/sgac-services/mobile-submission/getServerToken", pref,
                        new HashMap<String, String>() {
                            private static final long serialVersionUID = 1L;
                            {
                                put("Accept", "application/json");
                                put("Content-Type", "application/json");
                            }
                        });
        } catch(Exception ex) {}

        // A non-empty body that is not JSON, or lacks any of the three keys, throws JSONException
        // before the editor is created. In that case nothing is written and the previous token
        // values stay in place.
        if (!jsonService.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonService);

                String expiryDate = jsonObject.getString("expiryDate");

                String resultCode = jsonObject.getString("resultCode");

                String serverToken = jsonObject.getString("serverToken");

                // applying data and commit
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("serverToken", serverToken);
                editor.putString("expiryDate", expiryDate);
                editor.putString("resultCode", resultCode);
                // Resets the nonce with each new token, so the next submit or update sends cnonce
                // 1.
                editor.putInt("cnonce", 0);
                editor.commit();
            } catch (JSONException ex) {
            }
        } else {
            // no token received: store placeholder values
            SharedPreferences.Editor editor = pref.edit();
            // Storing a null string clears the token. Later requests then omit serverToken from
            // their JSON, because putting a null value into an Android JSONObject removes the key.
            // A resultCode of "-1" distinguishes this branch from a parsed response.
            editor.putString("serverToken", null);
            editor.putString("expiryDate", "1523605180169");
            editor.putString("resultCode", "-1");
            editor.putInt("cnonce", 0);
            editor.commit();
        }
    }

    /**
     * Posts gmt, uniqueKey and ipAddr as the form field "param". A 307 answer is handled by
     * reposting with that response's cookies. Returns the response body with each line followed by
     * "\n", or "" when the retry does not return 200.
     */
    public String performGetServerTokenPostCall(String requestURL, SharedPreferences pref,
                                                HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        String responseHeader = "";
        HttpsURLConnection conn = null;
        try {
            url = new URL(requestURL);

            //----------------SSL------------
            TrustManagerFactory tmf = getTrustManagerFactory();

            // Trust managers come from the bundled store only; passing null for the key managers
            // means no client certificate is offered.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, tmf.getTrustManagers(), null);

            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslcontext.getSocketFactory());
            //----------------SSL------------

            conn.setReadTimeout(10000);
            // These 10-second timeouts apply to the first request only; the retry sets its own
            // values again.
            conn.setConnectTimeout(10000);

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(true);

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Keep-Alive", "header");
            // The body is the literal text param= followed by the JSON, for example
            // param={"gmt":"+8","uniqueKey":...,"ipAddr":...}, sent without percent-encoding.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gmt", "+8");
            jsonObject.put("uniqueKey", UtilityFunctions.uniqueId());
            jsonObject.put("ipAddr", UtilityFunctions.getIPAddress(true));

            String postDataString = "param" + "=" + jsonObject.toString();
            byte[] postDataBytes = jsonObject.toString().getBytes("UTF-8");

            // Writes the string with the default charset, which is UTF-8 on Android.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(postDataString);
            wr.flush();
            wr.close();

            // For a status of 400 or more, getInputStream throws, the catch is taken and the
            // method returns "". Lines are rejoined, each with "\n" appended.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();

            response = sb.toString();

            // Read after the body has been consumed; only a 307 status changes the flow below.
            int responseCode=conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();

            // 307 Temporary Redirect: repeat the request with the cookies received
            if (responseCode==307) {
                String location = conn.getHeaderField("Location");
                // Uses a local cookie store separate from the default handler, and keeps only the
                // first cookie that HttpCookie.parse yields for each Set-Cookie header.
                CookieManager cookieManager = new CookieManager();
                responseHeader="";
                List<String> cookiesHeader = conn.getHeaderFields().get("Set-Cookie");
                if(cookiesHeader != null)
                {
                    for (String cookie : cookiesHeader)
                    {
                        // A malformed header makes HttpCookie.parse throw
                        // IllegalArgumentException. The outer catch then returns the body of the
                        // first response.
                        cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
                // The first connection is closed before a new one is opened; the settings below
                // must be applied again because they belong to each connection object.
                conn.disconnect();

                conn=(HttpsURLConnection)url.openConnection();
                // Cookies are joined with ";" after HttpCookie.toString, so two cookies a=1 and
                // b=2 give the header value a=1;b=2. With no cookies, the header is left out.
                if(cookieManager.getCookieStore().getCookies().size() > 0)
                {
                    // send the cookies from the redirect response back
                    conn.setRequestProperty("Cookie", TextUtils.join(";",  cookieManager.getCookieStore().getCookies()));
                }
                conn.setSSLSocketFactory(sslcontext.getSocketFactory());

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(true);

                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Keep-Alive", "header");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(postDataString);
                wr.flush();
                wr.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                reader.close();

                // The retry's body becomes the provisional result, with each line again ending in
                // "\n".
                responseHeader = sb.toString();
                response = responseHeader;

                responseCode=conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
                // Any status other than 200 clears the result, so a failed retry returns "". On
                // 200 the stream is read once more and whatever it yields is appended without line
                // breaks.
                if (responseCode==HttpsURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String read;
                    while ((read = reader.readLine()) != null) {
                        response += read;
                    }
                    reader.close();
                } else {
                    response = "";
                }

                conn.disconnect();
            } else {
                // Without a redirect, the first body is returned whatever the status, provided it
                // was below 400.
                conn.disconnect();
            }
        } catch (Exception ex) {
            // keep whatever was read before the failure
        } finally {
            // Runs on every path, including after an exception, so the connection is released even
            // when the body read failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Loads the raw-resource trust store as BKS, the Bouncy Castle format Android supports,
     * unlocks it with a passphrase from the content provider and returns a factory holding that
     * store. The checked exceptions propagate to the callers, whose generic catch turns them into
     * an empty or null result.
     */
    private TrustManagerFactory getTrustManagerFactory() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {

        KeyStore trustStore;

        // Try-with-resources closes the resource stream even when loading fails.
        try (InputStream trustStoreStream = context.getResources().openRawResource(R.raw.eservices_keystore)) {

            KeyStore.getDefaultType();
            trustStore = KeyStore.getInstance("BKS");

            // If the provider returns null, toCharArray throws and the calling request ends with
            // its empty result.
            String passphrase = contentProviderManager.getDecodedKeystorePass(context, "CERT_KEYSTORE");
            trustStore.load(trustStoreStream, passphrase.toCharArray());

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // Initialised with this store, the factory's managers accept only server chains that
            // end at certificates stored in it.
            tmf.init(trustStore);

            return tmf;
        }
    }

    /**
     * Submits the given declarations and maps the reply to SubmitEdeResponse. Returns null when
     * the reply is empty or cannot be parsed.
     */
    public SubmitEdeResponse postSubmitEDE(Context context, JSONArray declarationObjects, String type) {
        STBugFilter.catchBugs(declarationObjects);

        // Stored in fields because performSubmitIndvDec reads declarations, context, type and pref
        // from them rather than from its parameters.
        this.declarationObjects = declarationObjects;
        this.context = context;
        this.type = type;

        pref = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);

        String jsonService = "";

        try {
                jsonService = performSubmitIndvDec("https://eservices.agency.example/sgac-services/mobile-submission/submitEde",
                        new HashMap<String, String>() {
                            private static final long serialVersionUID = 1L;
                            {
                                put("Accept", "application/json");
                                put("Content-Type", "application/json");
                            }
                        });
        } catch(Exception ex) {}

        SubmitEdeResponse submitEdeResponse = null;
        // Parsing with JSONObject first rejects non-JSON text before Gson runs; any exception in
        // either step leaves the result null.
        if (!jsonService.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonService);

                Gson gson = new Gson();
                submitEdeResponse = gson.fromJson(jsonService, SubmitEdeResponse.class);
            } catch (Exception ex) {
            }
        }

        return submitEdeResponse;
    }

    /**
     * Builds the submit envelope from the stored token, an incremented nonce and the stored
     * declarations, rewrites each declaration, persists the nonce and posts the envelope. Returns
     * the body with "\n" line endings, or "" on error or a non-200 status.
     */
    public String performSubmitIndvDec(String requestURL,
                                       HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        HttpsURLConnection conn = null;

        try {
            url = new URL(requestURL);

            //----------------SSL------------
            TrustManagerFactory tmf = getTrustManagerFactory();

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, tmf.getTrustManagers(), null);

            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslcontext.getSocketFactory());
            //----------------SSL------------

            conn.setReadTimeout(30000);
            // Submit, update and tracking requests allow 30 seconds, three times the token
            // request's limit.
            conn.setConnectTimeout(30000);

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // sample declarations; they are not sent
            JSONObject jsonObject0 = new JSONObject("{\"declarationId\":0" +
                                                    ",\"name\":\"Alex\"" +
                                                    ",\"sex\":\"F\"" +
                                                    ",\"dateOfBirth\":\"20180625\"" +
                                                    ",\"tdno\":\"J77\"" +
                                                    ",\"tdExpiryDate\":\"20180825\"" +
                                                    ",\"residenceCtry\":\"1636\"" +
                                                    ",\"residenceState\":\"4004\"" +
                                                    ",\"ResidenceCity\":\"ASA\"" +
                                                    ",\"ctryBirth\":\"AS\"" +
                                                    ",\"natcd\":\"ALB\"" +
                                                    ",\"contactNoCtry\":\"+65\"" +
                                                    ",\"contactNo\":\"123456\"" +
                                                    ",\"emailAddr\":\"user@mail.example\"" +
                                                    ",\"edaOn\":\"20180729\"" +
                                                    ",\"eddOn\":\"20180729\"" +
                                                    ",\"transportTyp\":\"L\"" +
                                                    ",\"vehicleType\":\"M\"" +
                                                    ",\"vehicleNo\":\"J77\"" +
                                                    ",\"accoTyp\":\"H\"" +
                                                    ",\"hotelCd\":\"S0297\"" +
                                                    ",\"lstCity\":\"ASA\"" +
                                                    ",\"nxtCity\":\"ASA\"" +
                                                    ",\"answers\":[{\"qnId\":\"1\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"3\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"4\",\"qnTyp\":\"S\",\"qnAns\":\"N\"}]}");

            JSONObject jsonObject1 = new JSONObject("{\"declarationId\":1" +
                                                    ",\"name\":\"Robin\"" +
                                                    ",\"sex\":\"F\"" +
                                                    ",\"dateOfBirth\":\"20180625\"" +
                                                    ",\"tdno\":\"J77\"" +
                                                    ",\"tdExpiryDate\":\"20180825\"" +
                                                    ",\"residenceCtry\":\"1636\"" +
                                                    ",\"residenceState\":\"4004\"" +
                                                    ",\"ResidenceCity\":\"ASA\"" +
                                                    ",\"ctryBirth\":\"AS\"" +
                                                    ",\"natcd\":\"ALB\"" +
                                                    ",\"contactNoCtry\":\"+65\"" +
                                                    ",\"contactNo\":\"123456\"" +
                                                    ",\"emailAddr\":\"user@mail.example\"" +
                                                    ",\"edaOn\":\"20180729\"" +
                                                    ",\"eddOn\":\"20180729\"" +
                                                    ",\"transportTyp\":\"L\"" +
                                                    ",\"vehicleType\":\"M\"" +
                                                    ",\"vehicleNo\":\"J77\"" +
                                                    ",\"accoTyp\":\"H\"" +
                                                    ",\"hotelCd\":\"S0297\"" +
                                                    ",\"lstCity\":\"ASA\"" +
                                                    ",\"nxtCity\":\"ASA\"" +
                                                    ",\"answers\":[{\"qnId\":\"1\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"3\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"4\",\"qnTyp\":\"S\",\"qnAns\":\"N\"}]}");

            JSONObject jsonObject2 = new JSONObject("{\"declarationId\":2" +
                                                    ",\"name\":\"Casey\"" +
                                                    ",\"sex\":\"F\"" +
                                                    ",\"dateOfBirth\":\"20180625\"" +
                                                    ",\"tdno\":\"J77\"" +
                                                    ",\"tdExpiryDate\":\"20180825\"" +
                                                    ",\"residenceCtry\":\"1639\"" +
                                                    ",\"residenceState\":\"4007\"" +
                                                    ",\"ResidenceCity\":\"BUE\"" +
                                                    ",\"ctryBirth\":\"AL\"" +
                                                    ",\"natcd\":\"USA\"" +
                                                    ",\"contactNoCtry\":\"+65\"" +
                                                    ",\"contactNo\":\"123456\"" +
                                                    ",\"emailAddr\":\"user@mail.example\"" +
                                                    ",\"edaOn\":\"20180729\"" +
                                                    ",\"eddOn\":\"20180729\"" +
                                                    ",\"transportTyp\":\"L\"" +
                                                    ",\"vehicleType\":\"M\"" +
                                                    ",\"vehicleNo\":\"J77\"" +
                                                    ",\"accoTyp\":\"H\"" +
                                                    ",\"hotelCd\":\"S0297\"" +
                                                    ",\"lstCity\":\"ASA\"" +
                                                    ",\"nxtCity\":\"ASA\"" +
                                                    ",\"answers\":[{\"qnId\":\"1\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"3\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"4\",\"qnTyp\":\"S\",\"qnAns\":\"N\"}]}");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, jsonObject0);
            jsonArray.put(1, jsonObject1);
            jsonArray.put(2, jsonObject2);

            // The nonce defaults to 0 when no token call has stored it. Right after a token call,
            // the first submit sends 1 and stores 1, and the next sends 2.
            int cnonce = pref.getInt("cnonce", 0);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ipAddr", UtilityFunctions.getIPAddress(true));
            jsonObject.put("uniqueKey", UtilityFunctions.uniqueId());
            jsonObject.put("gmt", "+8");
            // Either value may be null after a failed token call; the key is then left out of the
            // JSON.
            jsonObject.put("serverToken", pref.getString("serverToken", null));
            jsonObject.put("expiryDate", pref.getString("expiryDate", null));
            jsonObject.put("cnonce", ++cnonce);
            jsonObject.put("language", "EN");
            // A null type also drops the submitTyp key.
            jsonObject.put("submitTyp", type);
            // These two status objects are created once per request and shared by every
            // declaration in the array, so all declarations carry the same values.
            JSONObject overseasVaccinationStatus = new JSONObject();
            JSONObject localVaccinationStatus = new JSONObject();
            overseasVaccinationStatus.put("status", "N");
            localVaccinationStatus.put("status", "not_vaccinated");

            // A null declarations field throws here, and the request returns "" before the nonce
            // is stored. Each step edits the caller's objects directly.
            for(int i = 0; i < declarationObjects.length(); i++) {
                // The confirmation fields are stripped before sending; removing a key that is
                // absent does nothing.
                declarationObjects.getJSONObject(i).remove("confirmContactNo");
                declarationObjects.getJSONObject(i).remove("confirmContactNoCtry");
                declarationObjects.getJSONObject(i).remove("Re-enter-emailAddr");
                declarationObjects.getJSONObject(i).put("overseasVaccinationStatus", overseasVaccinationStatus);
                declarationObjects.getJSONObject(i).put("localVaccinationStatus", localVaccinationStatus);

                // replace the last answer with a fixed "N" answer to question 3
                declarationObjects.getJSONObject(i).getJSONArray("answers").remove(declarationObjects.getJSONObject(i).getJSONArray("answers").length()-1);

                // Example: answers [q1, q3, q4] become [q1, q3, q3 with "N"]. An empty array loses
                // nothing, because JSONArray.remove(-1) returns null, and simply gains the new
                // answer. A declaration without "answers" throws JSONException and the request
                // returns "".
                JSONObject answerObject = new JSONObject();
                answerObject.put("qnId", "3");
                answerObject.put("qnTyp", "S");
                answerObject.put("qnAns", "N");

                declarationObjects.getJSONObject(i).getJSONArray("answers").put(answerObject);
            }

            // Sent under the plural key "declarations"; the update request uses "declaration" for
            // its single object.
            jsonObject.put("declarations", declarationObjects);

            // applying data and commit
            SharedPreferences.Editor editor = pref.edit();
            // Persisted before the network write, so a request that later fails still uses up that
            // nonce value.
            editor.putInt("cnonce", cnonce);
            editor.commit();

            // Same param=<json> body format as the token request.
            String postDataString = "param" + "=" + jsonObject.toString();
            byte[] postDataBytes = jsonObject.toString().getBytes("UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(postDataString);
            wr.flush();
            wr.close();

            // A status of 400 or more throws here, and the method returns "" after the nonce has
            // already been saved.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            response = sb.toString();
            reader.close();

            // Any status other than 200 clears the result; on 200 the stream is read again and its
            // lines are appended without separators.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String output;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((output = reader.readLine()) != null) {
                    response += output;
                }
                reader.close();
            } else {
                response = "";
            }

            // Only reached on success; an exception path skips this disconnect, because there is
            // no finally block.
            conn.disconnect();

        } catch (Exception ex) {
            // keep whatever was read before the failure
        }
        return response;
    }

    /**
     * Posts a tracking event named by type. The reply is only checked for valid JSON and is not
     * returned, and exceptions are swallowed.
     */
    public void postTracking(Context context, JSONArray declarationObjects, String type) {

        this.context = context;
        this.type = type;

        pref = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);

        String jsonService = "";

        try {
                // The type is passed explicitly as well as being stored in the field;
                // performTracking uses the parameter.
                jsonService = performTracking("https://eservices.agency.example/sgac-services/mobile-submission/tracking",
                        new HashMap<String, String>() {
                            private static final long serialVersionUID = 1L;
                            {
                                put("Accept", "application/json");
                                put("Content-Type", "application/json");
                            }
                        }, this.type);
        } catch(Exception ex) {}

        // An empty reply skips parsing; a non-JSON reply throws inside the try and is ignored.
        if (!jsonService.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonService);

                Gson gson = new Gson();
            } catch (Exception ex) {
            }
        }
    }
    /**
     * Posts a small JSON event holding a click timestamp and the action name. Returns the body
     * with "\n" line endings, or "" on error or a status other than 200.
     */
    public String performTracking(String requestURL,
                                      HashMap<String, String> postDataParams, String type) {
        URL url;
        String response = "";
        HttpsURLConnection conn = null;

        try {
            url = new URL(requestURL);

            //----------------SSL------------
            TrustManagerFactory tmf = getTrustManagerFactory();

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, tmf.getTrustManagers(), null);

            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslcontext.getSocketFactory());
            //----------------SSL------------

            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The header says form-encoded, but this body is plain JSON with no param= prefix,
            // unlike the other requests.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // sample declarations; they are not sent
            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObject0 = new JSONObject("{\"declarationId\":0" +
                    ",\"name\":\"Alex\"" +
                    ",\"sex\":\"F\"" +
                    ",\"dateOfBirth\":\"20180625\"" +
                    ",\"tdno\":\"J77\"" +
                    ",\"tdExpiryDate\":\"20180825\"" +
                    ",\"residenceCtry\":\"1636\"" +
                    ",\"residenceState\":\"4004\"" +
                    ",\"ResidenceCity\":\"ASA\"" +
                    ",\"ctryBirth\":\"AS\"" +
                    ",\"natcd\":\"ALB\"" +
                    ",\"contactNoCtry\":\"+65\"" +
                    ",\"contactNo\":\"123456\"" +
                    ",\"emailAddr\":\"user@mail.example\"" +
                    ",\"edaOn\":\"20180729\"" +
                    ",\"eddOn\":\"20180729\"" +
                    ",\"transportTyp\":\"L\"" +
                    ",\"vehicleType\":\"M\"" +
                    ",\"vehicleNo\":\"J77\"" +
                    ",\"accoTyp\":\"H\"" +
                    ",\"hotelCd\":\"S0297\"" +
                    ",\"lstCity\":\"ASA\"" +
                    ",\"nxtCity\":\"ASA\"" +
                    ",\"answers\":[{\"qnId\":\"1\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"3\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"4\",\"qnTyp\":\"S\",\"qnAns\":\"N\"}]}");

            JSONObject jsonObject1 = new JSONObject("{\"declarationId\":1" +
                    ",\"name\":\"Robin\"" +
                    ",\"sex\":\"F\"" +
                    ",\"dateOfBirth\":\"20180625\"" +
                    ",\"tdno\":\"J77\"" +
                    ",\"tdExpiryDate\":\"20180825\"" +
                    ",\"residenceCtry\":\"1636\"" +
                    ",\"residenceState\":\"4004\"" +
                    ",\"ResidenceCity\":\"ASA\"" +
                    ",\"ctryBirth\":\"AS\"" +
                    ",\"natcd\":\"ALB\"" +
                    ",\"contactNoCtry\":\"+65\"" +
                    ",\"contactNo\":\"123456\"" +
                    ",\"emailAddr\":\"user@mail.example\"" +
                    ",\"edaOn\":\"20180729\"" +
                    ",\"eddOn\":\"20180729\"" +
                    ",\"transportTyp\":\"L\"" +
                    ",\"vehicleType\":\"M\"" +
                    ",\"vehicleNo\":\"J77\"" +
                    ",\"accoTyp\":\"H\"" +
                    ",\"hotelCd\":\"S0297\"" +
                    ",\"lstCity\":\"ASA\"" +
                    ",\"nxtCity\":\"ASA\"" +
                    ",\"answers\":[{\"qnId\":\"1\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"3\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"4\",\"qnTyp\":\"S\",\"qnAns\":\"N\"}]}");

            JSONObject jsonObject2 = new JSONObject("{\"declarationId\":2" +
                    ",\"name\":\"Casey\"" +
                    ",\"sex\":\"F\"" +
                    ",\"dateOfBirth\":\"20180625\"" +
                    ",\"tdno\":\"J77\"" +
                    ",\"tdExpiryDate\":\"20180825\"" +
                    ",\"residenceCtry\":\"1639\"" +
                    ",\"residenceState\":\"4007\"" +
                    ",\"ResidenceCity\":\"BUE\"" +
                    ",\"ctryBirth\":\"AL\"" +
                    ",\"natcd\":\"USA\"" +
                    ",\"contactNoCtry\":\"+65\"" +
                    ",\"contactNo\":\"123456\"" +
                    ",\"emailAddr\":\"user@mail.example\"" +
                    ",\"edaOn\":\"20180729\"" +
                    ",\"eddOn\":\"20180729\"" +
                    ",\"transportTyp\":\"L\"" +
                    ",\"vehicleType\":\"M\"" +
                    ",\"vehicleNo\":\"J77\"" +
                    ",\"accoTyp\":\"H\"" +
                    ",\"hotelCd\":\"S0297\"" +
                    ",\"lstCity\":\"ASA\"" +
                    ",\"nxtCity\":\"ASA\"" +
                    ",\"answers\":[{\"qnId\":\"1\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"3\",\"qnTyp\":\"S\",\"qnAns\":\"N\"},{\"qnId\":\"4\",\"qnTyp\":\"S\",\"qnAns\":\"N\"}]}");

            JSONObject jsonObject = new JSONObject();
            // Uses the device's default zone and locale. The pattern prints the hour on a 12-hour
            // clock with no AM/PM marker and does not pad the hour or minute, so 14:05:09 at
            // +08:00 prints as T2:5:09+0800.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'h:m:ssZ");
            Date date = new Date();

            jsonObject.put("clickedDateTime", simpleDateFormat.format(date));
            jsonObject.put("actionName", type);

            // For example {"clickedDateTime":"...T2:5:09+0800","actionName":"<type>"}; a null type
            // drops actionName.
            String postDataString = jsonObject.toString();
            byte[] postDataBytes = postDataString.getBytes("UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(postDataString);
            wr.flush();
            wr.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            response = sb.toString();
            reader.close();

            // The same status handling as the submit request applies.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String output;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((output = reader.readLine()) != null) {
                    response += output;
                }
                reader.close();
            } else {
                response = "";
            }

            conn.disconnect();

        } catch (Exception ex) {
            // keep whatever was read before the failure
        }
        return response;
    }

    /**
     * Updates a single declaration, maps the reply to SubmitEdeResponse and stores its result code
     * under edeConfigResultCode. Returns null when the reply is empty or unparsable.
     */
    public SubmitEdeResponse postUpdateEDE(Context context, JSONObject updateDeclarationObjects, String type) {

        // Stored so performUpdateIndvDec can read the declaration, context, type and pref from
        // fields.
        STBugFilter.catchBug(updateDeclarationObjects);

        this.updateDeclarationObjects = updateDeclarationObjects;
        this.context = context;
        this.type = type;

        pref = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);

        String jsonService = "";

        try {
                jsonService = performUpdateIndvDec("https://eservices.agency.example/sgac-services/mobile-submission/updateEde",
                        new HashMap<String, String>() {
                            private static final long serialVersionUID = 1L;

                            {
                                put("Accept", "application/json");
                                put("Content-Type", "application/json");
                            }
                        });
        } catch(Exception ex) {}

        SubmitEdeResponse submitEdeResponse = null;
        if (!jsonService.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonService);

                Gson gson = new Gson();
                submitEdeResponse = gson.fromJson(jsonService, SubmitEdeResponse.class);
            } catch (Exception ex) {
            } finally {
                // The finally block also runs after a parse failure; the null check limits the
                // write to a reply that Gson mapped successfully.
                if (submitEdeResponse != null) {
                    try {
                        // applying data and commit
                        SharedPreferences.Editor editor = pref.edit();
                        // Any exception while reading or storing the code is swallowed, and the
                        // mapped response is still returned.
                        editor.putInt("edeConfigResultCode", submitEdeResponse.getResultCode());
                        editor.commit();
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return submitEdeResponse;
    }

    /**
     * Works like performSubmitIndvDec for one declaration: it uses the same token fields,
     * increments the same nonce and rewrites answers the same way. Returns the body with "\n" line
     * endings, or "" on error or a non-200 status.
     */
    public String performUpdateIndvDec(String requestURL,
                                       HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        HttpsURLConnection conn = null;

        try {
            //----------------SSL------------
            TrustManagerFactory tmf = getTrustManagerFactory();

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, tmf.getTrustManagers(), null);

            url = new URL(requestURL);

            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslcontext.getSocketFactory());
            //----------------SSL------------

            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Shares the counter with submit, so a submit that sends 3 followed by an update makes
            // the update send 4.
            int cnonce = pref.getInt("cnonce", 0);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ipAddr", UtilityFunctions.getIPAddress(true));
            jsonObject.put("uniqueKey", UtilityFunctions.uniqueId());
            jsonObject.put("gmt", "+8");
            jsonObject.put("serverToken", pref.getString("serverToken", null));
            jsonObject.put("expiryDate", pref.getString("expiryDate", null));
            jsonObject.put("cnonce", ++cnonce);
            jsonObject.put("language", "EN");
            jsonObject.put("submitTyp", type);
            JSONObject overseasVaccinationStatus = new JSONObject();
            JSONObject localVaccinationStatus = new JSONObject();
            overseasVaccinationStatus.put("status", "N");
            localVaccinationStatus.put("status", "not_vaccinated");

            // A null stored declaration throws here, and the request returns "" without storing
            // the nonce.
            updateDeclarationObjects.remove("confirmContactNo");
            updateDeclarationObjects.remove("confirmContactNoCtry");
            updateDeclarationObjects.remove("Re-enter-emailAddr");
            updateDeclarationObjects.put("overseasVaccinationStatus", overseasVaccinationStatus);
            updateDeclarationObjects.put("localVaccinationStatus", localVaccinationStatus);

            // replace the last answer with a fixed "N" answer to question 3
            updateDeclarationObjects.getJSONArray("answers").remove(updateDeclarationObjects.getJSONArray("answers").length()-1);

            JSONObject answerObject = new JSONObject();
            answerObject.put("qnId", "3");
            answerObject.put("qnTyp", "S");
            answerObject.put("qnAns", "N");

            // The rewrite matches submit: the last answer is dropped, or nothing is dropped if the
            // array is empty, and a fixed "N" answer for question 3 is appended.
            updateDeclarationObjects.getJSONArray("answers").put(answerObject);

            jsonObject.put("declaration", updateDeclarationObjects);

            // applying data and commit
            SharedPreferences.Editor editor = pref.edit();
            // The nonce is saved before the body is written, so it counts even if the request then
            // fails.
            editor.putInt("cnonce", cnonce);
            editor.commit();

            String postDataString = "param" + "=" + jsonObject.toString();
            byte[] postDataBytes = jsonObject.toString().getBytes("UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(postDataString);
            wr.flush();
            wr.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            response = sb.toString();

            reader.close();

            // A status other than 200 clears the result, which makes postUpdateEDE return null.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String read;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((read = reader.readLine()) != null) {
                    response += read;
                }
                reader.close();
            } else {
                response = "";
            }
            
            conn.disconnect();

        } catch (Exception ex) {
            // keep whatever was read before the failure
        }
        return response;
    }

    /**
     * Fetches the broadcast message with a GET request and joins its non-null "common", "save" and
     * "esvc" texts, with a blank line after each of the first two. Returns null on error, on a
     * status other than 200, or when nothing is present.
     */
    public String performGetNewAnnouncement(Context context) {

        this.context = context;

        String result = null;

        String eServiceId = "eac";

        try {
            // Requests broadcast messages for the service id "eac" via a query parameter.
            URL url = new URL("https://" + "eservices.agency.example" + "/webserviceapi/getBroadcastMsg" + "?eServiceId=" + eServiceId);

            TrustManagerFactory tmf = getTrustManagerFactory();

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, tmf.getTrustManagers(), null);

            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());

            // No method is set, so this is a GET with the connection's default timeouts; the body
            // is read only on 200.
            if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String response = readStream(urlConnection.getInputStream());

                if (response != null) {

                    // myBody is serialised back to text and parsed again as an object. If it is
                    // missing, the null leads to an exception; if it is not an object,
                    // getAsJsonObject throws. Either way the catch returns null.
                    String myBody = new JsonParser().parse(response).getAsJsonObject().get("myBody").toString();
                    JsonObject convertedMyBody = new JsonParser().parse(myBody).getAsJsonObject();

                    StringBuilder messageConcatenation = new StringBuilder();

                    // Skips fields that are absent or JSON null, since JsonNull prints as "null".
                    // A value that is not a primitive makes getAsString throw, and the whole
                    // result is null.
                    if (convertedMyBody.get("common") != null && !convertedMyBody.get("common").toString().equalsIgnoreCase("null")) {
                        messageConcatenation.append(convertedMyBody.get("common").getAsString());
                        messageConcatenation.append("\n");
                        messageConcatenation.append("\n");
                    }

                    // Example: common "A", save null and esvc "C" give "A\n\nC"; common "A" alone
                    // gives "A\n\n".
                    if (convertedMyBody.get("save") != null && !convertedMyBody.get("save").toString().equalsIgnoreCase("null")) {
                        messageConcatenation.append(convertedMyBody.get("save").getAsString());
                        messageConcatenation.append("\n");
                        messageConcatenation.append("\n");
                    }

                    if (convertedMyBody.get("esvc") != null && !convertedMyBody.get("esvc").toString().equalsIgnoreCase("null")) {
                        messageConcatenation.append(convertedMyBody.get("esvc").getAsString());
                    }

                    // An empty concatenation leaves result null, so callers can tell there is no
                    // message from an empty string.
                    if (messageConcatenation.toString() != null && !messageConcatenation.toString().equalsIgnoreCase("")) {
                        result = messageConcatenation.toString();
                    }

                }

            }

        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * Reads the stream to the end and joins the lines with no separators, so any newlines in the
     * body are dropped. On an IOException the text read so far is returned, and the reader is
     * always closed.
     */
    private String readStream(InputStream is) {
        StringBuffer data = new StringBuffer();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return data.toString();
    }
}
