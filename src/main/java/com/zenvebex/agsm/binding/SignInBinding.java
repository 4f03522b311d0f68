/*
 * Binds the activity_signin layout and keeps its views in final fields beside the root
 * CoordinatorLayout. These are the email and password fields with their input layouts, sign-in,
 * sign-up and recover buttons, three more AppCompatButton buttons, a progress loader, a scroll
 * view, and a toolbar with its title. inflate builds the tree and passes it to bind, which looks
 * up fourteen child views by ID in a fixed order, nesting one null check per view. Only when every
 * lookup succeeds does bind call the private constructor; otherwise it throws naming the first
 * missing ID, so a returned binding never holds a null view.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

/**
 * A view binding for the activity_signin layout.
 */
@SuppressWarnings({"WeakerAccess"})
public final class SignInBinding {
    // Layout views.
    @NonNull
    private final CoordinatorLayout rootView;

    // Views.
    @NonNull
    public final TextInputEditText emailEditText;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final AppCompatButton facebookButton;
    @NonNull
    public final AppCompatButton googleButton;
    @NonNull
    public final ProgressBar loaderView;
    @NonNull
    public final AppCompatButton otherButton;
    @NonNull
    public final TextInputEditText passwordEditText;
    @NonNull
    public final TextInputLayout passwordLayout;
    // Declared as Button, while the sign-in button and the three other buttons are
    // AppCompatButton. The declared class is what each lookup casts to, so the view at each ID
    // must be an instance of it.
    @NonNull
    public final Button recoverButton;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final AppCompatButton signinButton;
    @NonNull
    public final Button signupButton;
    @NonNull
    public final Toolbar toolbar;
    // The imported TextView widget class, not android.widget.TextView.
    @NonNull
    public final TextView toolbarTitle;

    // Several parameters share a type: four AppCompatButton, two Button, two TextInputEditText and
    // two TextInputLayout. Swapping such arguments in the call from bind would compile yet put
    // views in the wrong fields.
    private SignInBinding(@NonNull CoordinatorLayout rootView, @NonNull TextInputEditText emailEditText, @NonNull
            TextInputLayout emailLayout, @NonNull AppCompatButton facebookButton, @NonNull AppCompatButton
            googleButton, @NonNull ProgressBar loaderView, @NonNull AppCompatButton otherButton, @NonNull
            TextInputEditText passwordEditText, @NonNull TextInputLayout passwordLayout, @NonNull Button recoverButton,
                          @NonNull NestedScrollView scrollView, @NonNull AppCompatButton signinButton, @NonNull Button
                                  signupButton, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.emailEditText = emailEditText;
        this.emailLayout = emailLayout;
        this.facebookButton = facebookButton;
        this.googleButton = googleButton;
        this.loaderView = loaderView;
        this.otherButton = otherButton;
        this.passwordEditText = passwordEditText;
        this.passwordLayout = passwordLayout;
        this.recoverButton = recoverButton;
        this.scrollView = scrollView;
        this.signinButton = signinButton;
        this.signupButton = signupButton;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout parameters;
        // use the three-argument form to get them from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean
            attachToParent) {
        // parent only shapes the layout parameters here. addView attaches the root when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_signin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignInBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each of the fourteen lookups, so when a check fails and control breaks
        // out of this block, id holds the first absent view. For example, a tree missing only the
        // recover button ends with id at activity_signin_recover_button. The error names that
        // resource even though later views were never looked up.
        missingId:
        {
            // findViewById searches rootView and its descendants and returns null when no view has
            // the ID. The declared type of each local fixes the cast, so a view of the wrong class
            // throws ClassCastException instead of failing the null check.
            id = R.id.activity_signin_email_textinputedittext;
            TextInputEditText emailEditText = rootView.findViewById(id);
            if (emailEditText != null) {
                id = R.id.activity_signin_email_textinputlayout;
                TextInputLayout emailLayout = rootView.findViewById(id);
                if (emailLayout != null) {
                    id = R.id.activity_signin_facebook_button;
                    AppCompatButton facebookButton = rootView.findViewById(id);
                    if (facebookButton != null) {
                        id = R.id.activity_signin_google_button;
                        AppCompatButton googleButton = rootView.findViewById(id);
                        if (googleButton != null) {
                            id = R.id.activity_signin_loader_view;
                            ProgressBar loaderView = rootView.findViewById(id);
                            if (loaderView != null) {
                                id = R.id.activity_signin_other_button;
                                AppCompatButton otherButton = rootView.findViewById(id);
                                if (otherButton != null) {
                                    id = R.id.activity_signin_password_textinputedittext;
                                    TextInputEditText passwordEditText = rootView.findViewById(id);
                                    if (passwordEditText != null) {
                                        id = R.id.activity_signin_password_textinputlayout;
                                        TextInputLayout passwordLayout = rootView.findViewById(id);
                                        if (passwordLayout != null) {
                                            id = R.id.activity_signin_recover_button;
                                            Button recoverButton = rootView.findViewById(id);
                                            if (recoverButton != null) {
                                                id = R.id.activity_signin_scrollview;
                                                NestedScrollView scrollView = rootView.findViewById(id);
                                                if (scrollView != null) {
                                                    id = R.id.activity_signin_signin_button;
                                                    AppCompatButton signinButton = rootView.findViewById(id);
                                                    if (signinButton != null) {
                                                        id = R.id.activity_signin_signup_button;
                                                        Button signupButton = rootView.findViewById(id);
                                                        if (signupButton != null) {
                                                            id = R.id.toolbar;
                                                            Toolbar toolbar = rootView.findViewById(id);
                                                            if (toolbar != null) {
                                                                id = R.id.toolbar_title;
                                                                TextView toolbarTitle = rootView.findViewById(id);
                                                                if (toolbarTitle != null) {
                                                                    // The root itself must be a CoordinatorLayout; this
                                                                    // cast runs last, after every child lookup
                                                                    // succeeded.
                                                                    return new SignInBinding((CoordinatorLayout)
                                                                            rootView, emailEditText, emailLayout,
                                                                            facebookButton, googleButton, loaderView,
                                                                            otherButton, passwordEditText,
                                                                            passwordLayout, recoverButton, scrollView,
                                                                            signinButton, signupButton, toolbar,
                                                                            toolbarTitle);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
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
        // Reached only through break missingId. getResourceName gives the package:type/name form
        // of the ID for the NullPointerException message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
