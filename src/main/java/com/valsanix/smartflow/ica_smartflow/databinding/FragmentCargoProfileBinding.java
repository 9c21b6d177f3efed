/*
 * Binds the cargo profile layout, a ConstraintLayout root holding an extended floating action
 * button and a RecyclerView, exposed as btnAdd and listProfile. Only bind is offered, so the
 * caller supplies the inflated root. bind checks btn_add before list_profile and throws a
 * NullPointerException naming the first one missing.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.idemia.eac.R;

public final class FragmentCargoProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnAdd;

  @NonNull
  public final RecyclerView listProfile;

  private FragmentCargoProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton btnAdd, @NonNull RecyclerView listProfile) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.listProfile = listProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCargoProfileBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.btn_add;
      ExtendedFloatingActionButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.list_profile;
      // The RecyclerView is only located here; its adapter and layout manager are not set by this
      // binding.
      RecyclerView listProfile = ViewBindings.findChildViewById(rootView, id);
      if (listProfile == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new FragmentCargoProfileBinding((ConstraintLayout) rootView, btnAdd, listProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
