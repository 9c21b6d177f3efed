/*
 * Holds an ExtendedFloatingActionButton and a RecyclerView found under a ConstraintLayout root.
 * bind looks for btn_add first and then list_profile. It throws a NullPointerException naming the
 * first id it cannot find; otherwise it returns a binding whose getRoot is the view it was given.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.idemia.eac.R;

public final class FragmentCargoSelectProfileBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton btnAdd;

    @NonNull
    public final RecyclerView listProfile;

    private FragmentCargoSelectProfileBinding(@NonNull ConstraintLayout rootView,
            @NonNull ExtendedFloatingActionButton btnAdd, @NonNull RecyclerView listProfile) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.listProfile = listProfile;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCargoSelectProfileBinding bind(@NonNull View rootView) {
        int id;
        // If btn_add exists but list_profile does not, the break leaves id as R.id.list_profile,
        // so the error message names that view.
        missingId: {
            id = R.id.btn_add;
            ExtendedFloatingActionButton btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.list_profile;
            RecyclerView listProfile = ViewBindings.findChildViewById(rootView, id);
            if (listProfile == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after both lookups succeed; a root of
            // another type throws ClassCastException here.
            return new FragmentCargoSelectProfileBinding((ConstraintLayout) rootView, btnAdd, listProfile);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
