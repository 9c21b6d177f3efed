/*
 * Holds references to two ExtendedFloatingActionButtons and a RecyclerView found by id under a
 * ConstraintLayout root. The constructor is private, so bind is the only way to create an
 * instance. bind checks btn_new, btn_search and list_submission in that order. The first one
 * missing ends the search and becomes the id named in the NullPointerException.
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

public final class FragmentCargoSubmissionsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton btnNew;

    @NonNull
    public final ExtendedFloatingActionButton btnSearch;

    @NonNull
    public final RecyclerView listSubmission;

    private FragmentCargoSubmissionsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ExtendedFloatingActionButton btnNew, @NonNull ExtendedFloatingActionButton btnSearch,
            @NonNull RecyclerView listSubmission) {
        this.rootView = rootView;
        this.btnNew = btnNew;
        this.btnSearch = btnSearch;
        this.listSubmission = listSubmission;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCargoSubmissionsBinding bind(@NonNull View rootView) {
        int id;
        // Each break skips the return below, and id still holds the failing lookup. For example,
        // if btn_new and btn_search are found but list_submission is not, the message names
        // list_submission.
        missingId: {
            id = R.id.btn_new;
            ExtendedFloatingActionButton btnNew = ViewBindings.findChildViewById(rootView, id);
            if (btnNew == null) {
                break missingId;
            }

            id = R.id.btn_search;
            ExtendedFloatingActionButton btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.list_submission;
            RecyclerView listSubmission = ViewBindings.findChildViewById(rootView, id);
            if (listSubmission == null) {
                break missingId;
            }

            // Reached only when all three views were found; the cast to ConstraintLayout throws
            // ClassCastException if the root has another type.
            return new FragmentCargoSubmissionsBinding((ConstraintLayout) rootView, btnNew, btnSearch, listSubmission);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
