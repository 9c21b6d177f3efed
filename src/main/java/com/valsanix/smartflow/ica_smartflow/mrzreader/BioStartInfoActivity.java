/*
 * Shows an introduction screen before MRZ capture. An animated page from the app assets plays in a
 * WebView under a header whose title comes from Enums.TextMapping.PROFILE_LIST. The result tells
 * the caller whether to go on. The start button returns RESULT_OK. System back returns
 * RESULT_CANCELED. The header back button finishes without setting a result, which Android reports
 * to the caller as RESULT_CANCELED. LicenseActivity launches this screen and starts capture only
 * on RESULT_OK.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.idemia.eac.R;

public class BioStartInfoActivity extends BaseActivity {
    /**
     * Assigned in onCreate before startGifAnimation uses it.
     */
    WebView mrzIntroGif;
    RelativeLayout myheaderViewLayout;

    /**
     * Initialize the Components
     */
    @Override
    public void initialize() {
    }

    /**
     * Set All Listeners
     */
    @Override
    public void setListeners() {
    }

    /**
     * Method to Populate the Activity
     */
    @Override
    public void populate() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrz_intro_fragment);
        // The back button and the path text are both looked up inside this header layout, so the
        // layout must contain both ids.
        myheaderViewLayout = (RelativeLayout) findViewById(R.id.myheader_layout);
        Button btnBioStart = (Button) findViewById(R.id.btnbioStart);
        btnBioStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is the only outcome that lets the caller go on to MRZ capture.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        ImageButton btn_back = (ImageButton) myheaderViewLayout
                .findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackButtonPressed(false);
            }
        });
        mrzIntroGif = (WebView) findViewById(R.id.webViewNFCGif);
        TextView txtPathText = (TextView) myheaderViewLayout
                .findViewById(R.id.navigationpath);
        txtPathText.setText(getString(Enums.TextMapping.PROFILE_LIST));
        startGifAnimation("file:///android_asset/mrz_capture.html");
    }

    /**
     * Method to Start GIF Animation
     */
    private void startGifAnimation(String urlHTMLAsset) {
        mrzIntroGif.setVisibility(View.VISIBLE);
        // Clearing the cache, including disk files, makes the asset page load fresh each time.
        mrzIntroGif.clearCache(true);
        mrzIntroGif.getSettings().setLoadWithOverviewMode(true);
        mrzIntroGif.getSettings().setUseWideViewPort(true);
        // Zero alpha makes the view background fully transparent, so the activity background shows
        // around the page.
        mrzIntroGif.setBackgroundColor(0x00000000);
        mrzIntroGif.setLayerType(WebView.LAYER_TYPE_NONE, null);
        mrzIntroGif.loadUrl(urlHTMLAsset);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes with no result set, so the caller sees RESULT_CANCELED; the zero transition resources
     * turn off the exit animation.
     */
    void onBackButtonPressed(boolean boFinisher) {
        finish();
        overridePendingTransition(0, 0);
    }

}
