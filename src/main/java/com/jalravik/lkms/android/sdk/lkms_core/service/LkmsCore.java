package com.jalravik.lkms.android.sdk.lkms_core.service;

import android.content.Context;
import android.os.Bundle;

import com.jalravik.lkms.android.sdk.deviceenvironment.DeviceEnvironment;
import com.jalravik.lkms.android.sdk.lkms_core.content_provider.MorphoLkmsStoreDB;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.ExceptionFactory;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsInvalidLicenseException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNoLicenseAvailableException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsUnsatisfiedLinkException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.ErrorCode;
import com.jalravik.lkms.android.sdk.lkms_core.network.INetworkSettings;
import com.jalravik.lkms.android.sdk.lkms_core.network.RestEngine;
import com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations.LogicRequest;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * 
 * the LKMS core is the basic functionality, which is provided from the LKMS server.
 * 
 * 
 */
public class LkmsCore {
	
	
	/**
     * createLicenseV3 with the arguments required to create a new License.
     * Before calling this function one have to make sure that the device have
     * access to the internet so the new License is retrieved from the given
     * server.
     * 
     * @param context
     * @param networkSettings
     *            {@link INetworkSettings}
     * @param lkmsServerUrl
     * @param apiKey
     * @param InstanceId
     *            sent as the profile id
     * @return {@link ILkmsLicense} the created license.
     * @throws LkmsException
     */
    public static ILkmsLicense createLicenseV3(final Context context, final INetworkSettings networkSettings,
            final String lkmsServerUrl, String apiKey, String InstanceId) throws LkmsException, IllegalArgumentException {
    	// Unlike createLicense, networkSettings is not checked and is handed as-is to RestEngine.
    	if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (lkmsServerUrl == null) {
            throw new IllegalArgumentException("lkmsServerUrl may not be null");
        }
        // Trimming rejects whitespace-only keys as well as empty ones.
        if (apiKey == null || apiKey.trim().length() <= 0) {
            throw new IllegalArgumentException("apiKey must not be null or empty");
        }
        if (InstanceId == null || InstanceId.trim().length() <= 0) {
            throw new IllegalArgumentException("profileId must not be null or empty");
        }
        final Bundle arguments = new Bundle();
        arguments.putString("PARAM_URL", lkmsServerUrl);
        arguments.putString("PARAM_APIKEY", apiKey);
        arguments.putString("PARAM_PROFILE_ID", InstanceId);

        // Blocks on the network request, so callers must not run this on the main thread; the
        // service wraps it in an AsyncTask.
        ILkmsLicense license = executeLicenseModule(context, networkSettings, arguments, LogicRequest.CREATE_LICENSE_V3);
        return license;
    }
    
    /**
     * createLicense with the arguments required to create a new License.
     * Before calling this function one have to make sure that the device have
     * access to the internet so the new License is retrieved from the given
     * server.
     * 
     * @param context
     * @param networkSettings
     *            {@link INetworkSettings}
     * @param lkmsServerUrl
     * @param profileId
     * @param apiKey
     * @return {@link ILkmsLicense} the created license.
     * @throws LkmsException
     */
	public static ILkmsLicense createLicense(final Context context, final INetworkSettings networkSettings,
            final String lkmsServerUrl, String profileId, String apiKey) throws LkmsException, IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        if (lkmsServerUrl == null) {
            throw new IllegalArgumentException("lkmsServerUrl may not be null");
        }
        if (profileId == null || profileId.trim().length() <= 0) {
            throw new IllegalArgumentException("profileid may not be null and must be not be empty");
        }
        if (apiKey == null || apiKey.trim().length() <= 0) {
            throw new IllegalArgumentException("apiKey may not be null and must be not be empty");
        }
        final Bundle arguments = new Bundle();
        arguments.putString("PARAM_URL", lkmsServerUrl);
        arguments.putString("PARAM_PROFILE_ID", profileId);
        arguments.putString("PARAM_APIKEY", apiKey);

        ILkmsLicense license = executeLicenseModule(context, networkSettings, arguments, LogicRequest.CREATE_LICENSE_WITH_APIKEY);
        return license;
    }

    /**
     * @param context
     * @param networkSettings
     * @param lkmsServerUrl
     * @param activationData
     * @return {@link ILkmsLicense} the created license.
     * @throws LkmsException
     */
    public static ILkmsLicense createLicense(final Context context, final INetworkSettings networkSettings,
            final String lkmsServerUrl, byte[] activationData) throws LkmsException, IllegalArgumentException {

        // activationData may be empty but not null; only the null case is rejected here.
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        if (lkmsServerUrl == null) {
            throw new IllegalArgumentException("lkmsServerUrl may not be null");
        }
        if (activationData == null) {
            throw new IllegalArgumentException("activationData may not be null");
        }

        final Bundle arguments = new Bundle();
        arguments.putString("PARAM_URL", lkmsServerUrl);
        arguments.putByteArray("PARAM_ACTIVATION_DATA", activationData);

        ILkmsLicense license = executeLicenseModule(context, networkSettings, arguments, LogicRequest.CREATE_LICENSE);
        return license;
    }

    /**
     * Shared by all create variants. The store is cleared only after execute returns, so a failed
     * request leaves the previous license in place.
     */
    private static ILkmsLicense executeLicenseModule(final Context context, final INetworkSettings networkSettings,
            final Bundle arguments, final LogicRequest logicReq) throws LkmsException {
        // RestEngine is a shared instance, so the settings set here also apply to later requests
        // made through it.
        final RestEngine restEngine = RestEngine.getInstance(context);
        restEngine.setNetworkSettings(networkSettings);
        final ILkmsLicense license = (ILkmsLicense) restEngine.getModule(logicReq).execute(context, arguments);
        // Only the newly created license is kept in the store
        MorphoLkmsStoreDB.getInstance(context).clearLicenses(context.getContentResolver());
        // After this the store holds exactly one license, which is why getLicense and init read
        // index 0.
        MorphoLkmsStoreDB.getInstance(context).addLicense(context.getContentResolver(), license);
        return license;
    }

    /**
     * Retrieve the current License to use it in the DeviceEnvironment
     * 
     * @param context
     * @return {@link ILkmsLicense}
     * @throws LkmsNoLicenseAvailableException
     */
	public static ILkmsLicense getLicense(Context context) throws LkmsNoLicenseAvailableException, IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        List<ILkmsLicense> licenses = MorphoLkmsStoreDB.getInstance(context).listLicenses(context.getContentResolver());

        if (licenses.isEmpty()) {
            throw new LkmsNoLicenseAvailableException("No License available");
        }

        // Only the first stored license is returned; creation keeps at most one.
        return licenses.get(0);
    }
    
	 /**
	 * Clears the stored licenses
	 * @param context
	 */
	public static void cleanLicense(Context context) throws IllegalArgumentException, LkmsUnsatisfiedLinkException {
		if (context == null) {
			throw new IllegalArgumentException("context may not be null");
		}

		try {
			// initialize license library with an empty license that is
			// always invalid:
			final DeviceEnvironment env = new DeviceEnvironment(context);
			// A one-byte all-zero buffer is passed so the native library is left in an invalid
			// state before the stored licenses are removed.
			env.init(new byte[1]);

			MorphoLkmsStoreDB.getInstance(context).clearLicenses(context.getContentResolver());
		} catch (UnsatisfiedLinkError e) {
			// A missing native library surfaces as UnsatisfiedLinkError; it is rethrown as a
			// checked LkmsException subtype so callbacks receive it.
			throw new LkmsUnsatisfiedLinkException(e.getMessage());
		}
	}
    
    /**
     * Initialize the DeviceEnvironment with the stored license.
     * 
     * @param context
     * @throws LkmsNoLicenseAvailableException
     * @throws LkmsInvalidLicenseException
     */
	public static void init(Context context) throws LkmsInvalidLicenseException, LkmsNoLicenseAvailableException, IllegalArgumentException, LkmsUnsatisfiedLinkException {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        List<ILkmsLicense> licenses = MorphoLkmsStoreDB.getInstance(context).listLicenses(context.getContentResolver());

        if (licenses.isEmpty()) {
            throw new LkmsNoLicenseAvailableException("No License available");
        }
        boolean init;
        try {
            final ILkmsLicense license = licenses.get(0);
            // Reset before creating the DeviceEnvironment and calling the init method
            DeviceEnvironment.reset(context);
            final DeviceEnvironment env = new DeviceEnvironment(context);
            init = env.init(license.getData());
        } catch (UnsatisfiedLinkError e) {
        	throw new LkmsUnsatisfiedLinkException(e.getMessage());
        }

        // A false return from the native init means the stored license data were rejected.
        if (!init) {
            throw new LkmsInvalidLicenseException("Invalid License");
        }
    }
    
    /**
     * Validate license
     * @param context
     * @param licenseId
     * @param featureName
     * @return Boolean
     * @throws LkmsException 
     */
	public static Boolean validateLicense(Context context, String licenseId, String featureName) throws LkmsException {
		// context is not null-checked here, unlike the other entry points.
		ILkmsLicense license;
		try {
			license = MorphoLkmsStoreDB.getInstance(context).getLicense(context.getContentResolver(), licenseId);
		} catch (NoSuchElementException e) {
			throw new LkmsNoLicenseAvailableException("License with id "+licenseId+" not found");
		}
        try {
			DeviceEnvironment.reset(context);
			final DeviceEnvironment env = new DeviceEnvironment(context);
			Integer rescode = env.validateLicense(license.getData(), featureName);

			// A native result code of 0 means valid; any other code is mapped to an ErrorCode and
			// thrown, so this method never returns false.
			if (rescode.intValue() != 0) {
				final ErrorCode id = ErrorCode.forStatus(rescode);
				// Codes with no ErrorCode mapping keep the raw native value in the message so it
				// is not lost.
				if (id.equals(ErrorCode.UNKNOWN_ERROR)) {
					throw ExceptionFactory.createExceptionFromErrorCode(ErrorCode.UNKNOWN_ERROR, "native code: " + rescode);
				} else {
					throw ExceptionFactory.createExceptionFromErrorCode(ErrorCode.forStatus(rescode.intValue()));
				}
			}   
        } catch (UnsatisfiedLinkError e) {
        	throw new LkmsUnsatisfiedLinkException(e.getMessage());
        }
        return Boolean.TRUE;
    }
}
