/*
 * Binds a parking list row whose constraint root holds three text views: free, slots and title. It
 * offers only bind, so the row is inflated elsewhere and its root passed in; bind looks up each
 * text by id and throws on the first missing one.
 */
package com.zenvebex.agsm.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ListItemParkingBinding {
    private final ConstraintLayout rootView;

    public final TextView freeView;

    public final TextView slotsView;

    public final TextView titleView;

    private ListItemParkingBinding(ConstraintLayout rootView,
            TextView freeView, TextView slotsView, TextView titleView) {
        this.rootView = rootView;
        this.freeView = freeView;
        this.slotsView = slotsView;
        this.titleView = titleView;
    }

    /**
     * A null rootView fails at the first findViewById with a plain NullPointerException, before
     * any id is reported.
     */
    public static ListItemParkingBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            id = R.id.list_item_parking_free_view;
            TextView freeView = (TextView) rootView.findViewById(id);
            if (freeView == null) {
                break missingId;
            }

            id = R.id.list_item_parking_slots_view;
            TextView slotsView = (TextView) rootView.findViewById(id);
            if (slotsView == null) {
                break missingId;
            }

            id = R.id.list_item_parking_title_view;
            TextView titleView = (TextView) rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // Casts to ConstraintLayout only after all three lookups pass; another root type
            // throws ClassCastException.
            return new ListItemParkingBinding((ConstraintLayout) rootView, freeView, slotsView,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
