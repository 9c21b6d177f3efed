/*
 * Gives typed access to the views of a draft row, laid out with an icon, a menu button, three text
 * lines and a text container. Callers get the menu button and the primary and secondary text views
 * as fields. inflate produces the row from its own layout and passes it to bind, which looks up
 * all six children before building the binding. If any child is absent, bind throws an exception
 * that names the first missing one.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedImageButton;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedTextView;
import com.idemia.eac.R;

public final class ListItemCargoSubmissionDraftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LocalisedImageButton mtrlListItemMenu;

  @NonNull
  public final LocalisedTextView mtrlListItemSecondaryText;

  @NonNull
  public final LocalisedTextView mtrlListItemText;

  /**
   * bind supplies all six children, but this constructor keeps only the root, the menu button and
   * two of the text views. The tertiary text, the icon and the text container are still required
   * for binding to succeed.
   */
  private ListItemCargoSubmissionDraftBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mtrlListItemIcon, @NonNull LocalisedImageButton mtrlListItemMenu,
      @NonNull LocalisedTextView mtrlListItemSecondaryText,
      @NonNull LocalisedTextView mtrlListItemTertiaryText,
      @NonNull LocalisedTextView mtrlListItemText,
      @NonNull LinearLayout mtrlListItemTextContainer) {
    this.rootView = rootView;
    this.mtrlListItemMenu = mtrlListItemMenu;
    this.mtrlListItemSecondaryText = mtrlListItemSecondaryText;
    this.mtrlListItemText = mtrlListItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCargoSubmissionDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens separately below so that the row is added to the parent only on request.
    // Passing the parent here still gives the row layout parameters that fit it.
    View root = inflater.inflate(R.layout.list_item_cargo_submission_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCargoSubmissionDraftBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Once a lookup comes back null, the labelled break skips the rest of the lookups and the
    // return, and control goes to the resource-name lookup and the throw.
    missingId: {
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
      LocalisedTextView mtrlListItemSecondaryText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemSecondaryText == null) {
        break missingId;
      }

      // The tertiary text must be present for the row to bind, even though no field holds it.
      id = R.id.mtrl_list_item_tertiary_text;
      LocalisedTextView mtrlListItemTertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemTertiaryText == null) {
        break missingId;
      }

      id = R.id.mtrl_list_item_text;
      LocalisedTextView mtrlListItemText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemText == null) {
        break missingId;
      }

      id = R.id.mtrl_list_item_text_container;
      LinearLayout mtrlListItemTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemTextContainer == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is unchecked, so an inflated root of another view type fails
      // here with a ClassCastException.
      return new ListItemCargoSubmissionDraftBinding((ConstraintLayout) rootView, mtrlListItemIcon,
          mtrlListItemMenu, mtrlListItemSecondaryText, mtrlListItemTertiaryText, mtrlListItemText,
          mtrlListItemTextContainer);
    }
    // The failing id is converted to its resource name, for example
    // package:id/mtrl_list_item_tertiary_text, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
