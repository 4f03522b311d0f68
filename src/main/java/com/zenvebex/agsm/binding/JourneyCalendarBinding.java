/*
 * Inflates activity_journey_calendar and binds its calendar RecyclerView and its collapsing app
 * bar: the collapsing layout, the toolbar and the toolbar image. bind performs the four lookups in
 * order and either returns an instance with all four set or throws a NullPointerException naming
 * the first absent view. The root must be a CoordinatorLayout.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvebex.agsm.R;

public final class JourneyCalendarBinding {
  private final CoordinatorLayout rootView;

  public final RecyclerView calendarRecyclerView;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final Toolbar toolbar;

  public final ImageView toolbarImageView;

  private JourneyCalendarBinding(CoordinatorLayout rootView, RecyclerView calendarRecyclerView,
      CollapsingToolbarLayout collapsingToolbar, Toolbar toolbar, ImageView toolbarImageView) {
    this.rootView = rootView;
    this.calendarRecyclerView = calendarRecyclerView;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
    this.toolbarImageView = toolbarImageView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static JourneyCalendarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static JourneyCalendarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the layout root itself, which is what bind expects. Attaching
    // is left to addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_journey_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static JourneyCalendarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.activity_journey_calendar_recyclerview;
      RecyclerView calendarRecyclerView = rootView.findViewById(id);
      if (calendarRecyclerView == null) {
        break missingId;
      }

      // This id and the two after it carry no layout prefix. WebEventBinding looks up the same
      // three ids in its own layout.
      id = R.id.collapsingtoolbarlayout;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_imageview;
      ImageView toolbarImageView = rootView.findViewById(id);
      if (toolbarImageView == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a CoordinatorLayout.
      return new JourneyCalendarBinding((CoordinatorLayout) rootView, calendarRecyclerView,
          collapsingToolbar, toolbar, toolbarImageView);
    }
    // If only the toolbar image is absent, id holds R.id.toolbar_imageview, and the message ends
    // in ":id/toolbar_imageview".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
