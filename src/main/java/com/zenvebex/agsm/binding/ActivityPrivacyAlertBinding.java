/*
 * Binds the privacy alert layout, a linear root with a cancel and a confirm button, to public
 * fields. inflate builds the tree and bind checks both buttons, cancel first, throwing a
 * NullPointerException that names the first one missing.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvebex.agsm.R;

public final class ActivityPrivacyAlertBinding {
    private final LinearLayout rootView;

    public final Button cancelButton;

    public final Button confirmButton;

    private ActivityPrivacyAlertBinding(LinearLayout rootView,
            Button cancelButton, Button confirmButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPrivacyAlertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is created unattached and added to parent only when asked, so a true flag with a
     * null parent fails at addView.
     */
    public static ActivityPrivacyAlertBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_privacy_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPrivacyAlertBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // If both buttons are missing, the message names the cancel button, because its lookup
        // runs first and breaks before the confirm lookup.
        missingId: {
            id = R.id.cancel_button;
            Button cancelButton = (Button) rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            Button confirmButton = (Button) rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            // Casts the root to LinearLayout; a different root type throws ClassCastException
            // after both lookups have succeeded.
            return new ActivityPrivacyAlertBinding((LinearLayout) rootView, cancelButton,
                    confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
