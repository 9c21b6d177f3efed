/*
 * Shows a web page in a full-screen activity whose header holds back and close buttons, and both
 * buttons just finish the activity with no transition animation. onCreate sets the layout and
 * calls initialiseView, which wires up the header and starts loading the page through
 * setEmptyViewVisibility and startGifAnimation. The nested WebViewClient hides the page behind a
 * progress dialog while it loads and shows it again when loading finishes. It swaps in an error
 * view when the main page fails, and sends mailto and tel links to other apps while loading all
 * other links in place.
 */
package com.valsanix.smartflow.ica_smartflow.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.ui.activity.BaseActivity;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.idemia.eac.R;

public class WebViewActivity extends BaseActivity{
    /**
     * Created by initialiseView; setEmptyViewVisibility and startGifAnimation both need it to be
     * set first.
     */
    WebView landingwebview;
    RelativeLayout myheaderViewLayout;
    /**
     * Shown while a page loads and hidden when the main page fails, so errorMessageView can take
     * its place.
     */
    RelativeLayout contentLayout;
    TextView errorMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.webview_main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialiseView();
    }

    void initialiseView() {
        myheaderViewLayout = (RelativeLayout) findViewById(R.id.myheader_layout);
        // The back button closes the screen through onBackButtonPressed.
        View viewbackbutton = (View) myheaderViewLayout.findViewById(R.id.btn_back);
        viewbackbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed(false);
            }
        });

        TextView heading = (TextView) myheaderViewLayout.findViewById(R.id.navigationpath);

        heading.setText(getString(Enums.TextMapping.HEALTH_DECLARATION));

        ImageButton btnHome = (ImageButton) myheaderViewLayout.findViewById(R.id.btn_close);
        // The close button starts out hidden in the shared header layout, so it is made visible
        // here; it behaves the same as back.
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setOnClickListener(v -> onBackButtonPressed(false));
        landingwebview = (WebView) findViewById(R.id.landingwebview);
        // The URL does not end with "html", so it takes the remote branch and is loaded as it
        // stands.
        setEmptyViewVisibility("https://eservices.ica.gov.sg/sgarrivalcard/");
        // These two views are assigned after loading has begun, and the client callbacks read
        // them.
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        errorMessageView = (TextView)findViewById(R.id.errorMessageView);

    }


    /**
     * Loads either a bundled page or a remote address in the WebView, depending on how the string
     * ends.
     */
    void setEmptyViewVisibility(String uri) {

        final LinearLayout ll = new LinearLayout(this);
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(uri.endsWith("html")){
            landingwebview.setVisibility(View.VISIBLE);
            startGifAnimation("file:///android_asset/html/"+uri);
        }
        else {
            landingwebview.setVisibility(View.VISIBLE);
            startGifAnimation(uri);
        }
    }

    /**
     * Applies every WebView setting before calling loadUrl, so the first page already loads with
     * them.
     */
    private void startGifAnimation(String uri){
        landingwebview.setVisibility(View.VISIBLE);
        landingwebview.getSettings().setJavaScriptEnabled(true);
        // Without this client the WebView would not report page start, finish or errors, and would
        // not intercept links.
        landingwebview.setWebViewClient(new MyWebViewClient());

        landingwebview.getSettings().setLoadsImagesAutomatically(true);
        landingwebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        landingwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        landingwebview.getSettings().setAllowContentAccess(true);
        landingwebview.getSettings().setBuiltInZoomControls(true);
        landingwebview.getSettings().setDomStorageEnabled(true);
       // Overview mode together with the wide viewport scales the page so it fits the screen
       // width.
       landingwebview.getSettings().setLoadWithOverviewMode(true);
        landingwebview.getSettings().setUseWideViewPort(true);
        landingwebview.setBackgroundColor(Color.TRANSPARENT);
        landingwebview.setLayerType(WebView.LAYER_TYPE_NONE, null);
        landingwebview.loadUrl(uri);
    }


   // Manages the behavior when URLs are loaded
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows a progress dialog with an empty title and message; onPageFinished dismisses
            // it.
            UtilityFunctions.showProgressDialog(WebViewActivity.this, "", "", true, null);
            // INVISIBLE rather than GONE keeps the WebView's space in the layout while the page is
            // hidden.
            landingwebview.setVisibility(View.INVISIBLE);
            // Clears any error state left by an earlier failed load before the new page starts.
            errorMessageView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view,url);
            // Dismisses the dialog opened in onPageStarted and shows the loaded page again.
            UtilityFunctions.cancelProgressDialog(WebViewActivity.this);
            landingwebview.setVisibility(View.VISIBLE);


        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
            // Fires for any failed resource; only a main page failure swaps the content for the
            // error view.
            if (!request.isForMainFrame()) {
                return;
            }
            errorMessageView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A mailto link opens an email app with ACTION_SENDTO, and a tel link opens the dialer
            // with ACTION_DIAL, without placing the call.
            if (url.startsWith("mailto:")) {
                Intent mailLinkClicked = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(mailLinkClicked);
            }
            else if (url.startsWith("tel:")) {
                Intent phoneNumberClicked = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(phoneNumberClicked);
            }
            else {
                // Any other link is loaded inside this WebView
                view.loadUrl(url);
            }
            // Returning true means the WebView does not load the URL itself; the else branch has
            // already loaded it explicitly.
            return true;
        }



        /**
         * This overload is used from API 24 on, and the string overload above covers older
         * releases; both must keep the same rules.
         */
        @TargetApi(Build.VERSION_CODES.N)

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
           if (url.toString().startsWith("mailto:")) {
                Intent mailLinkClicked = new Intent(Intent.ACTION_SENDTO, url);
                startActivity(mailLinkClicked);
            }
            else if (url.toString().startsWith("tel:")) {
                Intent phoneNumberClicked = new Intent(Intent.ACTION_DIAL, url);
                startActivity(phoneNumberClicked);
            }
            else {
                // Any other link is loaded inside this WebView
                view.loadUrl(url.toString());
            }

            return true;
        }
    }



    void onBackButtonPressed(boolean isTouch) {
        finish();
        // Passing zero for both animations removes the exit transition; the call has to follow
        // finish to apply to it.
        overridePendingTransition(0,0);
    }
}
