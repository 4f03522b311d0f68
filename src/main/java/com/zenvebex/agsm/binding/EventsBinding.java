/*
 * Inflates activity_events and binds six views: an empty-state text, a RecyclerView list, a
 * progress bar, tabs, a toolbar and its title. bind checks them in field order and throws on the
 * first missing one, so a returned instance has no null field. The root must be a
 * CoordinatorLayout.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenvebex.agsm.R;

public final class EventsBinding {
  private final CoordinatorLayout rootView;

  public final TextView emptyView;

  public final RecyclerView eventsList;

  public final ProgressBar progressBar;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  /**
   * Written fully qualified because the import of android.widget.TextView already claims the
   * simple name. emptyView uses the Android widget and this field uses the other class.
   */
  public final com.metiswebdev.ui.widget.TextView toolbarTitle;

  private EventsBinding(CoordinatorLayout rootView, TextView emptyView, RecyclerView eventsList,
      ProgressBar progressBar, TabLayout tabLayout, Toolbar toolbar,
      com.metiswebdev.ui.widget.TextView toolbarTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.eventsList = eventsList;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static EventsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EventsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps root as the layout's own view for bind. When attachToParent is true, parent must
    // be non-null for addView below.
    View root = inflater.inflate(R.layout.activity_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, as long as it is the activity_events root or holds
   * the same ids.
   */
  public static EventsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.activity_events_empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.activity_events_list;
      RecyclerView eventsList = rootView.findViewById(id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.activity_events_progressbar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.activity_events_tablayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      // The assignment casts the found view, so a view under this id of another class throws a
      // ClassCastException rather than causing a break.
      com.metiswebdev.ui.widget.TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new EventsBinding((CoordinatorLayout) rootView, emptyView, eventsList, progressBar,
          tabLayout, toolbar, toolbarTitle);
    }
    // For example, a missing tab layout leaves id at R.id.activity_events_tablayout, and the
    // message ends in ":id/activity_events_tablayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
