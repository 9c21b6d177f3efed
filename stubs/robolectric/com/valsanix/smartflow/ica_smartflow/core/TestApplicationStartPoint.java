// Stand-in for what a device does for the app at install (the host here is Robolectric, which takes
// "Test" + the manifest's application class from this package): the app's own signature permission
// and the normal permissions that the manifest asks for are granted. Runtime permissions (CAMERA)
// stay requests that a run answers.
package com.valsanix.smartflow.ica_smartflow.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

public class TestApplicationStartPoint extends ApplicationStartPoint {

    @Override
    public void onCreate() {
        // Granted here, just before super.onCreate(); on a device they hold from install, before
        // any of the app's code runs.
        shadowOf(this).grantPermissions("com.idemia.eac.permission.BCSR", Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        super.onCreate();
    }
}
