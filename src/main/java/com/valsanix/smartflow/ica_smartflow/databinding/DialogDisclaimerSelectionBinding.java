/*
 * Binds the disclaimer-selection dialog layout, a ScrollView root holding a cancel button, a
 * divider, a RecyclerView and two localised text views. The inflate overloads inflate the layout
 * unattached, optionally add it to the parent and then call bind. bind checks five ids in order
 * and throws a NullPointerException naming the first one that is absent. btnCancel, recyclerView
 * and tvDisclaimer are exposed; the divider and the label are required but not kept.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedButton;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedTextView;
import com.idemia.eac.R;

public final class DialogDisclaimerSelectionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LocalisedButton btnCancel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LocalisedTextView tvDisclaimer;

  private DialogDisclaimerSelectionBinding(@NonNull ScrollView rootView,
      @NonNull LocalisedButton btnCancel, @NonNull View divider,
      @NonNull RecyclerView recyclerView, @NonNull LocalisedTextView tvDisclaimer,
      @NonNull LocalisedTextView tvLabel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.recyclerView = recyclerView;
    this.tvDisclaimer = tvDisclaimer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDisclaimerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is passed with attachToParent false, so it is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDisclaimerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the ScrollView itself is returned; the parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_disclaimer_selection, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDisclaimerSelectionBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById searches only below rootView, so btn_cancel ids in other layouts do not
      // clash with this one.
      LocalisedButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer;
      LocalisedTextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_label;
      LocalisedTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The cast assumes the dialog layout's root is a ScrollView; any other root type throws
      // ClassCastException.
      return new DialogDisclaimerSelectionBinding((ScrollView) rootView, btnCancel, divider,
          recyclerView, tvDisclaimer, tvLabel);
    }
    // Example: if only tv_label is absent, the first four checks pass and this names tv_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
