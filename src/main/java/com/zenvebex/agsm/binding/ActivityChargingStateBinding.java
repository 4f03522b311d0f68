/*
 * Holds typed references to the charging state layout's views: a history list, a loading indicator
 * and the toolbar with its title. inflate builds the tree and passes its root to bind, which looks
 * up four ids in order. bind returns a binding only when all of them are present and otherwise
 * throws, naming the first absent one.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityChargingStateBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final ProgressBar loaderView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The imported TextView here is com.metiswebdev.ui.widget.TextView, so a view under
   * toolbar_title that is not that class fails the implicit cast in bind.
   */
  @NonNull
  public final TextView toolbarTitle;

  private ActivityChargingStateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView historyList, @NonNull ProgressBar loaderView,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.historyList = historyList;
    this.loaderView = loaderView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the caller must place getRoot() in a container or window
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here whatever the flag says. parent only supplies layout params, and
    // the optional add below keeps the returned root the layout's own top view.
    View root = inflater.inflate(R.layout.activity_charging_state, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargingStateBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.activity_charging_state_history;
      RecyclerView historyList = rootView.findViewById(id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.activity_charging_state_loader_view;
      ProgressBar loaderView = rootView.findViewById(id);
      if (loaderView == null) {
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

      // Succeeds only if the root view is a CoordinatorLayout; otherwise the cast throws
      // ClassCastException.
      return new ActivityChargingStateBinding((CoordinatorLayout) rootView, historyList, loaderView,
          toolbar, toolbarTitle);
    }
    // id still holds the lookup that failed. For example, a missing history list reports the name
    // of R.id.activity_charging_state_history, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
