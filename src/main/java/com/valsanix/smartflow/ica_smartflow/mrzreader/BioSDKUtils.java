package com.valsanix.smartflow.ica_smartflow.mrzreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNoLicenseAvailableException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.NetworkSettings;
import com.jalravik.mph_bio_sdk.android.sdk.BioSdk;
import com.jalravik.mph_bio_sdk.android.sdk.licence.async.BioSdkLicenceAsyncCallbacks;

/**
 * Licence steps of the MRZ scan through the SDK's licence manager. Each outcome is broadcast on the
 * given action with the int extra "biosdkLicenceState" (retrieve: 2 exists, 1 none, 3 error;
 * create: 5 in progress, 9 created, 4 failed) and the error text in "biosdklicenceretrieveError".
 * The licence server address, API key and profile id are settings (prefs "biosdk_settings"); no key
 * or profile id is set by default.
 */
public class BioSDKUtils {

    static final String SETTINGS = "biosdk_settings";

    public static void setCameraConfigForBioSDK(Activity activity) {
        // Keeps the screen on while this window is shown, so the device does not sleep during a
        // scan.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void checkIfLicenceAvailable(Context context, String action) {
        try {
            // Reaching the next line means a licence was retrieved; no licence throws
            // LkmsNoLicenseAvailableException instead.
            BioSdk.createLicenseManager(context).retrieveLicense(context);
            send(context, action, 2, null);
        } catch (LkmsNoLicenseAvailableException e) {
            send(context, action, 1, null);
        } catch (Exception e) {
            send(context, action, 3, e.getMessage());
        }
    }

    public static void createLicense(final Context context, final String action) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        String serverUrl = settings.getString("lkmsServerUrl", "http://localhost:18089/");
        String apiKey = settings.getString("lkmsApiKey", "");
        String profileId = settings.getString("lkmsProfileId", "");
        // A blank or whitespace-only key or profile id ends at once with state 4 and no network
        // call.
        if (apiKey.trim().isEmpty() || profileId.trim().isEmpty()) {
            send(context, action, 4, "No licence key or profile id is set");
            return;
        }
        // LicenseManager.createLicense takes (url, apiKey, profileId) in the places of (licenseKey, clientId, orderType).
        BioSdk.createLicenseManager(context).createLicense(context, new NetworkSettings(), serverUrl, apiKey, profileId,
                new BioSdkLicenceAsyncCallbacks<ILkmsLicense>() {
                    @Override
                    public void onPreExecute() {
                        send(context, action, 5, null);
                    }

                    @Override
                    public void onSuccess(ILkmsLicense license) {
                        try {
                            // Activation runs only after creation succeeds; an activation error is
                            // reported as 4, not 9.
                            BioSdk.createLicenseManager(context).activate(context);
                            send(context, action, 9, null);
                        } catch (Exception e) {
                            send(context, action, 4, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(LkmsException e) {
                        send(context, action, 4, e.getMessage());
                    }
                });
    }

    private static void send(Context context, String action, int state, String error) {
        Intent intent = new Intent(action);
        // Limits the broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("biosdkLicenceState", state);
        // For states with no error text the extra is absent, not null.
        if (error != null)
            intent.putExtra("biosdklicenceretrieveError", error);
        // Only receivers holding the given permission get the broadcast.
        context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
    }
}
