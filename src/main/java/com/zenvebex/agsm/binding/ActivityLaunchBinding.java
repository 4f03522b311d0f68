/*
 * Binds the launch screen layout to typed fields: inflate builds the view tree and hands it to
 * bind, which looks up the logo image and the title text by id and fails fast if either is absent.
 * The binding holds only those references and keeps no other state, and bind can also be called
 * directly on a root that was inflated elsewhere.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityLaunchBinding {
    private final ConstraintLayout rootView;

    public final ImageView logosView;

    public final TextView titleView;

    /**
     * Private, so every instance comes through bind, which has already checked that each child is
     * non-null.
     */
    private ActivityLaunchBinding(ConstraintLayout rootView, ImageView logosView,
            TextView titleView) {
        this.rootView = rootView;
        this.logosView = logosView;
        this.titleView = titleView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityLaunchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent forced to false and then adds the root itself, so parent must
     * be non-null whenever attachToParent is true.
     */
    public static ActivityLaunchBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_launch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLaunchBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId: {
            id = R.id.activity_launch_logos;
            ImageView logosView = (ImageView) rootView.findViewById(id);
            if (logosView == null) {
                break missingId;
            }

            id = R.id.activity_launch_title_view;
            TextView titleView = (TextView) rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            return new ActivityLaunchBinding((ConstraintLayout) rootView, logosView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
