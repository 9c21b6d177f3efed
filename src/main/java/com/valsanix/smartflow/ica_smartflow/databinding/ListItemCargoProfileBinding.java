/*
 * Gives typed access to a list row that has an icon, a menu button and a primary and a secondary
 * line of text inside a text container. Callers get the menu button and both text views as fields.
 * inflate creates the row layout and hands it to bind, and bind also accepts a row inflated
 * elsewhere. The row binds only if all five children are found, including the icon and the text
 * container, which get no field of their own.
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

import com.google.android.material.textview.MaterialTextView;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedImageButton;
import com.idemia.eac.R;

public final class ListItemCargoProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LocalisedImageButton mtrlListItemMenu;

  @NonNull
  public final MaterialTextView mtrlListItemSecondaryText;

  @NonNull
  public final MaterialTextView mtrlListItemText;

  /**
   * bind passes in every child it looked up, and the constructor keeps the root, the menu button
   * and the two text views.
   */
  private ListItemCargoProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mtrlListItemIcon, @NonNull LocalisedImageButton mtrlListItemMenu,
      @NonNull MaterialTextView mtrlListItemSecondaryText,
      @NonNull MaterialTextView mtrlListItemText,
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
  public static ListItemCargoProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached so that a given parent only shapes its layout parameters;
    // attaching is a separate step that happens only when the caller asks for it.
    View root = inflater.inflate(R.layout.list_item_cargo_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCargoProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null from any lookup jumps past the return to the throw. Because id is set before each
    // lookup, the error names the first absent view in the order icon, menu, secondary text, text,
    // text container.
    missingId: {
      // The icon is checked first, so if both the icon and the menu button are absent, only the
      // icon is reported.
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
      MaterialTextView mtrlListItemSecondaryText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemSecondaryText == null) {
        break missingId;
      }

      id = R.id.mtrl_list_item_text;
      MaterialTextView mtrlListItemText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemText == null) {
        break missingId;
      }

      id = R.id.mtrl_list_item_text_container;
      LinearLayout mtrlListItemTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtrlListItemTextContainer == null) {
        break missingId;
      }

      // Reaching this point means all five lookups succeeded. A root that is not a
      // ConstraintLayout still fails at the cast with a ClassCastException.
      return new ListItemCargoProfileBinding((ConstraintLayout) rootView, mtrlListItemIcon,
          mtrlListItemMenu, mtrlListItemSecondaryText, mtrlListItemText, mtrlListItemTextContainer);
    }
    // The id left over from the failed lookup is resolved to its resource name, for example
    // package:id/mtrl_list_item_menu, before the exception is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
