/*
 * Holds the PreviewView found under a ConstraintLayout root, typed for direct use by callers. bind
 * throws a NullPointerException naming view_finder if that child is absent; otherwise it returns a
 * binding whose getRoot is the view it was given.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.idemia.eac.R;

public final class FragmentPdtQrScanningBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PreviewView viewFinder;

    private FragmentPdtQrScanningBinding(@NonNull ConstraintLayout rootView, @NonNull PreviewView viewFinder) {
        this.rootView = rootView;
        this.viewFinder = viewFinder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPdtQrScanningBinding bind(@NonNull View rootView) {
        // There is one lookup, so the null check throws at once with the full resource name of
        // view_finder.
        int id = R.id.view_finder;
        PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
        if (viewFinder == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast is reached only once viewFinder exists; a root that is not a ConstraintLayout
        // throws ClassCastException here.
        return new FragmentPdtQrScanningBinding((ConstraintLayout) rootView, viewFinder);
    }
}
