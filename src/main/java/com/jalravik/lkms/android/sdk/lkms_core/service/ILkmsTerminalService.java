/*
 * Every method returns void and reports through LkmsCallbacks typed by its result: a licence,
 * Void, or Boolean. The three create calls take a server url and INetworkSettings, while the local
 * licence calls take only callbacks.
 */
package com.jalravik.lkms.android.sdk.lkms_core.service;

import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.INetworkSettings;
import com.jalravik.lkms.android.sdk.lkms_core.service.async.LkmsCallbacks;

public interface ILkmsTerminalService {

    void createLicenseV3(String url, INetworkSettings networkSettings, String apiKey, String instanceId,
                         LkmsCallbacks<ILkmsLicense> callbacks);

    /**
     * Creates a licence from a profile id and an API key.
     */
    void createLicense(String url, INetworkSettings networkSettings, String profileId, String apiKey,
                       LkmsCallbacks<ILkmsLicense> callbacks);

    /**
     * Creates a licence from raw activation data bytes instead of a profile id.
     */
    void createLicense(String url, INetworkSettings networkSettings, byte[] activationData,
                       LkmsCallbacks<ILkmsLicense> callbacks);

    void getLicense(LkmsCallbacks<ILkmsLicense> callbacks);

    void removeLicense(LkmsCallbacks<Void> callbacks);

    void init(LkmsCallbacks<Void> callbacks);

    /**
     * Reports true or false for whether the given licence grants the named feature.
     */
    void validateLicense(String licenseId, String featureName, LkmsCallbacks<Boolean> callbacks);
}
