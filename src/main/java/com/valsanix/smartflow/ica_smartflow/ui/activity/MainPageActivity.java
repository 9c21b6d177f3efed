/*
 * Acts as a loading screen. onCreate subscribes to the EdeService fetch of all endpoint data, with
 * the work done on an I/O thread and the result handled on the main thread. Either outcome calls
 * startDashBoard, which opens LandingPageActivity with the announcement flag set and finishes this
 * screen. While loading, every key is swallowed, and a kill broadcast can also finish the
 * activity.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.services.EdeService;
import com.idemia.eac.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Timer;

/**
 * <p/>
 * The MainPageActivity fetches all data from the endpoint and then opens the landing page.
 */
public class MainPageActivity extends BaseActivity {

    private ResultReceiver mReceiver = null;
    private Timer loadTimer = null;

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.killYourselfNow");
            registerReceiver(mReceiver, filter, "com.idemia.eac.permission.BCSR", null);
        }
    }

    private void clearReceivers() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.main_page_view);

        // Registered before the fetch starts, so a kill broadcast can end the screen while
        // loading.
        registerDataReceiver();

        // The landing page is opened whether the fetch succeeds or fails
        Disposable compDisposable = EdeService.Companion.getInstance(this).fetchAllDataFromEndpoint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> MainPageActivity.this.startDashBoard(),
                        error -> {
                            // The throwable is logged so a failed fetch leaves a trace before
                            // navigation continues.
                            getLogger().e("Error encountered with EdeService", error);
                            MainPageActivity.this.startDashBoard();
                        });
        // Kept in the base class's composite disposable; the local variable is not used
        // afterwards.
        getCompositeDisposable().add(compDisposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearReceivers();
    }

    /*
     * Start Dashboard and close itself
     */
    private void startDashBoard() {
        getLogger().v("startDashBoard");
        try {
            // Cancels and clears the load timer if one was set; any failure here is logged and
            // does not stop navigation.
            if (loadTimer != null) {
                loadTimer.cancel();
                loadTimer = null;
            }
        } catch (Exception e) {
            getLogger().e("", e);
        }

        InfoHolder holder = new InfoHolder();
        // A flag of 1 makes LandingPageActivity call getAnnouncement in its onCreate.
        holder.setIsShowAnnoucement(1);

        Intent intent = new Intent(MainPageActivity.this, LandingPageActivity.class);
        intent.putExtra("infoobject", holder);
        startActivity(intent);

        finish();
        // onBackButtonPressed finishes again and disables the transition animation, so the landing
        // page appears without one.
        onBackButtonPressed();
    }

    void onBackButtonPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key without calling super, so key presses never reach the base
        // handling while data loads.
        return true;
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent) {
            Bundle bundle = intent.getExtras();

            String strIntentAction = intent.getAction();

            // Any action other than the kill action is ignored.
            if (strIntentAction.equalsIgnoreCase("filter.killYourselfNow")) {
                finish();
            }
        }
    }
}
