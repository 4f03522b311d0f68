/*
 * Inflates activity_wifi_laptop and binds a loader, a scrolling main view, a scan button, a
 * toolbar and its title to public final fields. Both inflate overloads end in bind. bind looks the
 * five views up in field order and returns only when all are found. Otherwise it throws a
 * NullPointerException naming the first missing view. The root must be a CoordinatorLayout.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class WifiLaptopBinding {
  private final CoordinatorLayout rootView;

  public final ProgressBar loaderView;

  public final NestedScrollView mainView;

  public final Button scanButton;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  private WifiLaptopBinding(CoordinatorLayout rootView, ProgressBar loaderView,
      NestedScrollView mainView, Button scanButton, Toolbar toolbar, TextView toolbarTitle) {
    this.rootView = rootView;
    this.loaderView = loaderView;
    this.mainView = mainView;
    this.scanButton = scanButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static WifiLaptopBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WifiLaptopBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the layout's own root for bind. addView below attaches it on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wifi_laptop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WifiLaptopBinding bind(View rootView) {
    int id;
    missingId: {
      // Looked up first, so a layout without the loader fails here before the main view or the
      // scan button is checked.
      id = R.id.activity_wifi_laptop_loader_view;
      ProgressBar loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.activity_wifi_laptop_main_view;
      NestedScrollView mainView = rootView.findViewById(id);
      if (mainView == null) {
        break missingId;
      }

      // Declared as android.widget.Button, so a view under this id must be a Button or a subclass,
      // or the implicit cast throws a ClassCastException.
      id = R.id.activity_wifi_laptop_scan_button;
      Button scanButton = rootView.findViewById(id);
      if (scanButton == null) {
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

      // The root cast throws a ClassCastException unless the layout's top view is a
      // CoordinatorLayout.
      return new WifiLaptopBinding((CoordinatorLayout) rootView, loaderView, mainView, scanButton,
          toolbar, toolbarTitle);
    }
    // If only the scan button is missing, id holds R.id.activity_wifi_laptop_scan_button, and the
    // message ends in ":id/activity_wifi_laptop_scan_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
