/*
 * Presents the main menu and opens ProfileDeclarationListActivity in one of three list modes. Each
 * button builds an InfoHolder with id -1, its list type and the first-time flag set to 1, and
 * passes it as the "infoobject" extra. A broadcast receiver is registered in onCreate and removed
 * in onDestroy, and it finishes the activity when the kill action arrives. The root layout is
 * hidden on pause and shown again on resume.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;

/**
 * <p/>
 * The MainMenuPageActivity is the main menu, from which the profile, individual declaration
 * and group lists are opened.
 */
public class MainMenuPageActivity extends BaseActivity {

    public MainMenuPageActivity() {

    }

    /**
     * Non-null exactly while registered; registerDataReceiver and clearReceivers use it as their
     * guard, so registration and removal each happen at most once.
     */
    private ResultReceiver mReceiver = null;
    private ConstraintLayout mainMenuPageView = null;

    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.killYourselfNow");
            // Only broadcasters holding this permission can deliver to the receiver.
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
        setContentView(R.layout.main_menu_page_view);

        registerDataReceiver();

        findViewById(R.id.btn_back).setOnClickListener(view -> onBackButtonPressed());

        initialiseView();
    }

    void initialiseView() {
        // Must be set here during onCreate, because onResume and onPause dereference it.
        mainMenuPageView = (ConstraintLayout) findViewById(R.id.main_page_view);

        findViewById(R.id.btn_profile).setOnClickListener(this::btnProfileOnClick);
        findViewById(R.id.btn_individual).setOnClickListener(this::btnIndividualOnClick);
        findViewById(R.id.btn_group).setOnClickListener(this::btnGroupOnClick);
    }

    private void btnGroupOnClick(View view) {
        // Every menu button passes an id of -1; only the list type differs between the three
        // handlers.
        InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.GROUP_LIST);
        infoHolder.setIsFirstTime(1);
        Intent intent = new Intent(MainMenuPageActivity.this, ProfileDeclarationListActivity.class);
        intent.putExtra("infoobject", infoHolder);
        startActivity(intent);
    }

    private void btnIndividualOnClick(View view) {
        InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.DECLARATION_LIST);
        infoHolder.setIsFirstTime(1);
        Intent intent = new Intent(MainMenuPageActivity.this, ProfileDeclarationListActivity.class);
        intent.putExtra("infoobject", infoHolder);
        startActivity(intent);
    }

    private void btnProfileOnClick(View view) {
        InfoHolder infoHolder = new InfoHolder(-1, Enums.EnumMaps.PROFILE_LIST);
        infoHolder.setIsFirstTime(1);
        Intent intent = new Intent(MainMenuPageActivity.this, ProfileDeclarationListActivity.class);
        intent.putExtra("infoobject", infoHolder);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Shown before super.onResume, mirroring onPause, which hides the layout after
        // super.onPause while the activity is in the background.
        mainMenuPageView.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerDataReceiver in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        clearReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        mainMenuPageView.setVisibility(View.INVISIBLE);
    }

    void onBackButtonPressed() {
        finish();
        // Zero animation resources suppress the closing transition.
        overridePendingTransition(0, 0);
    }

    class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent) {
            String strIntentAction = intent.getAction();
            // The action is compared case-insensitively; any other action is ignored.
            if (strIntentAction.equalsIgnoreCase("filter.killYourselfNow")) {
                finish();
            }
        }
    }
}
