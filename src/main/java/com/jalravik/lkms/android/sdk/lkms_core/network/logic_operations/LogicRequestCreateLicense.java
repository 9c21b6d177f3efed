package com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsServiceException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.license.LkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.NetworkEngine;
import com.jalravik.lkms.android.sdk.lkms_core.network.modules.NetworkRequest;
import com.jalravik.lkms.android.sdk.lkms_core.network.responses.ActivationLicenseResponse;
import com.jalravik.lkms.android.sdk.lkms_core.network.responses.InitLicenseResponse;
import com.zenlania.lkms.client.Client;
import com.zenlania.lkms.shared.ActivationSession;
import com.zenlania.lkms.shared.JceCrypto;

import java.security.GeneralSecurityException;

/**
 * This LogicRequest manage the "create a license demand"
 * - the LogicEngine must make ActivationData request to fetch data from the LKMS server (this is a request common with Initlicense/activeLicense in the context of the creation of a license)
 * - the LogicEngine must make InitLicense request to fetch intermediate data (this step allow to get server components concerning the LKMS cipher SDK)
 * - the LogicEngine must make activeLicense request to fetch data formed to be readable by the LKMS cipher SDK
 * - then it must craft returned data by the server to create the activationRequestObject
 * - finally it must decrypt and verify the LKMS archive sends by the server
 */
public class LogicRequestCreateLicense extends AbstractLogicRequest<ILkmsLicense> {

    /**
     * Lets subclasses reuse this flow under another request type, as the API key variant does.
     */
    public LogicRequestCreateLicense(LogicRequest logicRequestType) {
        super(logicRequestType);
    }

    public LogicRequestCreateLicense() {
        super(LogicRequest.CREATE_LICENSE);
    }

    /**
     * {@inheritDoc}
     * <p>Additional Keyed arguments :<ui>
     * <li>PARAM_ACTIVATION_DATA bundle's key must contains activation Data  as byte[]</li>
     * <li>PARAM_URL bundle's key must contains the LKMS base endpoint to call as a String</li>
     * </p>
     */
    @Override
    public ILkmsLicense execute(Context context, Bundle bundle) throws LkmsException {
        // Only the key's presence is checked here; a null value under the key is rejected further
        // down, inside the try.
        if ( ! bundle.containsKey("PARAM_ACTIVATION_DATA") ) {
            throw  new IllegalArgumentException("You must add the key: PARAM_ACTIVATION_DATA");
        }
        byte[] activationData = null;
        String profileId;
        Bundle result;

        // Runs before any crypto or network step so a previous request is cancelled first; the
        // base hook does nothing.
        cancelPreviousNetworkRequest(context);

        activationData = bundle.getByteArray("PARAM_ACTIVATION_DATA");
        // IllegalArgumentException thrown inside this block, from null data or invalid responses,
        // ends up as LkmsServiceException.
        try {
            if (activationData == null) {
                throw new IllegalArgumentException("activationData is invalid");
            }
            JceCrypto crypto = new JceCrypto();
            Client client = new Client(crypto);
            // One session is shared by every later client call; processActivationResponse,
            // getLicenseRequest and decryptVerifyLicenseResponse must run in this order on the
            // same session.
            ActivationSession activationSession = client.startActivation(activationData);
            byte[] activationRequest = client.getActivationRequest(activationSession);


            // Steps:3 initLicense
            Bundle initLicenseModuleParams = new Bundle ();
            // A missing PARAM_URL is passed on as null; the network module decides what happens
            // then.
            initLicenseModuleParams.putString("PARAM_URL",
                    bundle.getString("PARAM_URL"));
            initLicenseModuleParams.putByteArray(
                    "PARAM_INIT_LICENSE_REQUEST", activationRequest);


            // Blocking network call; runs on the caller's thread.
            result = NetworkEngine.getInstance(context).getModule(NetworkRequest.INIT_LICENSE).execute(context, initLicenseModuleParams);

            InitLicenseResponse initLicenseResponse = result.getParcelable("PARAM_INIT_LICENSE_RESPONSE");

            // Data feeds processActivationResponse and Id names the license in the activation
            // call, so either being null stops the flow.
            if (initLicenseResponse == null || initLicenseResponse.getData() == null || initLicenseResponse.getId() == null) {
                throw new IllegalArgumentException("initLicenseResponse is invalid");
            }
            // Device and package identifiers are bound into the license request as their
            // default-charset bytes.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String appId = context.getApplicationContext().getApplicationInfo().packageName;

            // Steps:4 ProcessActivation
            client.processActivationResponse(activationSession, initLicenseResponse.getData());

            // Steps:5 getLicenseRequest
            byte[] licenseRequest = client.getLicenseRequest(activationSession, deviceId.getBytes(), appId.getBytes());


            Bundle activeLicenseParam = new Bundle ();
            activeLicenseParam.putString("PARAM_URL",
                    bundle.getString("PARAM_URL"));
            activeLicenseParam.putString("PARAM_LICENSE_ID", initLicenseResponse.getId());
            activeLicenseParam.putByteArray("PARAM_ACTIVATION_LICENSE_REQUEST", licenseRequest);
            // A non-2xx answer stores a null response, which is rejected just below.
            result = NetworkEngine.getInstance(context).getModule(NetworkRequest.ACTIVATE_LICENSE).execute(context, activeLicenseParam);

            // Steps:6 decryptVerifyLicenseResponse
            ActivationLicenseResponse activateLicenseResponse = result.getParcelable("PARAM_ACTIVATION_LICENSE_RESPONSE");
            if (activateLicenseResponse == null || activateLicenseResponse.getData() == null || activateLicenseResponse.getId() == null) {
                throw new IllegalArgumentException("activationLicenseResponse is invalid");
            }

            // The license bytes kept are the decrypted, verified payload, not the raw server data.
            byte[] LKMSLicenseData = client.decryptVerifyLicenseResponse(activationSession, activateLicenseResponse.getData());

            // Profile id bytes are decoded with the platform default charset.
            profileId = new String( activationSession.getProfileId());


            return new LkmsLicense(activateLicenseResponse.getId(),
                    profileId,
                    activateLicenseResponse.getStatus(),
                    LKMSLicenseData);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // The cause is dropped, so callers see only the generic message.
            throw new LkmsServiceException("Unable to retrieve a valid license");
        } catch (com.zenlania.lkms.shared.exception.LkmsException e) {
            // The library's own exception is re-wrapped as the SDK LkmsException, keeping its
            // message and cause.
            throw new LkmsException(e.getMessage(), e.getCause());
        }
    }
}
