/*
 * Binds the activity_signin_other layout and keeps its views in final fields beside the root
 * CoordinatorLayout. These are a progress loader, a scroll view, four AppCompatButton buttons
 * named phone, spid, univr and verona, and a toolbar with its title. inflate builds the tree and
 * hands it to bind, which looks up the eight child views by ID. bind returns a binding only if all
 * are found; otherwise it throws naming the first missing ID.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

/**
 * A view binding for the activity_signin_other layout.
 */
@SuppressWarnings({"WeakerAccess"})
public final class SignInOtherBinding {
    // Layout views.
    @NonNull
    private final CoordinatorLayout rootView;

    // Views.
    @NonNull
    public final ProgressBar loaderView;
    @NonNull
    public final AppCompatButton phoneButton;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final AppCompatButton spidButton;
    @NonNull
    public final AppCompatButton univrButton;
    @NonNull
    public final AppCompatButton veronaButton;
    @NonNull
    public final Toolbar toolbar;
    // Uses the imported TextView widget class, not android.widget.TextView.
    @NonNull
    public final TextView toolbarTitle;

    // Four parameters share the AppCompatButton type, so a swapped argument in the call from bind
    // would compile yet bind a button to the wrong field.
    private SignInOtherBinding(@NonNull CoordinatorLayout rootView, @NonNull ProgressBar loaderView, @NonNull
            AppCompatButton phoneButton, @NonNull NestedScrollView scrollView, @NonNull AppCompatButton spidButton,
                               @NonNull AppCompatButton univrButton, @NonNull AppCompatButton veronaButton, @NonNull
                                       Toolbar toolbar, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.loaderView = loaderView;
        this.phoneButton = phoneButton;
        this.scrollView = scrollView;
        this.spidButton = spidButton;
        this.univrButton = univrButton;
        this.veronaButton = veronaButton;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignInOtherBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes yield no layout parameters; use the
        // three-argument form to take them from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignInOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean
            attachToParent) {
        // parent only supplies layout parameters. Attaching is left to addView, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_signin_other, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignInOtherBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so the first null result breaks out of this block
        // with id naming that view. For example, a tree with the loader, phone button and scroll
        // view but no spid button ends with id at activity_signin_other_spid_button.
        missingId:
        {
            id = R.id.activity_signin_other_loader_view;
            ProgressBar loaderView = rootView.findViewById(id);
            if (loaderView != null) {
                id = R.id.activity_signin_other_phone_button;
                AppCompatButton phoneButton = rootView.findViewById(id);
                if (phoneButton != null) {
                    id = R.id.activity_signin_other_scrollview;
                    NestedScrollView scrollView = rootView.findViewById(id);
                    if (scrollView != null) {
                        id = R.id.activity_signin_other_spid_button;
                        AppCompatButton spidButton = rootView.findViewById(id);
                        if (spidButton != null) {
                            id = R.id.activity_signin_other_univr_button;
                            AppCompatButton univrButton = rootView.findViewById(id);
                            if (univrButton != null) {
                                id = R.id.activity_signin_other_verona_button;
                                AppCompatButton veronaButton = rootView.findViewById(id);
                                if (veronaButton != null) {
                                    id = R.id.toolbar;
                                    Toolbar toolbar = rootView.findViewById(id);
                                    if (toolbar != null) {
                                        id = R.id.toolbar_title;
                                        TextView toolbarTitle = rootView.findViewById(id);
                                        if (toolbarTitle != null) {
                                            // The root is cast only after all eight children were
                                            // found; a root of another class throws
                                            // ClassCastException here.
                                            return new SignInOtherBinding((CoordinatorLayout) rootView, loaderView,
                                                    phoneButton, scrollView, spidButton, univrButton, veronaButton,
                                                    toolbar, toolbarTitle);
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
        // getResourceName yields the package:type/name form of the missing ID for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
