/*
 * Inflates activity_eparking_map and binds its toolbar and toolbar title to public final fields.
 * Both inflate overloads lead to bind. bind returns a complete instance, or throws a
 * NullPointerException that names the first view it cannot find.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class EparkingMapBinding {
  private final CoordinatorLayout rootView;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  private EparkingMapBinding(CoordinatorLayout rootView, Toolbar toolbar, TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static EparkingMapBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EparkingMapBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps root as the layout's own view rather than parent. addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_eparking_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EparkingMapBinding bind(View rootView) {
    int id;
    missingId: {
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

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new EparkingMapBinding((CoordinatorLayout) rootView, toolbar, toolbarTitle);
    }
    // If only toolbar_title is missing, id still holds R.id.toolbar_title, so the message names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
