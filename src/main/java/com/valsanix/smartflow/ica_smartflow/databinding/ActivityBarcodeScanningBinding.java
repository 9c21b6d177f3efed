/*
 * Binds the barcode-scanning activity layout, whose ConstraintLayout root holds an included top
 * app bar and a fragment container, to typed fields. The inflate overloads inflate the layout
 * without attaching it, optionally add it to the parent, and then hand it to bind. bind looks up
 * each required child by id in a fixed order and builds the binding only when every lookup
 * succeeds. The included app bar is wrapped in its own ViewAppbarTopBinding, so callers reach its
 * views through appbarTop.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.idemia.eac.R;

public final class ActivityBarcodeScanningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewAppbarTopBinding appbarTop;

  private ActivityBarcodeScanningBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewAppbarTopBinding appbarTop, @NonNull FragmentContainerView fragment) {
    this.rootView = rootView;
    this.appbarTop = appbarTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the inflated layout itself rather
    // than the parent, which is what bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_barcode_scanning, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScanningBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.appbar_top;
      // The included app bar is found by the id of its include tag and then bound separately by
      // ViewAppbarTopBinding.bind before the fragment id is checked.
      View appbarTop = ViewBindings.findChildViewById(rootView, id);
      if (appbarTop == null) {
        break missingId;
      }
      ViewAppbarTopBinding binding_appbarTop = ViewAppbarTopBinding.bind(appbarTop);

      id = R.id.fragment;
      FragmentContainerView fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityBarcodeScanningBinding((ConstraintLayout) rootView, binding_appbarTop,
          fragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
