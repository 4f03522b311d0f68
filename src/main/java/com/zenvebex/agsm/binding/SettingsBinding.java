/*
 * Binds the activity_settings layout and keeps its views in final fields beside the root
 * CoordinatorLayout: a guest group with its type label, a user group with its username label,
 * logout and privacy buttons, a switch, and a toolbar with its title. inflate builds the view tree
 * and hands it to bind, which finds the nine child views by ID in a fixed order. bind either
 * returns a binding with every field set or throws with the resource name of the first view it
 * could not find. The private constructor is reached only through that success path.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

/**
 * A view binding for the activity_settings layout.
 */
@SuppressWarnings({"WeakerAccess"})
public final class SettingsBinding {
    // Layout views.
    @NonNull
    private final CoordinatorLayout rootView;

    // Views.
    @NonNull
    public final LinearLayout guestGroup;
    @NonNull
    public final TextView guestTypeTextView;
    @NonNull
    public final Button logoutButton;
    @NonNull
    public final Button privacyButton;
    @NonNull
    public final LinearLayout userGroup;
    @NonNull
    public final TextView usernameTextView;
    // A SwitchCompat, so the lookup in bind throws ClassCastException if the view at
    // activity_settings_verona_mobilita_flag is of another class.
    @NonNull
    public final SwitchCompat veronaMobilitaFlag;
    @NonNull
    public final Toolbar toolbar;
    // Uses the imported TextView class rather than android.widget.TextView.
    @NonNull
    public final TextView toolbarTitle;

    private SettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout guestGroup, @NonNull TextView
            guestTypeTextView, @NonNull Button logoutButton, @NonNull Button privacyButton, @NonNull LinearLayout
            userGroup, @NonNull TextView usernameTextView, @NonNull SwitchCompat veronaMobilitaFlag,
                            @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.guestGroup = guestGroup;
        this.guestTypeTextView = guestTypeTextView;
        this.logoutButton = logoutButton;
        this.privacyButton = privacyButton;
        this.userGroup = userGroup;
        this.usernameTextView = usernameTextView;
        this.veronaMobilitaFlag = veronaMobilitaFlag;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean
            attachToParent) {
        // parent supplies layout parameters only. addView attaches the view when attachToParent is
        // true, which then needs a non-null parent, and bind runs in either case.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        int id;
        // Each check assigns id before its lookup, so any failure breaks out with id naming the
        // first absent view. For example, a tree that has both groups but no username label ends
        // with id at activity_settings_username_textview, and the message names that resource.
        missingId:
        {
            id = R.id.activity_settings_guest_group;
            LinearLayout guestGroup = rootView.findViewById(id);
            if (guestGroup != null) {
                id = R.id.activity_settings_guest_type_textview;
                TextView guestTypeTextView = rootView.findViewById(id);
                if (guestTypeTextView != null) {
                    id = R.id.activity_settings_logout_button;
                    Button logoutButton = rootView.findViewById(id);
                    if (logoutButton != null) {
                        id = R.id.activity_settings_privacy_button;
                        Button privacyButton = rootView.findViewById(id);
                        if (privacyButton != null) {
                            id = R.id.activity_settings_user_group;
                            LinearLayout userGroup = rootView.findViewById(id);
                            if (userGroup != null) {
                                id = R.id.activity_settings_username_textview;
                                TextView usernameTextView = rootView.findViewById(id);
                                if (usernameTextView != null) {
                                    id = R.id.activity_settings_verona_mobilita_flag;
                                    SwitchCompat veronaMobilitaFlag = rootView.findViewById(id);
                                    if (veronaMobilitaFlag != null) {
                                        id = R.id.toolbar;
                                        Toolbar toolbar = rootView.findViewById(id);
                                        if (toolbar != null) {
                                            id = R.id.toolbar_title;
                                            TextView toolbarTitle = rootView.findViewById(id);
                                            if (toolbarTitle != null) {
                                                // The root must be a CoordinatorLayout, or this cast
                                                // throws ClassCastException even after all nine
                                                // lookups succeeded.
                                                return new SettingsBinding((CoordinatorLayout) rootView, guestGroup,
                                                        guestTypeTextView, logoutButton, privacyButton, userGroup,
                                                        usernameTextView, veronaMobilitaFlag, toolbar, toolbarTitle);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the numeric ID into its package:type/name form, which makes the
        // NullPointerException message readable.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
