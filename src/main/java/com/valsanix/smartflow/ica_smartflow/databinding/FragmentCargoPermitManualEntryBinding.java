/*
 * Binds the permit manual-entry layout, a RelativeLayout root with cancel and OK MaterialButtons,
 * an EditText and a localised label. Only bind is offered: it checks four ids in order and throws
 * a NullPointerException naming the first absent one. The two buttons and the input field are
 * exposed, while the label is required but not kept.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedTextView;
import com.idemia.eac.R;

public final class FragmentCargoPermitManualEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnOk;

  @NonNull
  public final EditText inputPermitNo;

  private FragmentCargoPermitManualEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnOk,
      @NonNull EditText inputPermitNo, @NonNull LocalisedTextView labelPermitNo) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.inputPermitNo = inputPermitNo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCargoPermitManualEntryBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      MaterialButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.input_permit_no;
      // The generic lookup casts without checking, so a view of another type under this id fails
      // with a ClassCastException at this assignment rather than being reported as missing.
      EditText inputPermitNo = ViewBindings.findChildViewById(rootView, id);
      if (inputPermitNo == null) {
        break missingId;
      }

      id = R.id.label_permit_no;
      LocalisedTextView labelPermitNo = ViewBindings.findChildViewById(rootView, id);
      if (labelPermitNo == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or the cast throws ClassCastException.
      return new FragmentCargoPermitManualEntryBinding((RelativeLayout) rootView, btnCancel, btnOk,
          inputPermitNo, labelPermitNo);
    }
    // Example: if label_permit_no alone is absent, the exception names it after the three earlier
    // checks pass.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
