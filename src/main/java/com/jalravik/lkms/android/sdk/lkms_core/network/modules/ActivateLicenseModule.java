/*
 * Sends the license-activation step of license creation. execute reads the license ID and the
 * client-built request bytes from the bundle, wraps them with device details in a JSON body, PUTs
 * it to that license's URL, and returns a Bundle holding an ActivationLicenseResponse under
 * PARAM_ACTIVATION_LICENSE_RESPONSE. LogicRequestCreateLicense calls it after the init-license
 * step and passes the ID that step returned. A non-2xx status leaves null under that key, which
 * that caller rejects as an invalid response.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNetworkException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsRequestValidationFailureException;
import com.jalravik.lkms.android.sdk.lkms_core.network.responses.ActivationLicenseResponse;
import com.jalravik.lkms.android.sdk.lkms_core.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateLicenseModule extends GenericNetworkModule {
    private static final String TAG = "ActivateLicenseModule";

    public ActivateLicenseModule() {
        super(NetworkRequest.ACTIVATE_LICENSE);
    }

    /**
     * Execute this module to activate a license
     * {@inheritDoc}
     * <p>Additional Keyed arguments :<ui>
     * <li>PARAM_LICENSE_ID bundle's key must contains the LKMS license ID to call as a String</li>
     * <li>PARAM_ACTIVATION_LICENSE_REQUEST bundle's key must contains the content resulting from the Cryptographic operations</li>
     * </p>
     */
    @Override
    public Bundle execute(Context context, final Bundle bundle) throws LkmsException {

        Bundle result = new Bundle();
        try {
            String licenseId = bundle.getString("PARAM_LICENSE_ID");
            byte [] activationLicenseRequest = bundle.getByteArray("PARAM_ACTIVATION_LICENSE_REQUEST");
            if (licenseId == null) {
                // This IllegalArgumentException is not caught here and reaches the caller, whose
                // catch turns it into a service exception.
                throw  new IllegalArgumentException("licenseId can't be null");
            }
            // Callers that omit PARAM_LKMS_ENDPOINT_VERSION, such as LogicRequestCreateLicense,
            // get version "1". The license ID is passed as the last URL argument.
            String lkmsEndpointVersion = bundle.getString("PARAM_LKMS_ENDPOINT_VERSION", "1");
            String url = this.getBaseURL(bundle.getString("PARAM_URL"),
                    this.getPath(lkmsEndpointVersion), licenseId);


            JSONObject jo = new JSONObject();

            jo.put("id", licenseId);

            jo.put("data", StringUtils.encodeToBase64(activationLicenseRequest));
            jo.put("os", "Android");

            JSONObject terminalInformation = new JSONObject();

            terminalInformation.put("version_os", Build.VERSION.SDK_INT);
            terminalInformation.put("brand", Build.BRAND);
            terminalInformation.put("model", Build.MODEL);
            terminalInformation.put("ROM", Build.DISPLAY);

            // terminalInformation is stored as its serialized string, not as a nested object, so
            // the body carries it as quoted JSON text.
            jo.put("terminalInformation", terminalInformation.toString());

            Log.d(TAG, "NETWORK_RELATED" + networkRequest.name() + " request: " + jo.toString());

            executePutJson(context, getHttpClient(), TAG, url, jo);

            int beforeResponse = getNetworkResponseCode();


            // Integer division keeps only the hundreds digit, so 200 and 201 give 2 and count as
            // success, while 404 gives 4.
            if (beforeResponse / 100 == 2) {
                result.putParcelable("PARAM_ACTIVATION_LICENSE_RESPONSE",
                        new ActivationLicenseResponse((JSONObject)getNetworkResponse()));
            } else {
                onNetworkFailure(getNetworkResponseCode(), getThrowable(),
                        (JSONObject) getNetworkResponse());
                // The key stays present with a null value, so callers must null-check the
                // parcelable rather than test for the key.
                result.putParcelable("PARAM_ACTIVATION_LICENSE_RESPONSE",
                        null);
            }

            Log.d(TAG, "NETWORK_RELATED" + networkRequest.name() + " RESPONSE: "
                    + ((JSONObject) getNetworkResponse()).toString());
        } catch (IOException e) {
            throw new LkmsNetworkException("Unable to get data from remote server", e);
        } catch (JSONException e) {
            throw new LkmsRequestValidationFailureException("Unable to parse server response", e);
        }

        return result;
    }
}
