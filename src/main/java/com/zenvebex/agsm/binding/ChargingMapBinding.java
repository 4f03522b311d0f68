/*
 * Binds the activity_charging_map layout to a progress loader, a toolbar and a toolbar title; its
 * root CoordinatorLayout also serves as the map layout. inflate builds the tree and passes it to
 * bind. bind finds the child views by ID and reuses the root for mapLayout. It returns a binding
 * only when every lookup succeeds, and otherwise throws naming the missing ID.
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

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

/**
 * A view binding for the activity_charging_map layout.
 */
@SuppressWarnings({"WeakerAccess"})
public final class ChargingMapBinding {
    // Layout views.
    @NonNull
    private final CoordinatorLayout rootView;

    // Views.
    @NonNull
    public final ProgressBar loaderView;
    // Always the same object as rootView, since bind passes the one cast root for both.
    @NonNull
    public final CoordinatorLayout mapLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;

    private ChargingMapBinding(@NonNull CoordinatorLayout rootView, @NonNull ProgressBar loaderView, @NonNull
            CoordinatorLayout mapLayout, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.loaderView = loaderView;
        this.mapLayout = mapLayout;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChargingMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChargingMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean
            attachToParent) {
        // parent only shapes the layout parameters. Attaching is done by addView, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_charging_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChargingMapBinding bind(@NonNull View rootView) {
        // id names the lookup in progress, so the exception after the block reports the first
        // missing view. For example, a tree with a loader but no toolbar ends with id at toolbar.
        int id;
        missingId:
        {
            // If the loader is absent, the error is raised before the root is ever cast, so a
            // wrong root type surfaces only once the loader is found.
            id = R.id.activity_charging_map_loader_view;
            ProgressBar loaderView = rootView.findViewById(id);
            if (loaderView != null) {
                // The root view itself doubles as the map layout.
                CoordinatorLayout mapLayout = (CoordinatorLayout) rootView;
                id = R.id.toolbar;
                Toolbar toolbar = rootView.findViewById(id);
                if (toolbar != null) {
                    id = R.id.toolbar_title;
                    TextView toolbarTitle = rootView.findViewById(id);
                    if (toolbarTitle != null) {
                        return new ChargingMapBinding(mapLayout, loaderView, mapLayout, toolbar,
                                toolbarTitle);
                    }
                }
            }
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
