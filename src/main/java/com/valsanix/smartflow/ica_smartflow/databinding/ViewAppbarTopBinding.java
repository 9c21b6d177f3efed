/*
 * Binds an already inflated top app bar and exposes its back button and its navigation path text.
 * The bar holds five buttons (add, back, close, next and save) and a text view. bind is the only
 * way to build the binding: it looks up each child, treats the root itself as the header layout,
 * and throws an exception naming the first missing view. All six lookups must succeed even though
 * only two of the views are kept.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsanix.smartflow.ica_smartflow.roboto.RobotoTextView;
import com.valsanix.smartflow.ica_smartflow.ui.view.LocalisedImageButton;
import com.idemia.eac.R;

public final class ViewAppbarTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LocalisedImageButton btnBack;

  @NonNull
  public final RobotoTextView navigationpath;

  /**
   * Only bind calls this, passing in the checked children. Of these, only the back button and the
   * navigation path are stored alongside the root.
   */
  private ViewAppbarTopBinding(@NonNull ConstraintLayout rootView, @NonNull LocalisedImageButton btnAdd,
      @NonNull LocalisedImageButton btnBack, @NonNull LocalisedImageButton btnClose,
      @NonNull LocalisedImageButton btnNext, @NonNull LocalisedImageButton btnSave,
      @NonNull ConstraintLayout myheaderLayout, @NonNull RobotoTextView navigationpath) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.navigationpath = navigationpath;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppbarTopBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out to the throw below, with id naming the missing view. Lookups run
    // in the order add, back, close, next, save, navigation path.
    missingId: {
      id = R.id.btn_add;
      LocalisedImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_back;
      LocalisedImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      LocalisedImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_next;
      LocalisedImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_save;
      LocalisedImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The header layout is the root view itself, so no lookup is needed and it cannot be
      // reported as missing; the cast is unchecked and fails if the root is not a
      // ConstraintLayout.
      ConstraintLayout myheaderLayout = (ConstraintLayout) rootView;

      id = R.id.navigationpath;
      RobotoTextView navigationpath = ViewBindings.findChildViewById(rootView, id);
      if (navigationpath == null) {
        break missingId;
      }

      return new ViewAppbarTopBinding((ConstraintLayout) rootView, btnAdd, btnBack, btnClose, btnNext,
          btnSave, myheaderLayout, navigationpath);
    }
    // The id of the failed lookup becomes a full resource name, such as package:id/btn_save, in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
