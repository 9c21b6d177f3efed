/*
 * Puts MRZ capture behind runtime permissions and a biometric SDK license, then runs the intro and
 * capture screens and passes their result back. onCreate registers a receiver, sets the SDK camera
 * configuration and checks permissions. Once permissions are granted,
 * BioSDKUtils.checkIfLicenceAvailable reports on "filter.biosdklicenceretrieve"; state 1 there
 * leads to createLicense, which reports on "filter.createbiosdklicence". A usable license starts
 * BioStartInfoActivity as request 2, whose RESULT_OK starts EnrolmentActivityMRZ as request 1. The
 * caller gets RESULT_OK with the capture data, RESULT_CANCELED, 1 on license or package errors, or
 * 6 when permissions are refused.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.idemia.eac.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseActivity extends BaseActivity {
    /**
     * Created once, in onCreate; onDestroy unregisters it when set, so registration and removal
     * pair up over the activity's life.
     */
    private ResultReceiver mReceiver = null;

    /**
     * Register Broadcast receiver.
     */
    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intent = new IntentFilter();
            intent.addAction("filter.KillAll");
            intent.addAction("filter.biosdklicenceretrieve");
            intent.addAction("filter.createbiosdklicence");

            // Only senders holding the named permission can deliver these broadcasts, and the null
            // handler makes onReceive run on the main thread.
            registerReceiver(mReceiver, intent, "com.idemia.eac.permission.BCSR",
                    null);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        registerDataReceiver();
        try {
            // A NameNotFoundException from either call ends the activity with result 1.
            BioSDKUtils.setCameraConfigForBioSDK(this);
            checkPermissions();
        } catch (PackageManager.NameNotFoundException ex) {
            setResult(1, null);
            finish();
        }
    }

    /**
     * Shows the progress dialog and a toast, then asks BioSDKUtils to create a license and report
     * on "filter.createbiosdklicence"; any exception returns result 1. The finally block hides the
     * dialog when the call returns, and state 5 on the reply action shows it again.
     */
    protected void createLicense() {
        try {
            pDialog.setMessage(getString(R.string.retrieving_license));
            showDialog();
            Toast.makeText(LicenseActivity.this,
                    getString(R.string.retrieving_license), Toast.LENGTH_LONG)
                    .show();
            BioSDKUtils.createLicense(this, "filter.createbiosdklicence");

        } catch (Exception e) {
            hideDialog();
            setResult(1, null);
            finish();
        } finally {
            hideDialog();
        }
    }

    /**
     * Broadcast receiver.
     */
    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            // Actions are matched case-insensitively; "filter.KillAll" only closes this activity,
            // so the caller sees RESULT_CANCELED.
            if (intent.getAction().equalsIgnoreCase("filter.KillAll"))
                LicenseActivity.this.finish();
            else if (intent.getAction().equalsIgnoreCase("filter.biosdklicenceretrieve")) {
                hideDialog();
                // States on the lookup action: 2 starts the intro screen, 1 creates a license, and
                // 3 toasts any error text and returns result 1. The default of -1 and any other
                // value do nothing.
                int state = intent.getIntExtra("biosdkLicenceState", -1);
                switch (state) {
                    case 2:
                        startInfoActivity();
                        break;
                    case 1:
                        createLicense();
                        break;
                    case 3:
                        if (intent.hasExtra("biosdklicenceretrieveError")) {
                            String errorMessage = (String) intent.getSerializableExtra("biosdklicenceretrieveError");
                            if (errorMessage != null) {
                                Toast.makeText(LicenseActivity.this,
                                        errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                        LicenseActivity.this.setResult(1, null);
                        finish();

                        break;

                }

            } else if (intent.getAction().equalsIgnoreCase("filter.createbiosdklicence")) {
                hideDialog();
                // States on the create action: 9 starts the intro screen, 5 shows the progress
                // dialog, and 4, 6, 7, 8 and 10 return result 1 after an optional toast. Other
                // values, including -1 when the extra is absent, are ignored.
                int state = intent.getIntExtra("biosdkLicenceState", -1);
                switch (state) {
                    case 4:
                        if (intent.hasExtra("biosdklicenceretrieveError")) {
                            String errorMessage = (String) intent.getSerializableExtra("biosdklicenceretrieveError");
                            if (errorMessage != null) {
                                Toast.makeText(LicenseActivity.this,
                                        errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                        LicenseActivity.this.setResult(1, null);
                        finish();
                        break;
                    case 9:
                        pDialog.setMessage(getText(R.string.retrieving_license_success));
                        hideDialog();
                        startInfoActivity();
                        break;
                    case 7:
                        pDialog.setMessage(getText(R.string.retrieving_license_failed));
                        hideDialog();
                        if (intent.hasExtra("biosdklicenceretrieveError")) {
                            String errorMessage = (String) intent.getSerializableExtra("biosdklicenceretrieveError");
                            if (errorMessage != null) {
                                // For state 7 the toast shows the generic failure text rather than
                                // the sent error, and only when an error string was sent.
                                Toast.makeText(LicenseActivity.this,
                                        getText(R.string.retrieving_license_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                        LicenseActivity.this.setResult(1, null);
                        finish();
                        break;
                    case 5:
                        pDialog.setMessage(getText(R.string.retrieving_license));
                        showDialog();
                        break;
                    case 6:
                        if (intent.hasExtra("biosdklicenceretrieveError")) {
                            String errorMessage = (String) intent.getSerializableExtra("biosdklicenceretrieveError");
                            if (errorMessage != null) {
                                Toast.makeText(LicenseActivity.this,
                                        errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                        LicenseActivity.this.setResult(1, null);
                        finish();
                        break;
                    case 8:
                        if (intent.hasExtra("biosdklicenceretrieveError")) {
                            String errorMessage = (String) intent.getSerializableExtra("biosdklicenceretrieveError");
                            if (errorMessage != null) {
                                Toast.makeText(LicenseActivity.this,
                                        errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                        LicenseActivity.this.setResult(1, null);
                        finish();
                        break;
                    case 10:
                        if (intent.hasExtra("biosdklicenceretrieveError")) {
                            String errorMessage = (String) intent.getSerializableExtra("biosdklicenceretrieveError");
                            if (errorMessage != null) {
                                Toast.makeText(LicenseActivity.this,
                                        errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                        LicenseActivity.this.setResult(1, null);
                        finish();
                        break;

                }


            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from either child, including back presses, cancels this activity and
        // passes on the child's data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 2 is BioStartInfoActivity; its OK result starts capture as request 1.
                case 2:
                    startActivityForResult(new Intent(this, EnrolmentActivityMRZ.class), 1);
                    break;
                case 1:

                    // If capture saved no MRZ data, stored MRZ is cleared and capture is
                    // relaunched with this activity's own extras; without extras the flow is
                    // cancelled instead.
                    if (!PreferenceUtility.isMrzDataAvailable()) {
                        PreferenceUtility.removeMRZ();
                        Intent i = new Intent(this, EnrolmentActivityMRZ.class);
                        Bundle b = getIntent().getExtras();
                        if (b != null) {
                            i.putExtras(getIntent().getExtras());
                            startActivityForResult(i, 1);
                            return;
                        }
                        setResult(Activity.RESULT_CANCELED, data);
                        finish();
                        return;
                    }

                    // The capture result intent, carrying CaptureStatus, goes through to the
                    // caller unchanged.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        } else {
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Request code 2 is what onActivityResult uses to start capture after this screen returns OK.
     */
    void startInfoActivity() {
        Intent intent = new Intent(this, BioStartInfoActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void populate() {

    }

    @Override
    public void setListeners() {

    }

    /**
     * Matched in onRequestPermissionsResult to tell this request's answer from other requests.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 124;

    protected void checkPermissions() throws PackageManager.NameNotFoundException {
        // Below API 22 no runtime request is made, and the license check starts at once.
        if (Build.VERSION.SDK_INT < 22) {
            onPermissionsAllowed();
            return;
        }
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
        String[] permissions = info.requestedPermissions;
        final List<String> permissionsNeeded = new ArrayList<String>();

        for (int i = 0; i < permissions.length; ++i) {

            String permission = permissions[i];
            // These six permissions are never requested here, even when the manifest lists them.
            if (permission.equalsIgnoreCase(Manifest.permission.GET_ACCOUNTS) ||
                    permission.equalsIgnoreCase(Manifest.permission.USE_FINGERPRINT) ||
                    permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    permission.equalsIgnoreCase(Manifest.permission.BLUETOOTH_ADMIN) ||
                    permission.equalsIgnoreCase(Manifest.permission.BLUETOOTH)) {

                continue;
            }

            // addPermission appends each permission that is not granted, so the contains check
            // only stops a second copy being added.
            if (!addPermission(permissionsNeeded, permission)) {

                if (!permissionsNeeded.contains(permission)) {
                    permissionsNeeded.add(permission);
                }
            }
        }

        if (permissions.length > 0) {

            if (permissionsNeeded.size() > 0) {

                String message = getString(R.string.permission_requested);

                final List<String> permissionGroups = new ArrayList<String>();

                for (int i = 0; i < permissionsNeeded.size(); i++) {

                    String group = permissionsNeeded.get(i);
                    try {
                        // Platform permissions are shown by group name. A group of
                        // "android.permission-group.CAMERA" splits into "" and "CAMERA", which
                        // gives "CAMERA". If the lookup throws, the raw permission name is kept.
                        if (group.contains("android.permission.")) {
                            PermissionInfo pInfo = getPackageManager().getPermissionInfo(permissionsNeeded.get(i), PackageManager.GET_META_DATA);
                            pInfo.loadDescription(getPackageManager());
                            String[] parts = pInfo.group.split("android.permission-group.");
                            if (parts.length > 0) {
                                group = parts[parts.length - 1];
                            } else {
                                group = pInfo.group;
                            }
                        }
                    } catch (Exception ex) {

                    }
                    // Several permissions in one group add a single entry.
                    if (!permissionGroups.contains(group)) {
                        permissionGroups.add(group);
                    }
                }

                for (int i = 1; i < permissionGroups.size(); i++) {
                    message = message + ", " + permissionGroups.get(i);
                }

                // OK sends the system request for all the needed permissions; Cancel goes straight
                // to onPermissionsRequired and result 6.
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                ActivityCompat.requestPermissions(LicenseActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                                        REQUEST_CODE_PERMISSIONS);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                onPermissionsRequired();
                            }
                        });
            } else {

                onPermissionsAllowed();
            }
        } else {

            onPermissionsAllowed();
        }
    }

    /**
     * Returns false when the permission is not granted and no rationale should be shown, true
     * otherwise; in both ungranted cases the permission is appended to the list.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(LicenseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(LicenseActivity.this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            boolean permissionsAllowed = false;

            // Every manifest permission is seeded as granted and then overwritten by the answers,
            // so only the answered permissions can fail. For example, CAMERA answered as denied
            // breaks the loop below and leads to onPermissionsRequired.
            Map<String, Integer> perms = new HashMap<String, Integer>();

            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] appPermissions = info.requestedPermissions;
                for (int i = 0; i < appPermissions.length; ++i) {
                    perms.put(appPermissions[i], PackageManager.PERMISSION_GRANTED);
                }
                for (int i = 0; i < permissions.length; ++i) {
                    perms.put(permissions[i], grantResults[i]);
                }

            } catch (Exception ex) {

            }
            for (String key : perms.keySet()) {
                // The flag ends true only if every entry is granted; if the lookup throws before
                // any put, the map is empty and the flag stays false.
                if (perms.get(key) == PackageManager.PERMISSION_GRANTED) {
                    permissionsAllowed = true;
                } else {
                    permissionsAllowed = false;
                    break;
                }
            }
            if (permissionsAllowed) {
                onPermissionsAllowed();
            } else {
                // Permission Denied
                onPermissionsRequired();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(LicenseActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(Enums.TextMapping.OK_TEXT), okListener)
                .setNegativeButton(getString(Enums.TextMapping.CANCEL_TEXT), cancelListener)
                .create()
                .show();
    }

    /**
     * Starts the license lookup; the reply arrives as "filter.biosdklicenceretrieve" in
     * ResultReceiver.
     */
    protected void onPermissionsAllowed() {
        BioSDKUtils.checkIfLicenceAvailable(this, "filter.biosdklicenceretrieve");
    }

    /**
     * After a toast, result 6 tells the caller that permissions were refused.
     */
    protected void onPermissionsRequired() {
        Toast.makeText(LicenseActivity.this, R.string.camera_permission_denied, Toast.LENGTH_LONG).show();
        Intent data = new Intent();
        setResult(6, data);
        finish();
    }

}
