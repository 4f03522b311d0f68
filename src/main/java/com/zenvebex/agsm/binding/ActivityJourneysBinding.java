/*
 * Wraps the inflated journeys list screen: a CoordinatorLayout root holding an empty-state text, a
 * RecyclerView, a ProgressBar and the collapsing toolbar group. inflate creates the layout and
 * hands the root to bind, which resolves the six children by id in a fixed order and throws on the
 * first that is absent. Each field is final, so the references stay fixed for the binding's life.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvebex.agsm.R;

public final class ActivityJourneysBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This class only holds the empty text, list and loader; it never changes their visibility.
   */
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar loaderView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImage;

  private ActivityJourneysBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBar loaderView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarImage) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.loaderView = loaderView;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJourneysBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no attachment and no parent layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJourneysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new root; addView below
    // attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_journeys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJourneysBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any null result breaks to the throw with id set to that lookup; e.g. a missing loader stops
    // at activity_journeys_loader_view after the empty view and list were found.
    missingId: {
      id = R.id.activity_journeys_empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // The list's id is activity_journeys_list, not a recyclerview-suffixed name as on the other
      // screens.
      id = R.id.activity_journeys_list;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.activity_journeys_loader_view;
      ProgressBar loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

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

      return new ActivityJourneysBinding((CoordinatorLayout) rootView, emptyView, recyclerView,
          loaderView, collapsingToolbar, toolbar, toolbarImage);
    }
    // getResourceName maps the int id to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
