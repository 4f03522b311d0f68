/*
 * Binds a survey row, a frame root with description and title text views and an image view, to
 * public fields. The row is inflated elsewhere; bind resolves description, image and title in that
 * order and throws on the first missing one, so a returned binding has every field set.
 */
package com.zenvebex.agsm.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ListItemSurveyBinding {
    private final FrameLayout rootView;

    public final TextView descriptionView;

    public final ImageView imageView;

    public final TextView titleView;

    private ListItemSurveyBinding(FrameLayout rootView,
            TextView descriptionView, ImageView imageView,
            TextView titleView) {
        this.rootView = rootView;
        this.descriptionView = descriptionView;
        this.imageView = imageView;
        this.titleView = titleView;
    }

    public static ListItemSurveyBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // id is reassigned before each lookup; for example, if the description is found and the
        // image is missing, id holds the image id at the break.
        missingId: {
            id = R.id.list_item_survey_description;
            TextView descriptionView = (TextView) rootView.findViewById(id);
            if (descriptionView == null) {
                break missingId;
            }

            id = R.id.list_item_survey_imageview;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.list_item_survey_title;
            TextView titleView = (TextView) rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // The root cast comes last, so a wrong root type shows up only after all three
            // children are found.
            return new ListItemSurveyBinding((FrameLayout) rootView, descriptionView, imageView,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
