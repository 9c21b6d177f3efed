package com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations;

import android.content.Context;
import android.os.Bundle;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsServiceException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.NetworkEngine;
import com.jalravik.lkms.android.sdk.lkms_core.network.modules.NetworkRequest;

/**
 * Fetches activation data with an API key, then runs the inherited multi-step license creation on
 * the resulting bundle.
 */
public class LogicRequestCreateLicenseWithApiKey extends LogicRequestCreateLicense {

    public LogicRequestCreateLicenseWithApiKey() {
        super(LogicRequest.CREATE_LICENSE_WITH_APIKEY);
    }

    /**
     * {@inheritDoc}
     * <p>Additional Keyed arguments :<ui>
     * <li>PARAM_URL bundle's key must contains the LKMS base endpoint to call as a String</li>
     * <li>Optional argument PARAM_LKMS_ENDPOINT_VERSION bundle's key must contains the LKMS endpoint version to call as a String (default value: "1")</li>
     * <li>PARAM_PROFILE_ID bundle's key must contains the Profile ID as a String</li>
     * <li>PARAM_APIKEY bundle's key must contains the API Key as a String</li>
     * </p>
     */
    @Override
    public ILkmsLicense execute(Context context, Bundle bundle) throws LkmsException {
        try {
            // Both keys are checked before any network access, so missing input fails without a
            // server call.
            if (bundle.get("PARAM_PROFILE_ID") == null) {
                throw new IllegalArgumentException("You must add the key: PARAM_PROFILE_ID");
            }
            if (bundle.get("PARAM_APIKEY") == null) {
                throw new IllegalArgumentException("You must add the key: PARAM_APIKEY");
            }

            // The inherited execute calls this hook again; it runs twice per request.
            cancelPreviousNetworkRequest(context);

            // The module returns the input bundle plus PARAM_ACTIVATION_DATA on success; without
            // it the parent throws IllegalArgumentException, reported as LkmsServiceException.
            return super.execute(context,
                    NetworkEngine.getInstance(context).getModule(NetworkRequest.ACTIVATION_DATA_WITH_APIKEY).execute(context, bundle));
        } catch (IllegalArgumentException e) {
            throw new LkmsServiceException("Unable to retrieve a valid license");
        }
    }
}
