package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNetworkException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsRequestValidationFailureException;
import com.jalravik.lkms.android.sdk.lkms_core.network.responses.InitLicenseResponse;
import com.jalravik.lkms.android.sdk.lkms_core.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This LKMS SDK class is managing the InitLicense Request
 * It extends the GenericNetworkModule class
 *
 */

public class InitLicenseModule extends GenericNetworkModule {

    private static final String TAG = "InitLicenseModule";

    /**
     * Default constructor
     */
    public InitLicenseModule() {
        // This module only accepts NetworkRequest.INIT_LICENSE.
        super(NetworkRequest.INIT_LICENSE);
    }

    /**
     * This method extracts parameters from the Request Bundle and routes the call to the correct API.
     * Parameters used: PARAM_LKMS_ENDPOINT_VERSION; PARAM_URL; PARAM_INIT_LICENSE_REQUEST
     * @param context     The application context.
     * @param requestData The request bundle needed to access parameters
     * @return The response of the request
     */

    @Override
    public Bundle execute(Context context, Bundle requestData) throws LkmsException {
        try {

            final Bundle result = new Bundle();


            // Without a version the path becomes "v1/licenses".
            String lkmsVersion = requestData.getString("PARAM_LKMS_ENDPOINT_VERSION", DEFAULT_LKMS_ENDPOINT_VERSION);

            String baseKmsUrl = requestData.getString("PARAM_URL");
            String subPath = getPath(lkmsVersion);

            baseKmsUrl = getBaseURL(baseKmsUrl, subPath, null);

            byte[] initLicenseRequest = requestData.getByteArray("PARAM_INIT_LICENSE_REQUEST");

            InitLicenseResponse initLicenseResponse = null;

            JSONObject jsonObject = new JSONObject();
            // The raw request bytes travel encoded with StringUtils.encodeToBase64 in the "data"
            // field.
            jsonObject.put("data", StringUtils.encodeToBase64(initLicenseRequest));

            Log.d(TAG, "NETWORK_RELATED" + networkRequest.name() + " request: " + jsonObject.toString());
            executePostJson(context, getHttpClient(), TAG, baseKmsUrl, jsonObject);

            // Any 2xx counts as success, for example 201 / 100 == 2. A status of 0, left when no
            // response arrived, is a failure. A 2xx with a non-JSON body reaches
            // InitLicenseResponse as an empty JSONObject.
            if (getNetworkResponseCode() / 100 == 2) {
                // Network operation succeeded
                initLicenseResponse = new InitLicenseResponse((JSONObject) getNetworkResponse());

            } else {
                // Network operation failed:
                // this method builds an LKMS exception from the network code, any throwable reference
                // and the Json response
                onNetworkFailure(getNetworkResponseCode(), getThrowable(), (JSONObject) getNetworkResponse());
            }

            // Reached only on success, because onNetworkFailure always throws.
            result.putParcelable("PARAM_INIT_LICENSE_RESPONSE", initLicenseResponse);
            // The cast holds because executePostJson always stores a JSONObject payload.
            Log.d(TAG, "NETWORK_RELATED" + networkRequest.name() + " RESPONSE: " + ((JSONObject) (getNetworkResponse())).toString());
            return result;

        } catch (IOException ex) {
            // getBaseURL declares UnsupportedEncodingException, which is an IOException.
            throw new LkmsNetworkException("Unable to get data from remote server", ex);
        } catch (JSONException ex) {
            // jsonObject.put declares JSONException.
            throw new LkmsRequestValidationFailureException("Unable to parse server response", ex);
        }
    }
}
