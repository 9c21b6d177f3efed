/*
 * Fetches the binary activation data for a profile. execute GETs "v<version>/activationData" with
 * the profile ID as a query pair and the API key as a header. It then copies the response bytes
 * into PARAM_ACTIVATION_DATA of a Bundle that also carries every input key.
 * LogicRequestCreateLicenseWithApiKey hands that Bundle straight to
 * LogicRequestCreateLicense.execute, which needs both PARAM_ACTIVATION_DATA and the passed-through
 * PARAM_URL. When no byte payload arrives the key is absent, and that caller's key check ends in a
 * service exception.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNetworkException;
import com.jalravik.lkms.android.sdk.lkms_core.network.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

public class ActivationDataWithApiKeyModule extends GenericNetworkModule {
    private static final String TAG = "ActivationDataWithApiKeyModule";

    public ActivationDataWithApiKeyModule() {
        super(NetworkRequest.ACTIVATION_DATA_WITH_APIKEY);
    }

    @Override
    protected String getPath(String lkmsEndpointVersion) {
        // With the default version "1" this yields "v1/activationData".
        return "v" + lkmsEndpointVersion + "/activationData";
    }

    /**
     * Execute this module to get activation data for a profile
     * {@inheritDoc}
     * <p>Additional Keyed arguments :<ui>
     * <li>PARAM_PROFILE_ID bundle's key must contains the LKMS Profile ID to call as a String</li>
     * <li>PARAM_APIKEY bundle's key must contains the API key as a String</li>
     * </p>
     */
    @Override
    public Bundle execute(Context context, final Bundle bundle) throws LkmsException {

        // Starting from a copy of the input is what carries PARAM_URL and the profile keys through
        // to the license-creation step.
        Bundle result = new Bundle(bundle);
        try {
            String lkmsEndpointVersion = bundle.getString("PARAM_LKMS_ENDPOINT_VERSION", "1");
            String url = this.getBaseURL(bundle.getString("PARAM_URL"),
                    this.getPath(lkmsEndpointVersion), null);
            String profileId = (String) bundle.get("PARAM_PROFILE_ID");
            String apiKey = (String) bundle.get("PARAM_APIKEY");

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            Map<String, String> headers = new HashMap<>();

            headers.put("Accept", "application/octet-stream, application/json; charset=utf-8");
            headers.put("Content-type", "application/json; charset=utf-8");
            // The API key travels only as this header. The profile ID goes as the query pair
            // below.
            headers.put("apikey", apiKey);

            nameValuePairs.add(new NameValuePair("profileId", profileId));

            Log.d(TAG, "NETWORK_RELATED " + networkRequest.name() + " activation Data request for profile : " + profileId.toString());
            executeGetBytes(context, getHttpClient(), TAG, url, nameValuePairs, Headers.of(headers));

            int beforeResponse = getNetworkResponseCode();

            if (beforeResponse / 100 == 2) {
                Object response = getNetworkResponse();
                if (response instanceof ByteArrayInputStream) {
                    ByteArrayInputStream byteArrayInputStream = (ByteArrayInputStream) response;
                    // available() on a ByteArrayInputStream gives the bytes not yet read, so the
                    // array is sized to the whole payload before a single read fills it.
                    byte[] byteArray = new byte[byteArrayInputStream.available()];

                    Log.d(TAG, "NETWORK_RELATED " + networkRequest.name() + " RESPONSE: byteArray length " + byteArray.length);

                    byteArrayInputStream.read(byteArray);

                    result.putAll(bundle);
                    result.putByteArray("PARAM_ACTIVATION_DATA", byteArray);
                } else if (response instanceof JSONObject) {
                    Log.d(TAG, "" + ((JSONObject) response).toString());
                }
            } else {
                Object response = getNetworkResponse();
                // Any non-JSON failure body is replaced by an empty JSONObject so the cast below
                // cannot fail.
                if (!(response instanceof JSONObject)) {
                    response = new JSONObject();
                }
                onNetworkFailure(getNetworkResponseCode(), getThrowable(), (JSONObject) response);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new LkmsNetworkException("Unable to get data from remote server", e);
        }

        return result;
    }
}
