/*
 * Holds typed references to the charging station layout's views: address, state and title texts, a
 * list, a start button, a loading indicator, a container and the toolbar. The inflate methods
 * create the tree and delegate to bind. bind resolves nine ids in a fixed order and either
 * constructs the binding with all of them or throws, reporting the first one that is absent. The
 * fields are final and public, so callers read views directly, and the set never changes after
 * construction.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvebex.agsm.R;

public final class ActivityChargingStationBinding {
  /**
   * Private and returned through getRoot; bind casts the passed view to CoordinatorLayout before
   * storing it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView addressView;

  @NonNull
  public final ProgressBar loaderView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TextView stateView;

  @NonNull
  public final TextView titleView;

  /**
   * A LinearLayout inside the tree, separate from the CoordinatorLayout root; it is found under
   * activity_charging_station_view.
   */
  @NonNull
  public final LinearLayout chargingStationView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Qualified because android.widget.TextView owns the simple name in this file; the toolbar title
   * is the other TextView class.
   */
  @NonNull
  public final com.metiswebdev.ui.widget.TextView toolbarTitle;

  /**
   * Only bind calls this, after every lookup succeeded, so no field is ever null.
   */
  private ActivityChargingStationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView addressView, @NonNull ProgressBar loaderView,
      @NonNull RecyclerView recyclerView, @NonNull Button startButton,
      @NonNull TextView stateView, @NonNull TextView titleView,
      @NonNull LinearLayout chargingStationView, @NonNull Toolbar toolbar,
      @NonNull com.metiswebdev.ui.widget.TextView toolbarTitle) {
    this.rootView = rootView;
    this.addressView = addressView;
    this.loaderView = loaderView;
    this.recyclerView = recyclerView;
    this.startButton = startButton;
    this.stateView = stateView;
    this.titleView = titleView;
    this.chargingStationView = chargingStationView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargingStationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no parent-specific layout params, and the caller must place
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargingStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. parent only shapes layout params, so the inflater returns the
    // layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.activity_charging_station, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargingStationBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each break jumps past the return to the error path, with id set to the lookup that just
    // failed; later views are not searched.
    missingId: {
      id = R.id.activity_charging_station_address_view;
      TextView addressView = rootView.findViewById(id);
      if (addressView == null) {
        break missingId;
      }

      id = R.id.activity_charging_station_loader_view;
      ProgressBar loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.activity_charging_station_recyclerview;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.activity_charging_station_start_button;
      Button startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.activity_charging_station_state_view;
      TextView stateView = rootView.findViewById(id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.activity_charging_station_title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.activity_charging_station_view;
      LinearLayout chargingStationView = rootView.findViewById(id);
      if (chargingStationView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      com.metiswebdev.ui.widget.TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a CoordinatorLayout; any other root class throws
      // ClassCastException even when all nine views exist.
      return new ActivityChargingStationBinding((CoordinatorLayout) rootView, addressView,
          loaderView, recyclerView, startButton, stateView, titleView, chargingStationView, toolbar,
          toolbarTitle);
    }
    // Example: if the recycler view is absent, the address and loader views were found first, and
    // the message names R.id.activity_charging_station_recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
