/*
 * Binds a layout whose ConstraintLayout root holds a single WebView, exposed as webview. Only bind
 * is offered, and it throws a NullPointerException naming the webview id when that view is absent.
 */
package com.valsanix.smartflow.ica_smartflow.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.idemia.eac.R;

public final class FragmentCargoHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webview;

  private FragmentCargoHelpBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCargoHelpBinding bind(@NonNull View rootView) {
    // id is set only on the failure branch; Java accepts this because the block's only normal exit
    // is the break that follows that assignment.
    int id;
    missingId: {
      WebView webview = ViewBindings.findChildViewById(rootView, R.id.webview);
      if (webview == null) {
        id = R.id.webview;
        break missingId;
      }

      return new FragmentCargoHelpBinding((ConstraintLayout) rootView, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
