/*
 * Wraps the inflated journey-menu screen: a CoordinatorLayout root, a RecyclerView and the
 * collapsing toolbar group. inflate builds the layout and passes its root to bind, which finds the
 * four children by id and fails with a NullPointerException naming the first one absent, so a
 * returned binding has all fields set.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvebex.agsm.R;

public final class ActivityJourneyMenuBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Named toolbarImageview while the constructor parameter and the bind local are toolbarImage;
   * the constructor maps one to the other.
   */
  @NonNull
  public final ImageView toolbarImageview;

  private ActivityJourneyMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull Toolbar toolbar, @NonNull ImageView toolbarImage) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
    this.toolbarImageview = toolbarImage;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityJourneyMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJourneyMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root, which bind needs, rather than
    // the parent; addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.activity_journey_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJourneyMenuBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run recycler view first, then the toolbar views; the first null one jumps past the
    // return to the throw, leaving its id in id.
    missingId: {
      id = R.id.activity_journey_menu_recyclerview;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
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

      // Casts the root to CoordinatorLayout; a layout whose root has another type fails here.
      return new ActivityJourneyMenuBinding((CoordinatorLayout) rootView, recyclerView,
          collapsingToolbar, toolbar, toolbarImage);
    }
    // Maps the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
