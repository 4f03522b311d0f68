/*
 * Inflates activity_web_event and binds a small image view, a WebView, and a collapsing app bar
 * made of the collapsing layout, the toolbar and the toolbar image. bind checks the five views in
 * field order and throws a NullPointerException on the first absent one. The root must be a
 * CoordinatorLayout.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvebex.agsm.R;

public final class WebEventBinding {
  private final CoordinatorLayout rootView;

  /**
   * Set from the constructor's smallImageView parameter. This image is separate from
   * toolbarImageview, and the two come from different ids.
   */
  public final ImageView activityEventItemSmallimageview;

  public final WebView webView;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final Toolbar toolbar;

  public final ImageView toolbarImageview;

  private WebEventBinding(CoordinatorLayout rootView, ImageView smallImageView, WebView webView,
      CollapsingToolbarLayout collapsingToolbar, Toolbar toolbar, ImageView toolbarImageView) {
    this.rootView = rootView;
    this.activityEventItemSmallimageview = smallImageView;
    this.webView = webView;
    this.collapsingToolbar = collapsingToolbar;
    this.toolbar = toolbar;
    this.toolbarImageview = toolbarImageView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static WebEventBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebEventBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflated root for bind. addView below attaches it and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_web_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebEventBinding bind(View rootView) {
    int id;
    missingId: {
      // This id is looked up inside activity_web_event, so that layout must contain a view with
      // it, even though the id's name differs from the layout's.
      id = R.id.activity_event_item_smallimageview;
      ImageView smallImageView = rootView.findViewById(id);
      if (smallImageView == null) {
        break missingId;
      }

      id = R.id.activity_web_event_webview;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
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
      ImageView toolbarImageView = rootView.findViewById(id);
      if (toolbarImageView == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException unless the layout's top view is a
      // CoordinatorLayout.
      return new WebEventBinding((CoordinatorLayout) rootView, smallImageView, webView,
          collapsingToolbar, toolbar, toolbarImageView);
    }
    // For example, a missing WebView leaves id at R.id.activity_web_event_webview, and the message
    // ends in ":id/activity_web_event_webview".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
