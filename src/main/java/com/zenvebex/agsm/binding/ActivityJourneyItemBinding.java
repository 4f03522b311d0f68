/*
 * Wraps the inflated journey-item screen and holds direct references to its CoordinatorLayout root
 * and twelve child views. Either inflate overload builds the layout and hands the root to bind,
 * which looks each child up by id in a fixed order and stops at the first one that is absent. A
 * caller that already has the inflated tree can call bind directly. Every view field is final and
 * set once in the private constructor, so an instance either has all views or is never created.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityJourneyItemBinding {
  /**
   * Kept private and reached only through getRootView; bind casts the passed view to
   * CoordinatorLayout, so a layout with another root type fails with a ClassCastException before
   * any instance exists.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button calendarButton;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final Button directionButton;

  @NonNull
  public final Button favouriteButton;

  @NonNull
  public final TextView placeView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Filled from the id activity_journey_item_text_view, so the field name and the layout id
   * differ; search the layout for that id when changing it.
   */
  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final WebView webView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final Toolbar toolbar;

  private ActivityJourneyItemBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button calendarButton, @NonNull TextView dateView, @NonNull Button directionButton,
      @NonNull Button favouriteButton, @NonNull TextView placeView,
      @NonNull NestedScrollView scrollView, @NonNull TextView descriptionView,
      @NonNull TextView titleView, @NonNull ViewPager viewPager, @NonNull WebView webView,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.calendarButton = calendarButton;
    this.dateView = dateView;
    this.directionButton = directionButton;
    this.favouriteButton = favouriteButton;
    this.placeView = placeView;
    this.scrollView = scrollView;
    this.descriptionView = descriptionView;
    this.titleView = titleView;
    this.viewPager = viewPager;
    this.webView = webView;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityJourneyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJourneyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns the new root
    // rather than the parent, which bind needs; a given parent still supplies layout params, and
    // attachment is done by hand below.
    View root = inflater.inflate(R.layout.activity_journey_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJourneyItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block, skipping the return and reaching the throw
    // with id still set to the view that was not found; e.g. if the date view is missing, id holds
    // activity_journey_item_date_view and the later lookups never run.
    missingId: {
      id = R.id.activity_journey_item_calendar_button;
      Button calendarButton = rootView.findViewById(id);
      if (calendarButton == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_date_view;
      TextView dateView = rootView.findViewById(id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_direction_button;
      Button directionButton = rootView.findViewById(id);
      if (directionButton == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_favourite_button;
      Button favouriteButton = rootView.findViewById(id);
      if (favouriteButton == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_place_view;
      TextView placeView = rootView.findViewById(id);
      if (placeView == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_scrollview;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_text_view;
      TextView descriptionView = rootView.findViewById(id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_viewpager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.activity_journey_item_webview;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The two toolbar ids carry no screen prefix; findViewById searches only this root's
      // subtree, so the same ids used by other screens do not clash.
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

      return new ActivityJourneyItemBinding((CoordinatorLayout) rootView, calendarButton, dateView,
          directionButton, favouriteButton, placeView, scrollView, descriptionView, titleView,
          viewPager, webView, collapsingToolbar, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
