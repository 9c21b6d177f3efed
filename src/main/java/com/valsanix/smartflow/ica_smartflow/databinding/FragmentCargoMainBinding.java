/*
 * Binds a layout whose NestedScrollView root holds a banner image and three MaterialTextViews.
 * Only bind is offered, so the caller supplies the inflated root. bind checks banner,
 * btn_submissions, btn_vehicle_profile and note in that order, and a NullPointerException names
 * the first one that is absent. Only the two text views with btn ids are exposed; the banner and
 * the note are required but not kept.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.idemia.eac.R;

public final class FragmentCargoMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialTextView btnSubmissions;

  @NonNull
  public final MaterialTextView btnVehicleProfile;

  private FragmentCargoMainBinding(@NonNull NestedScrollView rootView, @NonNull ImageView banner,
      @NonNull MaterialTextView btnSubmissions, @NonNull MaterialTextView btnVehicleProfile,
      @NonNull MaterialTextView note) {
    this.rootView = rootView;
    this.btnSubmissions = btnSubmissions;
    this.btnVehicleProfile = btnVehicleProfile;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCargoMainBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.banner;
      // The banner is required even though it is not stored, so a layout without it fails here
      // before any later id is checked.
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_submissions;
      MaterialTextView btnSubmissions = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmissions == null) {
        break missingId;
      }

      id = R.id.btn_vehicle_profile;
      MaterialTextView btnVehicleProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnVehicleProfile == null) {
        break missingId;
      }

      id = R.id.note;
      MaterialTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      // The root must be a NestedScrollView or the cast throws ClassCastException.
      return new FragmentCargoMainBinding((NestedScrollView) rootView, banner, btnSubmissions,
          btnVehicleProfile, note);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
