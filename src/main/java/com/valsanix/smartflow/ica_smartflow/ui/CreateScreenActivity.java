/*
 * An empty activity that adds nothing of its own to FragmentActivity.
 */
package com.valsanix.smartflow.ica_smartflow.ui;

import androidx.fragment.app.FragmentActivity;

public class CreateScreenActivity extends FragmentActivity {
}
