/*
 * Binds the mobility screen layout to its four action buttons, the toolbar and the toolbar title.
 * inflate creates the view tree from the layout resource and passes it to bind. bind searches the
 * whole tree by id, stops at the first view it cannot find, and otherwise wraps all six in one
 * binding whose fields never change.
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

public final class ActivityMobilityBinding {
    /**
     * Kept private with getRoot as the only accessor, while the child views are exposed as public
     * final fields.
     */
    private final CoordinatorLayout rootView;

    public final Button eparkingButton;

    public final Button availabilityButton;

    public final Button publicTransportButton;

    public final Button trafficReportsButton;

    public final Toolbar toolbar;

    public final TextView titleView;

    private ActivityMobilityBinding(CoordinatorLayout rootView,
            Button eparkingButton, Button availabilityButton,
            Button publicTransportButton, Button trafficReportsButton,
            Toolbar toolbar, TextView titleView) {
        this.rootView = rootView;
        this.eparkingButton = eparkingButton;
        this.availabilityButton = availabilityButton;
        this.publicTransportButton = publicTransportButton;
        this.trafficReportsButton = trafficReportsButton;
        this.toolbar = toolbar;
        this.titleView = titleView;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is neither attached nor given layout params from a
     * container.
     */
    public static ActivityMobilityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater and attaches the root afterwards, so bind runs on the same root
     * in both cases; parent must not be null when attachToParent is true.
     */
    public static ActivityMobilityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_mobility, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMobilityBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // id is shared across every lookup, so the error path after the block can name whichever
        // view was being searched when the block was left.
        missingId: {
            // The order matters only for reporting: if both the availability and traffic buttons
            // are missing, the break happens at the availability lookup and the message names that
            // id.
            id = R.id.activity_mobility_eparking_button;
            Button eparkingButton = (Button) rootView.findViewById(id);
            if (eparkingButton == null) {
                break missingId;
            }

            id = R.id.activity_mobility_parking_availability_button;
            Button availabilityButton = (Button) rootView.findViewById(id);
            if (availabilityButton == null) {
                break missingId;
            }

            id = R.id.activity_mobility_public_transport_button;
            Button publicTransportButton = (Button) rootView.findViewById(id);
            if (publicTransportButton == null) {
                break missingId;
            }

            id = R.id.activity_mobility_traffic_reports_button;
            Button trafficReportsButton = (Button) rootView.findViewById(id);
            if (trafficReportsButton == null) {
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

            // Reached only when all six lookups succeeded; a root of another type fails here with
            // ClassCastException.
            return new ActivityMobilityBinding((CoordinatorLayout) rootView, eparkingButton,
                    availabilityButton, publicTransportButton, trafficReportsButton, toolbar,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
