/*
 * Binds a layout whose ConstraintLayout root holds an extended floating action button and a
 * CameraX PreviewView. Only bind is offered, so the caller inflates the view and passes in its
 * root. Both ids must be present, checked button first; otherwise a NullPointerException names the
 * first missing one.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.idemia.eac.R;

public final class FragmentCargoBarcodeScanningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnManual;

  @NonNull
  public final PreviewView viewFinder;

  private FragmentCargoBarcodeScanningBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton btnManual, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.btnManual = btnManual;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCargoBarcodeScanningBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.btn_manual;
      ExtendedFloatingActionButton btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.view_finder;
      // bind only locates the PreviewView; nothing here starts a camera or attaches a preview.
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new FragmentCargoBarcodeScanningBinding((ConstraintLayout) rootView, btnManual,
          viewFinder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
