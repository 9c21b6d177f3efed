/*
 * Gives typed access to the views of a list row that holds a delete button and two lines of text,
 * so callers need no id lookups of their own. Callers either inflate the row layout, which then
 * binds it, or pass an already inflated row to bind. Both paths end in the private constructor,
 * which only bind calls after it has found every required child.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.idemia.eac.R;

public final class ListItemCargoPermitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialTextView mtrlListItemSecondaryText;

  @NonNull
  public final MaterialTextView mtrlListItemText;

  /**
   * Only bind calls this, after every argument has been found, so each public field is non-null
   * for the life of the binding.
   */
  private ListItemCargoPermitBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnDelete, @NonNull MaterialTextView mtrlListItemSecondaryText,
      @NonNull MaterialTextView mtrlListItemText) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.mtrlListItemSecondaryText = mtrlListItemSecondaryText;
    this.mtrlListItemText = mtrlListItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCargoPermitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout parameters;
    // the view is added only in the branch below, so it is never attached twice.
    View root = inflater.inflate(R.layout.list_item_cargo_permit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCargoPermitBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block straight to the throw below and skips
    // the constructor; id then holds the first missing id in the order btn_delete, secondary text,
    // text.
    missingId: {
      id = R.id.btn_delete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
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

      // The root is cast without a check, so a root that is not a ConstraintLayout fails here with
      // a ClassCastException rather than the missing-view error.
      return new ListItemCargoPermitBinding((ConstraintLayout) rootView, btnDelete,
          mtrlListItemSecondaryText, mtrlListItemText);
    }
    // getResourceName turns the numeric id into its full name, such as package:id/btn_delete, so
    // the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
