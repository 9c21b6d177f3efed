/*
 * Holds references to the views of a ConstraintLayout screen: an ExtendedFloatingActionButton, a
 * ConstraintLayout named btnSelectProfile, a RecyclerView and two MaterialTextViews. bind requires
 * nine ids and checks them in a fixed order. It stops at the first one missing and throws a
 * NullPointerException naming it. If all are found, the private constructor keeps five of them as
 * public final fields and getRoot returns the root view.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.idemia.eac.R;

/**
 * Instances exist only through bind, and their view references never change after construction.
 */
public final class FragmentCargoViewSubmissionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton btnDeleteSubmission;

    @NonNull
    public final ConstraintLayout btnSelectProfile;

    @NonNull
    public final RecyclerView listPermit;

    @NonNull
    public final MaterialTextView mtrlListItemSecondaryText;

    @NonNull
    public final MaterialTextView mtrlListItemText;

    /**
     * divider, labelVehicleProfile, mtrlListItemIcon and mtrlListItemTextContainer are accepted
     * but not stored, so only the five public fields are reachable from a binding.
     */
    private FragmentCargoViewSubmissionBinding(@NonNull ConstraintLayout rootView,
            @NonNull ExtendedFloatingActionButton btnDeleteSubmission, @NonNull ConstraintLayout btnSelectProfile,
            @NonNull MaterialDivider divider, @NonNull MaterialTextView labelVehicleProfile,
            @NonNull RecyclerView listPermit, @NonNull ImageView mtrlListItemIcon,
            @NonNull MaterialTextView mtrlListItemSecondaryText, @NonNull MaterialTextView mtrlListItemText,
            @NonNull LinearLayout mtrlListItemTextContainer) {
        this.rootView = rootView;
        this.btnDeleteSubmission = btnDeleteSubmission;
        this.btnSelectProfile = btnSelectProfile;
        this.listPermit = listPermit;
        this.mtrlListItemSecondaryText = mtrlListItemSecondaryText;
        this.mtrlListItemText = mtrlListItemText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCargoViewSubmissionBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets one throw serve all nine lookups. Each break jumps past the
        // return with id still set to the view just searched. For example, if
        // btn_delete_submission, btn_select_profile and divider are found but
        // label_vehicle_profile is not, the message names label_vehicle_profile.
        missingId: {
            id = R.id.btn_delete_submission;
            ExtendedFloatingActionButton btnDeleteSubmission = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteSubmission == null) {
                break missingId;
            }

            // The generic lookup casts the result to ConstraintLayout at this assignment, so the
            // layout must give this id a ConstraintLayout or a subclass of it.
            id = R.id.btn_select_profile;
            ConstraintLayout btnSelectProfile = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectProfile == null) {
                break missingId;
            }

            id = R.id.divider;
            MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.label_vehicle_profile;
            MaterialTextView labelVehicleProfile = ViewBindings.findChildViewById(rootView, id);
            if (labelVehicleProfile == null) {
                break missingId;
            }

            id = R.id.list_permit;
            RecyclerView listPermit = ViewBindings.findChildViewById(rootView, id);
            if (listPermit == null) {
                break missingId;
            }

            // The icon and text container must exist for bind to succeed, even though neither is
            // kept after construction.
            id = R.id.mtrl_list_item_icon;
            ImageView mtrlListItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (mtrlListItemIcon == null) {
                break missingId;
            }

            id = R.id.mtrl_list_item_secondary_text;
            MaterialTextView mtrlListItemSecondaryText = ViewBindings.findChildViewById(rootView, id);
            if (mtrlListItemSecondaryText == null) {
                break missingId;
            }

            id = R.id.mtrl_list_item_text;
            MaterialTextView mtrlListItemText = ViewBindings.findChildViewById(rootView, id);
            if (mtrlListItemText == null) {
                break missingId;
            }

            id = R.id.mtrl_list_item_text_container;
            LinearLayout mtrlListItemTextContainer = ViewBindings.findChildViewById(rootView, id);
            if (mtrlListItemTextContainer == null) {
                break missingId;
            }

            // The root is cast only after every lookup passes; a root of another type fails with
            // ClassCastException rather than the missing-id error.
            return new FragmentCargoViewSubmissionBinding((ConstraintLayout) rootView, btnDeleteSubmission,
                    btnSelectProfile, divider, labelVehicleProfile, listPermit, mtrlListItemIcon,
                    mtrlListItemSecondaryText, mtrlListItemText, mtrlListItemTextContainer);
        }
        // The message carries the full resource name of the first missing id, of the form
        // package:id/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
