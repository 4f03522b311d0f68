/*
 * Wraps the inflated journey-items screen, exposing its CoordinatorLayout root and six child
 * views: a not-found text, a list, tabs, and the collapsing toolbar with its toolbar and image.
 * inflate builds the layout and passes the root to bind, which finds each child by id in order and
 * throws on the first absent one, so an instance exists only with every field set.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenvebex.agsm.R;

public final class ActivityJourneyItemsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView notFoundView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImage;

  private ActivityJourneyItemsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView notFoundView, @NonNull RecyclerView recyclerView,
      @NonNull TabLayout tabLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull Toolbar toolbar, @NonNull ImageView toolbarImage) {
    this.rootView = rootView;
    this.notFoundView = notFoundView;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJourneyItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJourneyItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the new root, not the parent; the parent
    // still lends layout params, and addView below attaches it when asked.
    View root = inflater.inflate(R.layout.activity_journey_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJourneyItemsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the exception.
    int id;
    // A break from any null check lands on the throw below with id naming the lookup that failed;
    // e.g. a layout without the tab strip stops at activity_journey_items_tablayout before the
    // toolbar ids are tried.
    missingId: {
      id = R.id.activity_journey_items_notfoundview;
      TextView notFoundView = rootView.findViewById(id);
      if (notFoundView == null) {
        break missingId;
      }

      id = R.id.activity_journey_items_recyclerview;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.activity_journey_items_tablayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // These toolbar ids lack the screen prefix and are also looked up by the other screen
      // bindings in this package; each lookup searches only this root's subtree.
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
      ImageView toolbarImage = rootView.findViewById(id);
      if (toolbarImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new ActivityJourneyItemsBinding((CoordinatorLayout) rootView, notFoundView,
          recyclerView, tabLayout, collapsingToolbar, toolbar, toolbarImage);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
