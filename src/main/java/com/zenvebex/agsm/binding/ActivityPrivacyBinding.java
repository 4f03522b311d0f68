/*
 * Binds the privacy screen layout, a coordinator root with a close button, a progress bar, a web
 * view, an app bar, a toolbar and the toolbar title text. inflate creates the tree and bind
 * resolves the six children in order, returning a binding only when all are present. Each field is
 * final and public, so the binding exposes fixed references and keeps no other state.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityPrivacyBinding {
    private final CoordinatorLayout rootView;

    public final Button closeButton;

    public final ProgressBar progressBar;

    public final WebView webView;

    /**
     * A Material AppBarLayout; the cast in bind needs the view with this id to be that class.
     */
    public final AppBarLayout appBarLayout;

    public final Toolbar toolbar;

    public final TextView toolbarTitleView;

    private ActivityPrivacyBinding(CoordinatorLayout rootView,
            Button closeButton, ProgressBar progressBar,
            WebView webView, AppBarLayout appBarLayout,
            Toolbar toolbar, TextView toolbarTitleView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.progressBar = progressBar;
        this.webView = webView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.toolbarTitleView = toolbarTitleView;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityPrivacyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater and calls addView itself, which requires a non-null parent when
     * attachToParent is true.
     */
    public static ActivityPrivacyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPrivacyBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // Six lookups run close button, progress bar, web view, app bar, toolbar, toolbar title;
        // if the web view and toolbar are both missing, the block breaks at the web view and only
        // that id is reported.
        missingId: {
            id = R.id.activity_privacy_close_button;
            Button closeButton = (Button) rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.activity_privacy_progressbar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.activity_privacy_webview;
            WebView webView = (WebView) rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.appbarlayout;
            AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView toolbarTitleView = (TextView) rootView.findViewById(id);
            if (toolbarTitleView == null) {
                break missingId;
            }

            // All six views are non-null here; the only remaining failure is a ClassCastException
            // if the root is not a CoordinatorLayout.
            return new ActivityPrivacyBinding((CoordinatorLayout) rootView, closeButton,
                    progressBar, webView, appBarLayout, toolbar, toolbarTitleView);
        }
        // Resolves the id captured at the break into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
