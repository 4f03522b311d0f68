/*
 * Binds the activity_charging_bay layout. inflate builds the view tree, and bind finds a close
 * button, an HTML text view, an image view and a subtitle view by ID. It keeps them in final
 * fields beside the root LinearLayout. An instance exists only when every lookup succeeded, so
 * callers can use the fields without null checks.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvebex.agsm.R;

/**
 * A view binding for the activity_charging_bay layout.
 */
@SuppressWarnings({"WeakerAccess"})
public final class ChargingBayBinding {
    // Layout views.
    @NonNull
    private final LinearLayout rootView;

    // Views.
    @NonNull
    public final Button closeButton;
    @NonNull
    public final TextView htmlView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView subtitleView;

    // Private, so bind is the only caller, and every argument has already passed its null checks.
    private ChargingBayBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton, @NonNull TextView
            htmlView, @NonNull ImageView imageView, @NonNull TextView subtitleView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.htmlView = htmlView;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChargingBayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChargingBayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean
            attachToParent) {
        // With attachToRoot false, the inflater uses parent only to build fitting layout
        // parameters. The addView below does the attaching, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_charging_bay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChargingBayBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a failed check breaks out with the ID of the first
        // missing view. For example, a layout that lacks the image view ends with id at
        // activity_charging_bay_imageview.
        missingId:
        {
            id = R.id.activity_charging_bay_close_button;
            Button closeButton = rootView.findViewById(id);
            if (closeButton != null) {
                id = R.id.activity_charging_bay_html_view;
                TextView htmlView = rootView.findViewById(id);
                if (htmlView != null) {
                    id = R.id.activity_charging_bay_imageview;
                    ImageView imageView = rootView.findViewById(id);
                    if (imageView != null) {
                        id = R.id.activity_charging_bay_subtitle_view;
                        TextView subtitleView = rootView.findViewById(id);
                        if (subtitleView != null) {
                            // Throws ClassCastException if the bound root is not a LinearLayout.
                            return new ChargingBayBinding((LinearLayout) rootView, closeButton, htmlView, imageView,
                                    subtitleView);
                        }
                    }
                }
            }
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
