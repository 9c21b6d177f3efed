/*
 * Holds typed references to the views of a form laid out under a RelativeLayout root: four
 * MaterialButtons, two LinearLayout containers, three EditText inputs and two LocalisedTextView
 * error texts. The constructor is private, so the static bind method is the only way to get an
 * instance. bind searches the root's children for each required id in a fixed order. It either
 * returns a filled binding or throws a NullPointerException naming the first id it could not find.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedTextView;
import com.idemia.eac.R;

/**
 * Every public field is final and non-null once bind returns, so callers can use the views without
 * null checks.
 */
public final class FragmentCargoSaveProfileBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final MaterialButton btnSave;

    @NonNull
    public final MaterialButton btnUseNricFin;

    @NonNull
    public final MaterialButton btnUsePassportNo;

    @NonNull
    public final LinearLayout containerNricFin;

    @NonNull
    public final LinearLayout containerPassportNo;

    @NonNull
    public final LocalisedTextView errorNricFin;

    @NonNull
    public final LocalisedTextView errorVehicleNo;

    @NonNull
    public final EditText inputNricFin;

    @NonNull
    public final EditText inputPassportNo;

    @NonNull
    public final EditText inputVehicleNo;

    /**
     * Receives every view bind found, but keeps only those with public fields; containerVehicleNo,
     * divider and the three label views are not stored and cannot be reached through this object.
     */
    private FragmentCargoSaveProfileBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton btnCancel,
            @NonNull MaterialButton btnSave, @NonNull MaterialButton btnUseNricFin,
            @NonNull MaterialButton btnUsePassportNo, @NonNull LinearLayout containerNricFin,
            @NonNull LinearLayout containerPassportNo, @NonNull LinearLayout containerVehicleNo,
            @NonNull MaterialDivider divider, @NonNull LocalisedTextView errorNricFin,
            @NonNull LocalisedTextView errorVehicleNo, @NonNull EditText inputNricFin,
            @NonNull EditText inputPassportNo, @NonNull EditText inputVehicleNo, @NonNull LocalisedTextView labelNricFin,
            @NonNull LocalisedTextView labelPassportNo, @NonNull LocalisedTextView labelVehicleNo) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSave = btnSave;
        this.btnUseNricFin = btnUseNricFin;
        this.btnUsePassportNo = btnUsePassportNo;
        this.containerNricFin = containerNricFin;
        this.containerPassportNo = containerPassportNo;
        this.errorNricFin = errorNricFin;
        this.errorVehicleNo = errorVehicleNo;
        this.inputNricFin = inputNricFin;
        this.inputPassportNo = inputPassportNo;
        this.inputVehicleNo = inputVehicleNo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Each id is looked up with ViewBindings.findChildViewById, which searches below rootView. The
     * first null result breaks out of the labelled block, skipping the return. For example, if
     * btn_cancel, btn_save and btn_use_nric_fin are found but btn_use_passport_no is not, id is
     * left as R.id.btn_use_passport_no and the exception names that entry. All of the ids are
     * required, not only those kept as fields.
     */
    @NonNull
    public static FragmentCargoSaveProfileBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so when a lookup fails it still holds the id
        // that was searched for, never a later one.
        int id;
        // The end of this block is reached only through break, because the success path returns
        // inside it.
        missingId: {
            id = R.id.btn_cancel;
            MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_save;
            MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btn_use_nric_fin;
            MaterialButton btnUseNricFin = ViewBindings.findChildViewById(rootView, id);
            if (btnUseNricFin == null) {
                break missingId;
            }

            id = R.id.btn_use_passport_no;
            MaterialButton btnUsePassportNo = ViewBindings.findChildViewById(rootView, id);
            if (btnUsePassportNo == null) {
                break missingId;
            }

            id = R.id.container_nric_fin;
            LinearLayout containerNricFin = ViewBindings.findChildViewById(rootView, id);
            if (containerNricFin == null) {
                break missingId;
            }

            id = R.id.container_passport_no;
            LinearLayout containerPassportNo = ViewBindings.findChildViewById(rootView, id);
            if (containerPassportNo == null) {
                break missingId;
            }

            id = R.id.container_vehicle_no;
            LinearLayout containerVehicleNo = ViewBindings.findChildViewById(rootView, id);
            if (containerVehicleNo == null) {
                break missingId;
            }

            id = R.id.divider;
            MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.error_nric_fin;
            LocalisedTextView errorNricFin = ViewBindings.findChildViewById(rootView, id);
            if (errorNricFin == null) {
                break missingId;
            }

            id = R.id.error_vehicle_no;
            LocalisedTextView errorVehicleNo = ViewBindings.findChildViewById(rootView, id);
            if (errorVehicleNo == null) {
                break missingId;
            }

            id = R.id.input_nric_fin;
            EditText inputNricFin = ViewBindings.findChildViewById(rootView, id);
            if (inputNricFin == null) {
                break missingId;
            }

            id = R.id.input_passport_no;
            EditText inputPassportNo = ViewBindings.findChildViewById(rootView, id);
            if (inputPassportNo == null) {
                break missingId;
            }

            id = R.id.input_vehicle_no;
            EditText inputVehicleNo = ViewBindings.findChildViewById(rootView, id);
            if (inputVehicleNo == null) {
                break missingId;
            }

            id = R.id.label_nric_fin;
            LocalisedTextView labelNricFin = ViewBindings.findChildViewById(rootView, id);
            if (labelNricFin == null) {
                break missingId;
            }

            id = R.id.label_passport_no;
            LocalisedTextView labelPassportNo = ViewBindings.findChildViewById(rootView, id);
            if (labelPassportNo == null) {
                break missingId;
            }

            id = R.id.label_vehicle_no;
            LocalisedTextView labelVehicleNo = ViewBindings.findChildViewById(rootView, id);
            if (labelVehicleNo == null) {
                break missingId;
            }

            // The cast runs only after every lookup succeeded; a root of another type fails here
            // with ClassCastException rather than the missing-id error.
            return new FragmentCargoSaveProfileBinding((RelativeLayout) rootView, btnCancel, btnSave, btnUseNricFin,
                    btnUsePassportNo, containerNricFin, containerPassportNo, containerVehicleNo, divider, errorNricFin,
                    errorVehicleNo, inputNricFin, inputPassportNo, inputVehicleNo, labelNricFin, labelPassportNo,
                    labelVehicleNo);
        }
        // getResourceName gives the full resource name, of the form package:id/entry, which is
        // appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
