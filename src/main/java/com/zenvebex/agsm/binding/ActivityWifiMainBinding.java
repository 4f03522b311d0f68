/*
 * Wraps the inflated Wi-Fi main screen, exposing its CoordinatorLayout root and twelve children:
 * three state panels, a loader, three buttons, a map container with an overlay, a scroll view, a
 * toolbar and its title. inflate creates the layout and passes the root to bind, which looks each
 * child up by id in a fixed order and throws on the first missing one, so a returned binding has
 * no null fields. The buttons and title use the imported Button and TextView types rather than the
 * android.widget ones, so views with those ids must be of those types or the assignment fails with
 * a ClassCastException.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.Button;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityWifiMainBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout connectedView;

  @NonNull
  public final Button guideButton;

  @NonNull
  public final Button laptopButton;

  @NonNull
  public final LinearLayout limitedConnectivityView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final Button mapButton;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * Typed as plain View, so any view with this id passes the lookup.
   */
  @NonNull
  public final View mapOverlay;

  @NonNull
  public final LinearLayout notConnectedView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityWifiMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout connectedView, @NonNull Button guideButton,
      @NonNull Button laptopButton, @NonNull LinearLayout limitedConnectivityView,
      @NonNull ProgressBar loadingView, @NonNull Button mapButton,
      @NonNull FrameLayout mapContainer, @NonNull View mapOverlay,
      @NonNull LinearLayout notConnectedView, @NonNull NestedScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.connectedView = connectedView;
    this.guideButton = guideButton;
    this.laptopButton = laptopButton;
    this.limitedConnectivityView = limitedConnectivityView;
    this.loadingView = loadingView;
    this.mapButton = mapButton;
    this.mapContainer = mapContainer;
    this.mapOverlay = mapOverlay;
    this.notConnectedView = notConnectedView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityWifiMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root for bind; a given parent still
    // supplies layout params, and addView attaches the root when requested.
    View root = inflater.inflate(R.layout.activity_wifi_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiMainBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each null check breaks to the throw with id left at the failed lookup; e.g. if the map
    // overlay is missing, the first seven views were found and the message names
    // activity_wifi_main_map_overlay.
    missingId: {
      id = R.id.activity_wifi_main_connected_view;
      LinearLayout connectedView = rootView.findViewById(id);
      if (connectedView == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_guide_button;
      Button guideButton = rootView.findViewById(id);
      if (guideButton == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_laptop_button;
      Button laptopButton = rootView.findViewById(id);
      if (laptopButton == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_limitedconnectivity_view;
      LinearLayout limitedConnectivityView = rootView.findViewById(id);
      if (limitedConnectivityView == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_loading_view;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_map_button;
      Button mapButton = rootView.findViewById(id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_map_overlay;
      View mapOverlay = rootView.findViewById(id);
      if (mapOverlay == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_notconnected_view;
      LinearLayout notConnectedView = rootView.findViewById(id);
      if (notConnectedView == null) {
        break missingId;
      }

      id = R.id.activity_wifi_main_scrollview;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // Only the toolbar and toolbar_title ids are unprefixed here; the Wi-Fi map binding looks up
      // the same two ids.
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

      // Reached only when all twelve lookups succeeded; the cast requires a CoordinatorLayout
      // root.
      return new ActivityWifiMainBinding((CoordinatorLayout) rootView, connectedView, guideButton,
          laptopButton, limitedConnectivityView, loadingView, mapButton, mapContainer, mapOverlay,
          notConnectedView, scrollView, toolbar, toolbarTitle);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
