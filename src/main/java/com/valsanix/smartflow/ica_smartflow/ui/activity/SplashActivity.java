/*
 * Acts as the launch screen and decides whether the app may continue. On create it sets the
 * "offline" flag in the "account_data" preferences to "false" and registers a receiver that
 * finishes the activity on the "filter.killYourselfNow" broadcast. It then looks for an "su"
 * binary in a fixed list of directories. If one is found, a dialog exits the process when tapped
 * or after 3 seconds. Otherwise it compares the installed version name with one fetched through
 * AppVersionChecker and shows an update dialog when the installed one is older; if not, a 2-second
 * timer opens MainPageActivity on the main thread, a shared question list is filled and camera
 * permission is requested.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valsanix.smartflow.ica_smartflow.utils.AppVersionChecker;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SplashActivity extends BaseActivity {

    /**
     * Version fetched by AppVersionChecker; stays null when the fetch fails or times out, and null
     * turns the update comparison off.
     */
    String appstoreversion = null;
    SharedPreferences pref = null;
    /**
     * Installed versionName; stays null if the package lookup throws.
     */
    String currentVersion = null;
    /**
     * Delays opening the dashboard; cancelled by startDashBoard and by clearReceivers.
     */
    private Timer splashTimer = null;
    /**
     * Built with no looper argument, so it binds to the thread that constructs the activity, the
     * main thread; it moves the timer callback off the Timer's own thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Non-null only while registered, which keeps registration and unregistration from running
     * twice.
     */
    private ResultReceiver mReceiver = null;
    /**
     * Both dialog methods inflate through this, so no dialog may be shown before it is assigned in
     * onCreate.
     */
    LayoutInflater layoutInflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        pref = getSharedPreferences("account_data", Context.MODE_PRIVATE);


        registerDataReceiver();
        initialiseView();
        // Assigned before any dialog below can be shown; the dialogs inflate their buttons through
        // it.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // commit() writes synchronously, so the flag is stored before this method goes on.
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putString("offline", "false");
        localEditor.commit();

        if (!isRooted()) {

            // checking the app version
            // if a new version is found, comparing that with current version
            // if comparison happen that means new update is there

            getPlayStoreAndAppVersion();


            // If either version is unknown the check is skipped and startup continues as if no
            // update exists.
            if (currentVersion != null && appstoreversion != null) {
                // Returns -1 only when the installed version is older, e.g. "1.9" against "1.10"
                // compares 9 with 10 and gives -1.
                int val = compareVersionNames(currentVersion, appstoreversion);
                if (val == -1) {
                    showUpdateAlertDialog(getString(Enums.TextMapping.APP_UPDATE), getString(Enums.TextMapping.UPDATE_TEXT));
                    // Returning here skips the dashboard timer, the question list and the
                    // permission request, so the splash screen stays under the update dialog.
                    return;
                }
            }

            // The timer starts before the permission request, so the dashboard opens after 2
            // seconds whether or not the user has answered it.
            startTimerToStartDashboard();
            fillQuestionCopyData();


            //check the camera permission if not - requesting for it
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions exists only from API 23; request code 100 is matched in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                }
            }
        } else {
            // The dialog labels its button with OK_TEXT itself, so the second argument does not
            // change what is shown.
            showAlertDialogWithAutoDismiss(getString(Enums.TextMapping.JAIL_BREAK), getString(Enums.TextMapping.OK_TEXT));
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and cancels the pending timer so the dashboard is not started
        // after the activity is gone.
        clearReceivers();
    }


    /**
     * Runs on the caller's thread, which is the main thread from onCreate and onResume, so the
     * screen can wait up to 2 seconds here. A new AppVersionChecker is created on each call
     * because an AsyncTask can be executed only once.
     */
    private void getPlayStoreAndAppVersion() {
        try {
            // Any exception is swallowed and leaves currentVersion unchanged.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;

        } catch (Exception e) {
        }

        // checking the app version
        // if a new version is found, comparing that with current version
        // if comparison happen that means new update is there

        AsyncTask<Void, Void, String> appVersionTask = new AppVersionChecker(SplashActivity.this);

        try {
            // get() blocks the calling thread until the checker task finishes, for at most 2
            // seconds. If it is interrupted, fails or takes longer, appstoreversion keeps its
            // previous value, which is null on first use. In that case the update check is skipped.
            appstoreversion = appVersionTask.execute().get(2, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
    }

    /**
     * Shown when an "su" binary is found. The positiveButton argument is unused, since the label
     * is fixed to OK_TEXT. The process ends through System.exit(0) when the button is tapped or
     * when the 3-second delay runs out while the dialog is still showing.
     */
    public void showAlertDialogWithAutoDismiss(String msg, String positiveButton) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
        alertDialogBuilder.setMessage(msg);

        alertDialogBuilder
                .setCancelable(true);

        // The shared layout has three buttons; only the positive one stays visible.
        View dialogView = layoutInflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = dialogView.findViewById(R.id.btnPositive);
        Button btnNegative = dialogView.findViewById(R.id.btnNegative);
        Button btnNeutral = dialogView.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);
        btnPositive.setText(getString(Enums.TextMapping.OK_TEXT));
        alertDialogBuilder.setView(dialogView);

        AlertDialog alertDialog = alertDialogBuilder.create();
        btnPositive.setOnClickListener(view -> {
            alertDialog.dismiss();
            System.exit(0);
        });
        alertDialog.show();

        // The standard message view exists only after show() has built the dialog, so this lookup
        // must follow it.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

        // If the dialog was already closed by the button, isShowing() is false and the delayed
        // exit does nothing further.
        new Handler().postDelayed(() -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                System.exit(0);
            }
        }, 3000);
    }

    /**
     * Uses a custom bold title view, the standard message area for msg, and positiveButton as the
     * only button label. Tapping opens this package's store page through ACTION_VIEW; if
     * startActivity throws, for example when no app handles the link, a toast is shown instead.
     * Nothing here leaves the splash screen, so onResume checks again on return.
     */
    public void showUpdateAlertDialog(String msg, String positiveButton) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);

        TextView textView = new TextView(this);
        TextView messageTextView = new TextView(this);
        textView.setText(Html.fromHtml("<b>Update Available</b>"));
        // Padding values are in pixels, not density-independent units.
        textView.setPadding(70, 70, 30,
                30);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.generic_text_color));
        // setTextSize(float) reads the value as scaled pixels, so 18 follows the user's font
        // scale.
        textView.setTextSize(18);

        alertDialogBuilder.setCustomTitle(textView);
        alertDialogBuilder.setMessage(msg);

        // set dialog message
        alertDialogBuilder
                .setCancelable(true);

        View dialogView = layoutInflater.inflate(R.layout.alert_dialog_layout, null);
        Button btnPositive = dialogView.findViewById(R.id.btnPositive);
        Button btnNegative = dialogView.findViewById(R.id.btnNegative);
        Button btnNeutral = dialogView.findViewById(R.id.btnNeutral);
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);
        btnPositive.setText(positiveButton);
        alertDialogBuilder.setView(dialogView);

        AlertDialog alertDialog = alertDialogBuilder.create();
        btnPositive.setOnClickListener(view -> {
            alertDialog.dismiss();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Unable to Connect Try Again...",
                        Toast.LENGTH_LONG).show();
            }
        });
        alertDialog.show();

        //Show Text as Center
        TextView text = alertDialog.findViewById(android.R.id.message);
        // As in the other dialog, the message view can only be found after show().
        text.setGravity(Gravity.CENTER);

    }

    /********************
     *
     * initialise color,
     * fonts and other views for
     * screen
     *
     ********************/
    void initialiseView() {

    }


    /**
     * Replaces the static list with a new one on each call, so repeat calls do not duplicate
     * entries; the 27 identifiers keep the order in which they are added.
     */
    void fillQuestionCopyData() {
        Constants.groupNewChapterQuestionsCopy = new ArrayList<>();
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ARRIVAL_DATE);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.DEPARTURE_DATE);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.TRANSPORT_TYPE);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.TRANSPORT_TYPE_AIR);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.TRANSPORT_TYPE_LAND_VEHICLE_TYPE);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.TRANSPORT_TYPE_SEA_VESSLE_TYPE);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.CARRIER_CD);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.CARRIER_NAME);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.FLIGHT_NO);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.VESSEL_NAME);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.VESSEL_NAMECV);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.VESSEL_NAMEPC);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.VESSLE_NAME_DROPDOWN);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.CRUISE_NAME);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.VEHICLE_NO);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ACCOMODATION_TYPE);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ACCOMODATION_OTHER);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.HOTEL_CD);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.HOTEL_NAME);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ADDR_BLOCK_NO);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ADDR_FLOOR_NO);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ADDR_UNIT_NO);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ADDR_BUILDING_NAME);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ADDR_STREET);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING);
        Constants.groupNewChapterQuestionsCopy.add(Enums.QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED);
    }

    /********************
     *
     * register broadcast receiver
     *
     ********************/
    private void registerDataReceiver() {
        // Repeat calls do nothing while a receiver is already registered.
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("filter.killYourselfNow");
            // Only broadcasts from senders holding the named permission are delivered; the null
            // scheduler runs onReceive on the main thread.
            registerReceiver(mReceiver, intentFilter, "com.idemia.eac.permission.BCSR", null);
        }
    }

    /********************
     *
     *  clear resources
     *
     ********************/
    private void clearReceivers() {
        // unregisterReceiver throws for a receiver that is not registered, so it is called only
        // while the field is set.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // The field is not cleared here; Timer.cancel() may be called more than once without
        // effect.
        if (splashTimer != null) {
            splashTimer.cancel();

        }
    }

    /********************
     * onKeyDown listener, consumes every key
     *
     ********************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks every key delivered here as handled, so Back does not close the
        // splash screen.
        return true;
    }

    /********************
     *
     *Receiver class for receiving intent
     *
     ********************/
    class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context ctx, Intent intent) {
            // The filter admits only this action; finish() closes just this activity.
            if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                finish();
            }
        }
    }

    /**
     * TimerTask runs on the Timer's background thread, so the start of the activity is posted to
     * mHandler after the 2000 ms delay.
     */
    private void startTimerToStartDashboard() {
        splashTimer = new Timer();
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> startDashBoard());
            }
        }, 2000);
    }

    /**
     * True when "su" exists in any of the directories checked by findBinary.
     */
    private static boolean isRooted() {
        return findBinary("su");
    }

    public static boolean findBinary(String binaryName) {
        boolean found = false;
        // Eight fixed directories are checked in order, and the loop stops at the first file that
        // exists.
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String where : places) {
            if (new File(where + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Cancelling and clearing the timer first means clearReceivers later finds nothing left to
     * cancel. The splash activity is not finished, so it stays below MainPageActivity.
     */
    private void startDashBoard() {
        try {
            if (splashTimer != null) {
                splashTimer.cancel();
                splashTimer = null;
            }
        } catch (Exception e) {
        }

        Intent intent = new Intent(SplashActivity.this, MainPageActivity.class);
        startActivity(intent);
    }

    /**
     * Runs after onCreate as well as on each return to the activity, so the version check and
     * update dialog are repeated here; unlike onCreate, nothing further is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();


        getPlayStoreAndAppVersion();

        if (currentVersion != null && appstoreversion != null) {
            int val = compareVersionNames(currentVersion, appstoreversion);
            if (val == -1)
                showUpdateAlertDialog(getString(Enums.TextMapping.APP_UPDATE), getString(Enums.TextMapping.UPDATE_TEXT));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the code used for the camera request in onCreate; empty results are ignored.
        if (requestCode == 100)//camera permission request
        {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Compares dot-separated numeric parts from left to right and returns -1, 0 or 1. Each part
     * must parse as an int, since Integer.valueOf throws NumberFormatException otherwise, e.g. for
     * "1.0-beta".
     */
    public int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");

        // To avoid IndexOutOfBounds
        int maxIndex = Math.min(oldNumbers.length, newNumbers.length);

        for (int i = 0; i < maxIndex; i++) {
            int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            int newVersionPart = Integer.valueOf(newNumbers[i]);
            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            // When the shared parts match, the longer name counts as newer: "2.3" against "2.3.1"
            // gives -1, and "2.3.0" against "2.3" gives 1.
            res = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }

        return res;
    }


}
