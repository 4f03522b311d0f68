/*
 * Holds typed references to every view in the charging menu layout, so callers reach them without
 * repeated lookups. Callers get an instance from one of the two inflate methods, which build the
 * view tree and pass its root to bind. They can also call bind directly on a tree inflated
 * elsewhere. bind resolves each required id in a fixed order and either returns a fully populated
 * binding or throws, so no partly filled instance is ever created. The fields are final and set
 * once in the private constructor, so a binding always refers to one view tree.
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenvebex.agsm.R;
import com.zenvebex.agsm.ui.widget.TimerView;

public final class ActivityChargingMenuBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the tree's top view to CoordinatorLayout,
   * so a layout with another root class fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button bookButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView chargingAddressView;

  @NonNull
  public final TextView chargingBayView;

  @NonNull
  public final Button chargingButton;

  /**
   * TimerView is the app's own widget class. If a view of an unrelated class carries this id, the
   * implicit cast of findViewById's result in bind throws ClassCastException.
   */
  @NonNull
  public final TimerView chargingElapsedView;

  @NonNull
  public final TextView chargingStateView;

  @NonNull
  public final TextView chargingTimeView;

  @NonNull
  public final CardView chargingView;

  @NonNull
  public final ProgressBar loaderView;

  @NonNull
  public final Button myChargesButton;

  @NonNull
  public final TextView reservationAddressView;

  @NonNull
  public final TextView reservationBayView;

  @NonNull
  public final TextView reservationBayTypeView;

  @NonNull
  public final TimerView reservationElapsedView;

  @NonNull
  public final CardView reservationView;

  @NonNull
  public final LinearLayout reserveBlock;

  @NonNull
  public final Button reserveButton;

  @NonNull
  public final LinearLayout unlockBlock;

  @NonNull
  public final Button unlockButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Fully qualified because android.widget.TextView already owns the simple name in this file. The
   * toolbar title is the other TextView class, looked up under the shared toolbar_title id.
   */
  @NonNull
  public final com.metiswebdev.ui.widget.TextView toolbarTitle;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup succeeded; no public field is ever null.
   */
  private ActivityChargingMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button bookButton, @NonNull Button cancelButton,
      @NonNull TextView chargingAddressView, @NonNull TextView chargingBayView,
      @NonNull Button chargingButton, @NonNull TimerView chargingElapsedView,
      @NonNull TextView chargingStateView, @NonNull TextView chargingTimeView,
      @NonNull CardView chargingView, @NonNull ProgressBar loaderView,
      @NonNull Button myChargesButton, @NonNull TextView reservationAddressView,
      @NonNull TextView reservationBayView, @NonNull TextView reservationBayTypeView,
      @NonNull TimerView reservationElapsedView, @NonNull CardView reservationView,
      @NonNull LinearLayout reserveBlock, @NonNull Button reserveButton,
      @NonNull LinearLayout unlockBlock, @NonNull Button unlockButton,
      @NonNull Toolbar toolbar, @NonNull com.metiswebdev.ui.widget.TextView toolbarTitle) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.cancelButton = cancelButton;
    this.chargingAddressView = chargingAddressView;
    this.chargingBayView = chargingBayView;
    this.chargingButton = chargingButton;
    this.chargingElapsedView = chargingElapsedView;
    this.chargingStateView = chargingStateView;
    this.chargingTimeView = chargingTimeView;
    this.chargingView = chargingView;
    this.loaderView = loaderView;
    this.myChargesButton = myChargesButton;
    this.reservationAddressView = reservationAddressView;
    this.reservationBayView = reservationBayView;
    this.reservationBayTypeView = reservationBayTypeView;
    this.reservationElapsedView = reservationElapsedView;
    this.reservationView = reservationView;
    this.reserveBlock = reserveBlock;
    this.reserveButton = reserveButton;
    this.unlockBlock = unlockBlock;
    this.unlockButton = unlockButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the view that was passed to bind, narrowed to CoordinatorLayout; every public field is
   * a view found inside this tree.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The root gets no layout params from a
    // parent, and the caller must add it to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout params
    // suited to that parent, and any attach is done by hand below, so bind receives the layout's
    // own root rather than the parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.activity_charging_menu, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null; a null parent makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing, the exception comes after the root
    // is already inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityChargingMenuBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call to the shared error
    // path, with id still holding the id that just failed. Reaching the return means every lookup
    // succeeded.
    missingId: {
      id = R.id.activity_charging_menu_book_button;
      // findViewById searches the root and its descendants; if an id occurs more than once in the
      // tree, the first match found is used.
      Button bookButton = rootView.findViewById(id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_charging_address_view;
      TextView chargingAddressView = rootView.findViewById(id);
      if (chargingAddressView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_charging_bay_view;
      TextView chargingBayView = rootView.findViewById(id);
      if (chargingBayView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_charging_button;
      Button chargingButton = rootView.findViewById(id);
      if (chargingButton == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_charging_elapsed_view;
      TimerView chargingElapsedView = rootView.findViewById(id);
      if (chargingElapsedView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_charging_state_view;
      TextView chargingStateView = rootView.findViewById(id);
      if (chargingStateView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_charging_time_view;
      TextView chargingTimeView = rootView.findViewById(id);
      if (chargingTimeView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_charging_view;
      CardView chargingView = rootView.findViewById(id);
      if (chargingView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_loader_view;
      ProgressBar loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_mycharges_button;
      Button myChargesButton = rootView.findViewById(id);
      if (myChargesButton == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_reservation_address_view;
      TextView reservationAddressView = rootView.findViewById(id);
      if (reservationAddressView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_reservation_bay_view;
      TextView reservationBayView = rootView.findViewById(id);
      if (reservationBayView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_reservation_baytype_view;
      TextView reservationBayTypeView = rootView.findViewById(id);
      if (reservationBayTypeView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_reservation_elapsed_view;
      TimerView reservationElapsedView = rootView.findViewById(id);
      if (reservationElapsedView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_reservation_view;
      CardView reservationView = rootView.findViewById(id);
      if (reservationView == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_reserve_block;
      LinearLayout reserveBlock = rootView.findViewById(id);
      if (reserveBlock == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_reserve_button;
      Button reserveButton = rootView.findViewById(id);
      if (reserveButton == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_unlock_block;
      LinearLayout unlockBlock = rootView.findViewById(id);
      if (unlockBlock == null) {
        break missingId;
      }

      id = R.id.activity_charging_menu_unlock_button;
      Button unlockButton = rootView.findViewById(id);
      if (unlockButton == null) {
        break missingId;
      }

      // toolbar and toolbar_title are ids without this layout's prefix and are checked last, but
      // they must still be found inside this tree.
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

      // The cast assumes the layout's root is a CoordinatorLayout; calling bind on another view
      // class with all ids present throws ClassCastException here.
      return new ActivityChargingMenuBinding((CoordinatorLayout) rootView, bookButton, cancelButton,
          chargingAddressView, chargingBayView, chargingButton, chargingElapsedView,
          chargingStateView, chargingTimeView, chargingView, loaderView, myChargesButton,
          reservationAddressView, reservationBayView, reservationBayTypeView,
          reservationElapsedView, reservationView, reserveBlock, reserveButton, unlockBlock,
          unlockButton, toolbar, toolbarTitle);
    }
    // Example: if every view through loaderView is found but the mycharges button is absent, id
    // holds R.id.activity_charging_menu_mycharges_button, and its full resource name goes into the
    // message. The remaining views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and so also from both inflate methods, which do not catch it; the caller
    // receives no binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
