/*
 * Base screen that gives subclasses a progress dialog the user cannot cancel and a fixed start-up
 * sequence. onCreate builds the dialog, each onStart calls initialize, setListeners and populate
 * in that order, and onStop dismisses the dialog. showDialog and hideDialog check isShowing first,
 * so repeated calls do nothing.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader;

import android.app.ProgressDialog;
import android.os.Bundle;

public abstract class BaseActivity extends com.valsanix.smartflow.ica_smartflow.ui.activity.BaseActivity {
    public ProgressDialog pDialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
    }

    /**
     * Runs on every start, including a return from the background, so the three hooks must handle
     * being called more than once.
     */
    protected void onStart() {
        super.onStart();
        initialize();
        setListeners();
        populate();
    }

    public void showDialog() {
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Dismissing here means a dialog shown before the screen was left is not still up when it
     * comes back.
     */
    protected void onStop() {
        super.onStop();
        hideDialog();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract void initialize();

    public abstract void setListeners();

    public abstract void populate();
}
