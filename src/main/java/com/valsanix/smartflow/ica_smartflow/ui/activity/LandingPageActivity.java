/*
 * Routes each landing choice. Residents open an external arrival card page in a custom tab.
 * Foreign visitors are tracked, then sent to the wizard on first use and to the main menu
 * afterwards. Cargo is tracked and opens CargoActivity. onCreate reads an InfoHolder from the
 * "infoobject" extra to decide whether to fetch an announcement, and onResume shows a no-response
 * announcement whenever no network is connected.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.edeInterface.EDEInterface;
import com.valsanix.smartflow.ica_smartflow.ui.WizardActivity;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;

/**
 * <p/>
 * The LandingPageActivity is the landing page. It lets the user choose between residents,
 * foreign visitors and cargo.
 */
public class LandingPageActivity extends BaseActivity {

    public LandingPageActivity() {

    }

    /**
     * Null when the activity starts without extras; MainPageActivity supplies one with the
     * announcement flag set to 1.
     */
    private InfoHolder infoHolderMain = null;

    void getDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.infoHolderMain = getIntent().getParcelableExtra("infoobject");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the announcement check below, which reads infoHolderMain.
        getDataFromIntent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_landing_page);

        if (infoHolderMain != null) {
            // A value of 1 fetches the announcement; any other value, for example 2, is normalised
            // to 0.
            if (infoHolderMain.getIsShowAnnoucement() == 1) {
                getAnnouncement();
            } else {
                infoHolderMain.setIsShowAnnoucement(0);

            }

        }

        initialiseView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning to this page while
        // offline shows the message again.
        if (!isOnline()) {
            this.showAnnouncement(this.getString(Enums.TextMapping.NO_RESPONSE));
        }
    }

    void initialiseView() {
        RelativeLayout residentsView = (RelativeLayout) findViewById(R.id.container_residents);
        RelativeLayout visitorsView = (RelativeLayout) findViewById(R.id.container_visitors);
        RelativeLayout cargoView = (RelativeLayout) findViewById(R.id.container_cargo);

        residentsView.setOnClickListener(v -> openCustomTabs("https://eservices.ica.gov.sg/sgarrivalcard/"));

        visitorsView.setOnClickListener(v -> {
            new EDEInterface().postTracking(this, null, "Foreign Visitors");
            launchNextActivity();
        });

        cargoView.setOnClickListener(v -> {
            new EDEInterface().postTracking(this, null, "Cargo");
            startActivity(new Intent(this, CargoActivity.class));
        });
    }

    // The wizard is shown only on the first launch
    private void launchNextActivity() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent;
        // A missing key reads as true, so a fresh install counts as the first time; commit writes
        // the false flag synchronously before the wizard starts.
        if (settings.getBoolean("FIRSTTIME", true)) {
            intent = new Intent(this, WizardActivity.class);
            settings.edit().putBoolean("FIRSTTIME", false).commit();
        } else {
            intent = new Intent(this, MainMenuPageActivity.class);
        }
        startActivity(intent);
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) LandingPageActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // No active network yields null network info, which is treated as offline.
        if (netInfo != null) {
            return netInfo.isConnected();
        } else {
            return false;
        }
    }
}
