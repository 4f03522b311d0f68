/*
 * Binds the activity_charging_guide layout to a guide button, a toolbar and a toolbar title, kept
 * in final fields beside the root CoordinatorLayout. inflate builds the tree and hands it to bind.
 * bind finds the three views by ID and either returns a complete binding or throws, naming the
 * first ID it could not find.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

/**
 * A view binding for the activity_charging_guide layout.
 */
@SuppressWarnings({"WeakerAccess"})
public final class ChargingGuideBinding {
    // Layout views.
    @NonNull
    private final CoordinatorLayout rootView;

    // Views.
    @NonNull
    public final Button guideButton;
    @NonNull
    public final Toolbar toolbar;
    // Typed with the imported TextView widget class, not android.widget.TextView, so the view with
    // ID toolbar_title must be an instance of that class.
    @NonNull
    public final TextView toolbarTitle;

    private ChargingGuideBinding(@NonNull CoordinatorLayout rootView, @NonNull Button guideButton, @NonNull Toolbar
            toolbar, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.guideButton = guideButton;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChargingGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChargingGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean
            attachToParent) {
        // Only the layout parameters come from parent here; the view is attached, if asked, by
        // addView below.
        View root = inflater.inflate(R.layout.activity_charging_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChargingGuideBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order is guide button, toolbar, toolbar title. id tracks the lookup in
        // progress, so the message after the block names the first view that is absent.
        missingId:
        {
            id = R.id.activity_charging_guide_button;
            Button guideButton = rootView.findViewById(id);
            if (guideButton != null) {
                id = R.id.toolbar;
                Toolbar toolbar = rootView.findViewById(id);
                if (toolbar != null) {
                    id = R.id.toolbar_title;
                    TextView toolbarTitle = rootView.findViewById(id);
                    if (toolbarTitle != null) {
                        return new ChargingGuideBinding((CoordinatorLayout) rootView, guideButton, toolbar,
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
