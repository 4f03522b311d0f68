/*
 * Inflates activity_wifi_guide and binds its scrolling main view, toolbar and toolbar title to
 * public final fields. bind checks the three views in order, then returns a complete instance or
 * throws a NullPointerException naming the first missing one. The root must be a
 * CoordinatorLayout.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class WifiGuideBinding {
  private final CoordinatorLayout rootView;

  public final NestedScrollView mainView;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  private WifiGuideBinding(CoordinatorLayout rootView, NestedScrollView mainView, Toolbar toolbar,
      TextView toolbarTitle) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static WifiGuideBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WifiGuideBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view as the layout root for bind. addView needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wifi_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WifiGuideBinding bind(View rootView) {
    int id;
    missingId: {
      // Uses the same id as WifiLaptopBinding's main view, so activity_wifi_guide must hold a
      // NestedScrollView under activity_wifi_laptop_main_view.
      id = R.id.activity_wifi_laptop_main_view;
      NestedScrollView mainView = rootView.findViewById(id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a CoordinatorLayout.
      return new WifiGuideBinding((CoordinatorLayout) rootView, mainView, toolbar, toolbarTitle);
    }
    // For example, a missing toolbar leaves id at R.id.toolbar, and the message ends in
    // ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
