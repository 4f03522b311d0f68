/*
 * Binds a station bay row: a frame root holding group and type text views, an image view and an
 * info image button. Only bind is offered, so the row must already be inflated. bind checks group,
 * image, info button and type in that order and throws a NullPointerException naming the first one
 * missing.
 */
package com.zenvebex.agsm.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvebex.agsm.R;

public final class ListItemStationBayBinding {
    private final FrameLayout rootView;

    /**
     * These text fields use the platform android.widget.TextView rather than the custom TextView
     * imported by the other bindings, so the casts in bind need only the platform class.
     */
    public final TextView listItemStationBayGroupView;

    public final ImageView imageView;

    public final ImageButton listItemStationBayInfoButton;

    public final TextView listItemStationBayTypeView;

    /**
     * Private; bind is the only caller and passes each view after its null check.
     */
    private ListItemStationBayBinding(FrameLayout rootView, TextView groupView,
            ImageView imageView, ImageButton infoButton,
            TextView typeView) {
        this.rootView = rootView;
        this.listItemStationBayGroupView = groupView;
        this.imageView = imageView;
        this.listItemStationBayInfoButton = infoButton;
        this.listItemStationBayTypeView = typeView;
    }

    public static ListItemStationBayBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            id = R.id.list_item_station_bay_group_view;
            TextView groupView = (TextView) rootView.findViewById(id);
            if (groupView == null) {
                break missingId;
            }

            id = R.id.list_item_station_bay_imageview;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.list_item_station_bay_info_button;
            ImageButton infoButton = (ImageButton) rootView.findViewById(id);
            if (infoButton == null) {
                break missingId;
            }

            // The type text is checked last, so if it and the image are both missing the error
            // names the image.
            id = R.id.list_item_station_bay_type_view;
            TextView typeView = (TextView) rootView.findViewById(id);
            if (typeView == null) {
                break missingId;
            }

            return new ListItemStationBayBinding((FrameLayout) rootView, groupView, imageView,
                    infoButton, typeView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
