/*
 * Binds the main screen layout, whose root is a drawer, to typed fields for the progress bar, the
 * wifi status text, the toolbar and the welcome label. inflate creates the tree and bind resolves
 * the children in a fixed order, so when several are missing the exception names the first one in
 * that order.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityMainBinding {
    private final DrawerLayout rootView;

    /**
     * Same object as rootView, because bind casts the root once and stores it under both fields.
     */
    public final DrawerLayout drawerLayout;

    public final ProgressBar progressBar;

    public final TextView wifiStatusView;

    public final Toolbar toolbar;

    public final TextView welcomeLabel;

    private ActivityMainBinding(DrawerLayout rootView,
            DrawerLayout drawerLayout, ProgressBar progressBar,
            TextView wifiStatusView, Toolbar toolbar,
            TextView welcomeLabel) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.progressBar = progressBar;
        this.wifiStatusView = wifiStatusView;
        this.toolbar = toolbar;
        this.welcomeLabel = welcomeLabel;
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView below keeps the inflater from attaching the root
        // itself; with attachToParent true, a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a DrawerLayout throws
            // ClassCastException rather than the missing-view error below.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.activity_main_wifi_status_progressbar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.activity_main_wifi_status_view;
            TextView wifiStatusView = (TextView) rootView.findViewById(id);
            if (wifiStatusView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.welcome_label;
            TextView welcomeLabel = (TextView) rootView.findViewById(id);
            if (welcomeLabel == null) {
                break missingId;
            }

            return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, progressBar,
                    wifiStatusView, toolbar, welcomeLabel);
        }
        // Reached only through a break, when id holds the last id assigned; for example, if the
        // progress bar and status view were found but the toolbar was not, the message names the
        // toolbar id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
