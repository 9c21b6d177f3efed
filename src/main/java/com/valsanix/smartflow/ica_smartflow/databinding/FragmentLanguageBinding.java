/*
 * Holds a single RecyclerView found by id under a FrameLayout root. bind either returns the
 * binding or throws a NullPointerException that names the missing id. getRoot returns the same
 * root view, typed as FrameLayout.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.idemia.eac.R;

public final class FragmentLanguageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView langaugeSelectorRecyclerView;

    private FragmentLanguageBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView langaugeSelectorRecyclerView) {
        this.rootView = rootView;
        this.langaugeSelectorRecyclerView = langaugeSelectorRecyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLanguageBinding bind(@NonNull View rootView) {
        // With only one required view, the check throws directly instead of using a labelled
        // block.
        int id = R.id.langauge_selector_recycler_view;
        RecyclerView langaugeSelectorRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (langaugeSelectorRecyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast to FrameLayout runs only after the RecyclerView is found; a root of another
        // type throws ClassCastException.
        return new FragmentLanguageBinding((FrameLayout) rootView, langaugeSelectorRecyclerView);
    }
}
