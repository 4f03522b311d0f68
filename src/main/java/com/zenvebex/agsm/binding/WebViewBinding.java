/*
 * Inflates activity_web_view and binds a loading progress bar, a WebView, an AppBarLayout, a
 * toolbar and its title. The toolbar title is a com.metiswebdev TextView rather than the Android
 * widget. bind checks the five views in order and either returns a complete instance or throws a
 * NullPointerException naming the first one missing.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class WebViewBinding {
  private final CoordinatorLayout rootView;

  public final ProgressBar progressBar;

  public final WebView webView;

  public final AppBarLayout appBarLayout;

  public final Toolbar toolbar;

  /**
   * The imported com.metiswebdev TextView, so the view under toolbar_title must be of that class
   * for the implicit cast in bind to succeed.
   */
  public final TextView toolbarTitle;

  private WebViewBinding(CoordinatorLayout rootView, ProgressBar progressBar, WebView webView,
      AppBarLayout appBarLayout, Toolbar toolbar, TextView toolbarTitle) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the layout root, not parent. addView below attaches it only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    int id;
    missingId: {
      // Checked first, so a layout without activity_web_loader fails here before any other view is
      // looked up.
      id = R.id.activity_web_loader;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.activity_web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // appbarlayout, toolbar and toolbar_title carry no layout prefix, so other layouts may reuse
      // them. Only the view inside this root counts.
      id = R.id.appbarlayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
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

      // The root must be a CoordinatorLayout, or this cast throws a ClassCastException.
      return new WebViewBinding((CoordinatorLayout) rootView, progressBar, webView, appBarLayout,
          toolbar, toolbarTitle);
    }
    // If only the app bar is missing, id holds R.id.appbarlayout, and the message ends in
    // ":id/appbarlayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
