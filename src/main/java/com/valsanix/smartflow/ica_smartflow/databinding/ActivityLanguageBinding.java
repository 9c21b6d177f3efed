/*
 * Binds the language activity layout, a ConstraintLayout root holding an included top app bar and
 * a BottomNavigationBar. The inflate overloads inflate the layout unattached, optionally add it to
 * the parent and delegate to bind. bind checks two ids in order and fails with a
 * NullPointerException naming the first one it cannot find. The root itself serves as the main
 * page view, so only the app bar is exposed besides the root.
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

import com.valsanix.smartflow.ica_smartflow.ui.view.BottomNavigationBar;
import com.idemia.eac.R;

public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewAppbarTopBinding appbarTop;

  private ActivityLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewAppbarTopBinding appbarTop, @NonNull BottomNavigationBar bottomNavigation,
      @NonNull ConstraintLayout mainPageView) {
    this.rootView = rootView;
    this.appbarTop = appbarTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated layout itself rather than the parent, so bind receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // The id of each required view is kept so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.appbar_top;
      View appbarTop = ViewBindings.findChildViewById(rootView, id);
      if (appbarTop == null) {
        break missingId;
      }
      // The app bar is bound through its own binding class before bottom_navigation is checked.
      ViewAppbarTopBinding binding_appbarTop = ViewAppbarTopBinding.bind(appbarTop);

      id = R.id.bottom_navigation;
      BottomNavigationBar bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // No lookup is done here, so this view can never be reported as missing; a root that is not
      // a ConstraintLayout throws ClassCastException here.
      ConstraintLayout mainPageView = (ConstraintLayout) rootView;

      return new ActivityLanguageBinding((ConstraintLayout) rootView, binding_appbarTop,
          bottomNavigation, mainPageView);
    }
    // Reached only through one of the two breaks, with id set to appbar_top or bottom_navigation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
