/*
 * Binds the parking detail layout under a coordinator root: three text views (free, slots and
 * title), a navigate button, the toolbar and its title text. bind looks up each child by id across
 * the whole tree and stops at the first one missing; only then does it build the binding, so every
 * public field is non-null once construction succeeds. Both inflate forms only create the tree and
 * delegate to bind.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityParkingDetailBinding {
    private final CoordinatorLayout rootView;

    /**
     * There are two title views here: titleView comes from the layout's own title id, and
     * toolbarTitleView comes from the shared toolbar_title id.
     */
    public final TextView freeView;

    public final Button navigateButton;

    public final TextView slotsView;

    public final TextView titleView;

    public final Toolbar toolbar;

    public final TextView toolbarTitleView;

    /**
     * Private; the only caller is bind, after each argument has been checked against null.
     */
    private ActivityParkingDetailBinding(CoordinatorLayout rootView,
            TextView freeView, Button navigateButton,
            TextView slotsView, TextView titleView, Toolbar toolbar,
            TextView toolbarTitleView) {
        this.rootView = rootView;
        this.freeView = freeView;
        this.navigateButton = navigateButton;
        this.slotsView = slotsView;
        this.titleView = titleView;
        this.toolbar = toolbar;
        this.toolbarTitleView = toolbarTitleView;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityParkingDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false and attaches the root by hand afterwards; a null parent with
     * attachToParent true throws from addView.
     */
    public static ActivityParkingDetailBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_parking_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityParkingDetailBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            // Checks run free text, navigate button, slots text, title, toolbar, toolbar title;
            // for example, if only the toolbar is absent, four lookups succeed and the fifth
            // breaks with id set to R.id.toolbar.
            id = R.id.activity_parking_detail_free_textview;
            TextView freeView = (TextView) rootView.findViewById(id);
            if (freeView == null) {
                break missingId;
            }

            id = R.id.activity_parking_detail_navigate_button;
            Button navigateButton = (Button) rootView.findViewById(id);
            if (navigateButton == null) {
                break missingId;
            }

            id = R.id.activity_parking_detail_slots_textview;
            TextView slotsView = (TextView) rootView.findViewById(id);
            if (slotsView == null) {
                break missingId;
            }

            id = R.id.activity_parking_detail_title_view;
            TextView titleView = (TextView) rootView.findViewById(id);
            if (titleView == null) {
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

            return new ActivityParkingDetailBinding((CoordinatorLayout) rootView, freeView,
                    navigateButton, slotsView, titleView, toolbar, toolbarTitleView);
        }
        // Thrown as a NullPointerException with the resource name appended, so a partly filled
        // binding is never returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
