/*
 * Caches the widgets of one declaration group row, filled once at inflation and read back from the
 * row's tag on reuse.
 */
package com.valsanix.smartflow.ica_smartflow.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsanix.smartflow.ica_smartflow.roboto.RobotoButton;

class DeclarationViewHolder {
    TextView profileName;
    TextView arrivalDate;
    ImageView type;
    TextView fromCountry;
    RobotoButton addButton;
    LinearLayout declayout;
}
