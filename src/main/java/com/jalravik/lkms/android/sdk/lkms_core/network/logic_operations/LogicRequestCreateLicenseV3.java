package com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations;

import android.content.Context;
import android.os.Bundle;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsServiceException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.license.LicenseStatus;
import com.jalravik.lkms.android.sdk.lkms_core.license.LkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.NetworkEngine;
import com.jalravik.lkms.android.sdk.lkms_core.network.modules.CreateLicenseV3Module;
import com.jalravik.lkms.android.sdk.lkms_core.network.responses.ActivationLicenseResponse;

/**
 * This LogicRequest manage the "create a license demand"
 * - the license is created by a single request to the LKMS v3 licenses endpoint
 */
public class LogicRequestCreateLicenseV3 extends AbstractLogicRequest<ILkmsLicense> {

    public LogicRequestCreateLicenseV3(LogicRequest logicRequestType) {
        super(logicRequestType);
    }

    public LogicRequestCreateLicenseV3 () {
        super(LogicRequest.CREATE_LICENSE_V3);
    }

    /**
     * {@inheritDoc}
     * <p>Additional Keyed arguments :<ui>
     *     <li>PARAM_URL bundle's key must contains the LKMS base endpoint to call as a String</li>
     *     <li>PARAM_APIKEY bundle's key must contains the LKMS API Key as a String</li>
     *     <li>PARAM_PROFILE_ID bundle's key must contains the LKMS Profile ID as a String</li>
     * </p>
     */
    @Override
    public ILkmsLicense execute(Context context, Bundle bundle) throws LkmsException {
        try {
            // get() is used, so a key present with a null value fails the same way as a missing
            // key.
            if (bundle.get("PARAM_URL") == null) {
                throw new IllegalArgumentException("You must add the key: PARAM_URL");
            }
            if (bundle.get("PARAM_APIKEY") == null) {
                throw new IllegalArgumentException("You must add the key: PARAM_APIKEY");
            }
            if (bundle.get("PARAM_PROFILE_ID") == null) {
                throw new IllegalArgumentException("You must add the key: PARAM_PROFILE_ID");
            }
            String profileId = bundle.getString("PARAM_PROFILE_ID");
            CreateLicenseV3Module createLicenseV3Module = new CreateLicenseV3Module(
                    bundle.getString("PARAM_URL"),
                    bundle.getString("PARAM_APIKEY"),
                    profileId
                );
            createLicenseV3Module.setNetworkSettings(NetworkEngine.getInstance(context).getNetworkSettings());
            // The module is configured through its constructor, so no bundle is passed.
            Bundle result = createLicenseV3Module.execute(context, null);

            ActivationLicenseResponse activateLicenseResponse = result.getParcelable("PARAM_ACTIVATION_LICENSE_RESPONSE");
            // Both id and data are needed to build the license returned below.
            if (activateLicenseResponse == null || activateLicenseResponse.getData() == null || activateLicenseResponse.getId() == null) {
                throw new IllegalArgumentException("activationLicenseResponse is invalid");
            }

            // Status is always ACTIVE here and the server data is stored as is, with no decrypt or
            // verify step, unlike the multi-step flow.
            return new LkmsLicense(activateLicenseResponse.getId(),
                    profileId,
                    LicenseStatus.ACTIVE,
                    activateLicenseResponse.getData());
        } catch (IllegalArgumentException e) {
            // Unlike the other create flows, this keeps the original exception as cause.
            throw new LkmsServiceException("Unable to retrieve a valid license", e);
        }
    }
}
