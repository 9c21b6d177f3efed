/*
 * Creates a license in a single call. The endpoint URL, API key and profile ID are fixed at
 * construction. execute POSTs the profile ID, the app's package name and the device's ANDROID_ID
 * as JSON to "v3/licenses" and ignores its Bundle argument. LogicRequestCreateLicenseV3 builds the
 * module, sets the network settings from NetworkEngine, then calls execute with null. A 2xx reply
 * becomes an ActivationLicenseResponse under PARAM_ACTIVATION_LICENSE_RESPONSE; otherwise the
 * failure goes to onNetworkFailure and the key holds null.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.ExceptionFactory;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNetworkException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsRequestValidationFailureException;
import com.jalravik.lkms.android.sdk.lkms_core.network.ErrorCode;
import com.jalravik.lkms.android.sdk.lkms_core.network.responses.ActivationLicenseResponse;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLicenseV3Module extends GenericNetworkModule {

    private static final String TAG = "CreateLicenseV3Module";
    private final String apiKey;
    private final String profileId;
    private final String serverUrl;

    public CreateLicenseV3Module(String serverUrl, String apiKey, String profileId) {
        super(NetworkRequest.CREATE_LICENSE_V3);
        this.serverUrl = serverUrl;
        this.apiKey = apiKey;
        this.profileId = profileId;
    }

    /**
     * Execute this module to create a new license
     * {@inheritDoc}
     */
    @Override
    public Bundle execute(Context context, final Bundle bundle) throws LkmsException {

        Bundle result = new Bundle();
        try {
            // The no-argument getPath below takes no version, so this path is always
            // "v3/licenses".
            String url = this.getBaseURL(this.serverUrl, this.getPath(), null);

            String appId = context.getApplicationContext().getApplicationInfo().packageName;

            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            JSONObject jo = new JSONObject();

            jo.put("profileId", this.profileId);
            jo.put("appId", appId);

            jo.put("deviceId", deviceId);
            Log.d(TAG, "NETWORK_RELATED " + networkRequest.name() + " request: " + jo.toString());
            Log.d(TAG, "NETWORK_RELATED url " + url);
            Headers.Builder headerBuilder = new Headers.Builder();
            // This add overload parses a single "name: value" line, giving a header named apiKey
            // with the stored key as its value.
            headerBuilder.add("apiKey: " + this.apiKey);

            executePostJson(context, getHttpClient(), TAG, url, jo, headerBuilder.build());

            int beforeResponse = getNetworkResponseCode();


            // Hundreds-digit test: 201/100 is 2 and succeeds, 500/100 is 5 and fails.
            if (beforeResponse / 100 == 2) {
                result.putParcelable("PARAM_ACTIVATION_LICENSE_RESPONSE",
                        new ActivationLicenseResponse((JSONObject) getNetworkResponse()));
            } else {
                onNetworkFailure(getNetworkResponseCode(), getThrowable(),
                        (JSONObject) getNetworkResponse());
                result.putParcelable("PARAM_ACTIVATION_LICENSE_RESPONSE",
                        null);
            }

            Log.d(TAG, "NETWORK_RELATED " + networkRequest.name() + " RESPONSE: "
                    + getNetworkResponse().toString());
        } catch (IOException e) {
            throw new LkmsNetworkException("Unable to get data from remote server", e);
        } catch (JSONException e) {
            throw new LkmsRequestValidationFailureException("Unable to parse server response", e);
        }

        return result;
    }

    /**
     * Stores its outcome in the inherited fields rather than returning it. The status code is set
     * as soon as a response arrives, and the body is parsed as JSON for both success and error
     * statuses, so error bodies reach onNetworkFailure.
     */
    protected void executePostJson(Context context, OkHttpClient client,
                                   String tag, String lkmsEndpointURL, JSONObject jsonObject,
                                   Headers headers) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        try {
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request httpPost = new Request.Builder()
                    .url(lkmsEndpointURL)
                    .post(body)
                    .headers(headers)
                    .build();

            Response response = client.newCall(httpPost).execute();

            Log.d(TAG, "NETWORK_RELATED response: " + response);
            setNetworkResponseCode(response.code());
            // A response body can be read only once, so it is kept as a string for both the log
            // below and the JSON parse.
            String responseString = response.body().string();

            if (!response.isSuccessful()) {
                Log.d(TAG, "NETWORK_RELATED response body: " + responseString);
            }
            networkResponse.setNetworkResponse(new JSONObject(responseString));
            setNetworkResponse(networkResponse);
        } catch (JSONException e) {
            // A body that is not JSON, such as an empty one, keeps the status code already set and
            // stores the blank response.
            setNetworkResponse(blankJSONResponse);
        } catch (IOException e) {
            // On a transport failure this call sets no status code, and the exception is kept for
            // onNetworkFailure.
            setThrowable(e);
            setNetworkResponse(blankJSONResponse);
        }
    }

    /**
     * Reads "message" and "code" from an error body. A code that is not an ErrorCode constant
     * makes valueOf throw, which is swallowed. For example {"message":"bad","code":"NOPE"} yields
     * UNKNOWN_ERROR with "bad", and {} yields UNKNOWN_ERROR with "Unknown reason".
     */
    @Override
    protected LkmsException parseErrorJsonErrorResponse(JSONObject errorResponse) {
        ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;
        String errorMessage = "Unknown reason";
        try {
            if (errorResponse.has("message")) {
                errorMessage = errorResponse.getString("message");
            }
            if (errorResponse.has("code")) {
                errorCode = ErrorCode.valueOf(errorResponse.getString("code"));
            }
        } catch (Exception e) {
            // unknown codes keep UNKNOWN_ERROR
        }
        return ExceptionFactory.createExceptionFromErrorCode(errorCode, errorMessage);
    }

    protected String getPath () {
        return "v3/licenses";
    }
}
