/*
 * Binds the cargo activity layout, a ConstraintLayout root with an app bar layout, a toolbar, a
 * bottom navigation view, a coordinator layout and a fragment container view. inflate creates the
 * layout unattached, optionally adds it to the given parent and then calls bind. bind checks the
 * five ids in a fixed order and throws a NullPointerException naming the first id it cannot find.
 * Only appbarTop and bottomNavigation are exposed as public fields.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.idemia.eac.R;

public final class ActivityCargoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialToolbar appbarTop;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * bind calls this only after all five child views have been found; only the toolbar and the
   * navigation view are kept.
   */
  private ActivityCargoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull MaterialToolbar appbarTop,
      @NonNull BottomNavigationView bottomNavigation, @NonNull CoordinatorLayout coordinator,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.appbarTop = appbarTop;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCargoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, attachToParent is false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCargoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cargo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCargoBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      // The order of the checks decides what is reported: if both appbar_layout and appbar_top are
      // absent, the exception names appbar_layout, because the first failing lookup ends the
      // block.
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.appbar_top;
      // The generic lookup casts without checking, so a view of the wrong type surfaces as a
      // ClassCastException at this assignment rather than as a missing id.
      MaterialToolbar appbarTop = ViewBindings.findChildViewById(rootView, id);
      if (appbarTop == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      return new ActivityCargoBinding((ConstraintLayout) rootView, appbarLayout, appbarTop,
          bottomNavigation, coordinator, fragmentContainerView);
    }
    // id still holds the id of the lookup that failed. getResourceName turns it into
    // "package:id/name" form and throws Resources.NotFoundException if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
