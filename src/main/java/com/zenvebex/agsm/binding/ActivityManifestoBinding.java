/*
 * Binds the manifesto screen layout, a coordinator root holding a web view, a toolbar and the
 * toolbar's title text, to public final fields. inflate feeds the fresh tree to bind, and bind
 * either returns a fully populated binding or throws, so callers never see a null field.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityManifestoBinding {
    private final CoordinatorLayout rootView;

    public final WebView webView;

    public final Toolbar toolbar;

    public final TextView titleView;

    private ActivityManifestoBinding(CoordinatorLayout rootView,
            WebView webView, Toolbar toolbar, TextView titleView) {
        this.rootView = rootView;
        this.webView = webView;
        this.toolbar = toolbar;
        this.titleView = titleView;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityManifestoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is accepted when attachToParent is false; with a non-null parent, the inflater
     * still takes that parent's layout params for the root even though it does not attach it here.
     */
    public static ActivityManifestoBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_manifesto, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityManifestoBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            // Lookups run web view, toolbar, title; the first null leaves the block with id still
            // pointing at that view.
            id = R.id.activity_manifesto_web_view;
            WebView webView = (WebView) rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView titleView = (TextView) rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a CoordinatorLayout.
            return new ActivityManifestoBinding((CoordinatorLayout) rootView, webView, toolbar,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
