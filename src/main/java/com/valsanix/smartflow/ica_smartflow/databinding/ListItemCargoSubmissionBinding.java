/*
 * Gives typed access to the views of a list row that shows an icon, a menu button and three lines
 * of text (primary, secondary and tertiary) inside a text container. Its fields hold the menu
 * button and the three text views, all of the LocalisedTextView type. inflate inflates the row
 * layout and then defers to bind, which looks up six children in a fixed order. bind builds the
 * binding only when every one of them exists and otherwise throws an exception naming the first
 * one that was not found.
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

public final class ListItemCargoSubmissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LocalisedImageButton mtrlListItemMenu;

  @NonNull
  public final LocalisedTextView mtrlListItemSecondaryText;

  @NonNull
  public final LocalisedTextView mtrlListItemTertiaryText;

  @NonNull
  public final LocalisedTextView mtrlListItemText;

  /**
   * Only bind calls this constructor, passing in all six children it found. The icon and the text
   * container are required for binding to succeed but are not kept as fields.
   */
  private ListItemCargoSubmissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mtrlListItemIcon, @NonNull LocalisedImageButton mtrlListItemMenu,
      @NonNull LocalisedTextView mtrlListItemSecondaryText,
      @NonNull LocalisedTextView mtrlListItemTertiaryText,
      @NonNull LocalisedTextView mtrlListItemText,
      @NonNull LinearLayout mtrlListItemTextContainer) {
    this.rootView = rootView;
    this.mtrlListItemMenu = mtrlListItemMenu;
    this.mtrlListItemSecondaryText = mtrlListItemSecondaryText;
    this.mtrlListItemTertiaryText = mtrlListItemTertiaryText;
    this.mtrlListItemText = mtrlListItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCargoSubmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to inflate only for layout parameters; with attach set to false here,
    // the explicit addView below is the single place the row can join the parent.
    View root = inflater.inflate(R.layout.list_item_cargo_submission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCargoSubmissionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each null result breaks to the code after this block, so the return below runs only when all
    // six lookups succeed, and id still names the lookup that failed.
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

      // The tertiary line is looked up after the secondary one, so a row that lacks both reports
      // the secondary text.
      id = R.id.mtrl_list_item_tertiary_text;
      LocalisedTextView mtrlListItemTertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemTertiaryText == null) {
        break missingId;
      }

      // Lookups are typed by assignment: a view found with this id but of another class fails with
      // a ClassCastException, not the missing-view error.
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

      // The root must itself be a ConstraintLayout, because this unchecked cast is the only thing
      // that gives it that type.
      return new ListItemCargoSubmissionBinding((ConstraintLayout) rootView, mtrlListItemIcon,
          mtrlListItemMenu, mtrlListItemSecondaryText, mtrlListItemTertiaryText, mtrlListItemText,
          mtrlListItemTextContainer);
    }
    // For example, if only the text container is missing, id still holds its id here and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
