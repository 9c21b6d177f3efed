/*
 * Declares license handling against an Android Context: activating, fetching the stored
 * ILkmsLicense, creating one, removing it and tearing down. activate and retrieveLicense report
 * problems by throwing Lkms exceptions. Both createLicense overloads return nothing and deliver
 * the license or an LkmsException through BioSdkLicenceAsyncCallbacks.
 */
package com.jalravik.mph_bio_sdk.android.sdk.licence;

import android.content.Context;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsInvalidLicenseException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNoLicenseAvailableException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsUnsatisfiedLinkException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.INetworkSettings;
import com.jalravik.mph_bio_sdk.android.sdk.licence.async.BioSdkLicenceAsyncCallbacks;

public interface ILicenseManager {

    void activate(Context context) throws LkmsInvalidLicenseException, LkmsNoLicenseAvailableException, LkmsUnsatisfiedLinkException;

    ILkmsLicense retrieveLicense(Context androidContext) throws LkmsNoLicenseAvailableException;

    void createLicense(Context context, String licenseIdentifier, INetworkSettings networkSettings, byte[] licenseData, BioSdkLicenceAsyncCallbacks<ILkmsLicense> callbacks);

    /**
     * Creates a license from a key, a client id and an order type, instead of from an identifier
     * and raw license data.
     */
    void createLicense(Context applicationContext, INetworkSettings networkSettings, String licenseKey, String clientId, String orderType, BioSdkLicenceAsyncCallbacks<ILkmsLicense> callbacks);

    void removeLicense(Context context);

    void destroy(Context context) throws Exception;
}
