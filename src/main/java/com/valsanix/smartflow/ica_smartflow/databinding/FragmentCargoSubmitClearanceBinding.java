/*
 * Holds references to the views of a ConstraintLayout screen: two ExtendedFloatingActionButtons, a
 * ConstraintLayout named btnSelectProfile, a MaterialButton, a RecyclerView and two
 * MaterialTextViews. bind looks up twelve ids in a fixed order and requires all of them, including
 * the LinearLayout, divider, label, icon, menu and text container that are not exposed. If every
 * lookup succeeds, the private constructor receives all the views and keeps seven as public final
 * fields. Otherwise the first missing id is reported through a NullPointerException.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedImageButton;
import com.idemia.eac.R;

/**
 * The exposed fields are final and are set only in the constructor, so each instance stays bound
 * to the views found in a single bind call.
 */
public final class FragmentCargoSubmitClearanceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton btnAddPermit;

    @NonNull
    public final ExtendedFloatingActionButton btnDeleteSubmission;

    /**
     * Typed as ConstraintLayout, not as a button class, so callers get the layout view itself.
     */
    @NonNull
    public final ConstraintLayout btnSelectProfile;

    @NonNull
    public final MaterialButton btnSubmit;

    @NonNull
    public final RecyclerView listPermit;

    @NonNull
    public final MaterialTextView mtrlListItemSecondaryText;

    @NonNull
    public final MaterialTextView mtrlListItemText;

    /**
     * Of the fourteen views passed in, containerSubmit, divider, labelVehicleProfile,
     * mtrlListItemIcon, mtrlListItemMenu and mtrlListItemTextContainer are not stored, so callers
     * cannot reach them through this binding.
     */
    private FragmentCargoSubmitClearanceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ExtendedFloatingActionButton btnAddPermit,
            @NonNull ExtendedFloatingActionButton btnDeleteSubmission, @NonNull ConstraintLayout btnSelectProfile,
            @NonNull MaterialButton btnSubmit, @NonNull LinearLayout containerSubmit, @NonNull MaterialDivider divider,
            @NonNull MaterialTextView labelVehicleProfile, @NonNull RecyclerView listPermit,
            @NonNull ImageView mtrlListItemIcon, @NonNull LocalisedImageButton mtrlListItemMenu,
            @NonNull MaterialTextView mtrlListItemSecondaryText, @NonNull MaterialTextView mtrlListItemText,
            @NonNull LinearLayout mtrlListItemTextContainer) {
        this.rootView = rootView;
        this.btnAddPermit = btnAddPermit;
        this.btnDeleteSubmission = btnDeleteSubmission;
        this.btnSelectProfile = btnSelectProfile;
        this.btnSubmit = btnSubmit;
        this.listPermit = listPermit;
        this.mtrlListItemSecondaryText = mtrlListItemSecondaryText;
        this.mtrlListItemText = mtrlListItemText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Searches rootView's children for each id in turn. The first null result breaks out of the
     * labelled block with id still naming that view, so the throw after the block reports exactly
     * that view. For example, if the first five lookups succeed but divider is missing, the
     * message names divider and no later view is searched.
     */
    @NonNull
    public static FragmentCargoSubmitClearanceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_add_permit;
            ExtendedFloatingActionButton btnAddPermit = ViewBindings.findChildViewById(rootView, id);
            if (btnAddPermit == null) {
                break missingId;
            }

            id = R.id.btn_delete_submission;
            ExtendedFloatingActionButton btnDeleteSubmission = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteSubmission == null) {
                break missingId;
            }

            // findChildViewById is generic, so the cast to ConstraintLayout happens at this
            // assignment; a view with this id of an unrelated class throws ClassCastException
            // instead of reaching the null check.
            id = R.id.btn_select_profile;
            ConstraintLayout btnSelectProfile = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectProfile == null) {
                break missingId;
            }

            id = R.id.btn_submit;
            MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.container_submit;
            LinearLayout containerSubmit = ViewBindings.findChildViewById(rootView, id);
            if (containerSubmit == null) {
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

            // The four mtrl_list_item_* lookups are all mandatory, although only the text and
            // secondary text views are kept as fields.
            id = R.id.mtrl_list_item_icon;
            ImageView mtrlListItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (mtrlListItemIcon == null) {
                break missingId;
            }

            id = R.id.mtrl_list_item_menu;
            LocalisedImageButton mtrlListItemMenu = ViewBindings.findChildViewById(rootView, id);
            if (mtrlListItemMenu == null) {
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

            // The root cast runs only after all twelve checks pass; a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new FragmentCargoSubmitClearanceBinding((ConstraintLayout) rootView, btnAddPermit,
                    btnDeleteSubmission, btnSelectProfile, btnSubmit, containerSubmit, divider, labelVehicleProfile,
                    listPermit, mtrlListItemIcon, mtrlListItemMenu, mtrlListItemSecondaryText, mtrlListItemText,
                    mtrlListItemTextContainer);
        }
        // getResourceName turns the failing id into its full name, of the form package:id/entry,
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
