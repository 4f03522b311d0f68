/*
 * Holds typed references to the sign-up form's views. These are paired text input layouts and edit
 * texts for first name, last name, email, password and confirmation, plus a privacy checkbox and
 * button, the sign-up button, a scroll container, a loading indicator and the toolbar. Callers
 * inflate the layout through inflate or pass an existing tree to bind. bind checks 17 ids one
 * after another and builds the binding only when each is found. The first absent id ends the
 * search and is reported by name in a NullPointerException.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class ActivitySignupBinding {
  /**
   * Private; getRoot exposes it already narrowed to CoordinatorLayout by the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each input field has two required views with distinct ids, an edit text and a text input
   * layout, and bind checks both separately.
   */
  @NonNull
  public final TextInputEditText confirmEditText;

  @NonNull
  public final TextInputLayout confirmLayout;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstNameEditText;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextInputEditText lastNameEditText;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final ProgressBar loaderView;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Button privacyButton;

  @NonNull
  public final CheckBox privacyCheckBox;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as AppCompatButton, unlike privacyButton's plain Button. The view under this id must be
   * an AppCompatButton or a subclass, or the implicit cast in bind fails.
   */
  @NonNull
  public final AppCompatButton signupButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * TextView in this file is the com.metiswebdev.ui.widget class imported above, not
   * android.widget.TextView.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only bind reaches this constructor, and only after all 17 lookups succeeded.
   */
  private ActivitySignupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText confirmEditText, @NonNull TextInputLayout confirmLayout,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputEditText firstNameEditText, @NonNull TextInputLayout firstNameLayout,
      @NonNull TextInputEditText lastNameEditText, @NonNull TextInputLayout lastNameLayout,
      @NonNull ProgressBar loaderView, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordLayout, @NonNull Button privacyButton,
      @NonNull CheckBox privacyCheckBox, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatButton signupButton, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.confirmEditText = confirmEditText;
    this.confirmLayout = confirmLayout;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.firstNameEditText = firstNameEditText;
    this.firstNameLayout = firstNameLayout;
    this.lastNameEditText = lastNameEditText;
    this.lastNameLayout = lastNameLayout;
    this.loaderView = loaderView;
    this.passwordEditText = passwordEditText;
    this.passwordLayout = passwordLayout;
    this.privacyButton = privacyButton;
    this.privacyCheckBox = privacyCheckBox;
    this.scrollView = scrollView;
    this.signupButton = signupButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned root has no parent layout params and is not placed
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false here so the inflater returns the layout root itself; the flag is honoured
    // by the manual addView below.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id still set to that lookup, skipping the
    // constructor call; falling through to the return means every view was found.
    missingId: {
      id = R.id.activity_signup_confirm_textinputedittext;
      // Ids are checked in alphabetical order, each edit text before its layout. The order only
      // decides which view is reported when several are missing.
      TextInputEditText confirmEditText = rootView.findViewById(id);
      if (confirmEditText == null) {
        break missingId;
      }

      id = R.id.activity_signup_confirm_textinputlayout;
      TextInputLayout confirmLayout = rootView.findViewById(id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.activity_signup_email_textinputedittext;
      TextInputEditText emailEditText = rootView.findViewById(id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.activity_signup_email_textinputlayout;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.activity_signup_firstname_textinputedittext;
      TextInputEditText firstNameEditText = rootView.findViewById(id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.activity_signup_firstname_textinputlayout;
      TextInputLayout firstNameLayout = rootView.findViewById(id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.activity_signup_lastname_textinputedittext;
      TextInputEditText lastNameEditText = rootView.findViewById(id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.activity_signup_lastname_textinputlayout;
      TextInputLayout lastNameLayout = rootView.findViewById(id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.activity_signup_loader_view;
      ProgressBar loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.activity_signup_password_textinputedittext;
      TextInputEditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.activity_signup_password_textinputlayout;
      TextInputLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.activity_signup_privacy_button;
      Button privacyButton = rootView.findViewById(id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.activity_signup_privacy_checkbox;
      CheckBox privacyCheckBox = rootView.findViewById(id);
      if (privacyCheckBox == null) {
        break missingId;
      }

      id = R.id.activity_signup_scrollview;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.activity_signup_signup_button;
      AppCompatButton signupButton = rootView.findViewById(id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; any other root class throws
      // ClassCastException here.
      return new ActivitySignupBinding((CoordinatorLayout) rootView, confirmEditText, confirmLayout,
          emailEditText, emailLayout, firstNameEditText, firstNameLayout, lastNameEditText,
          lastNameLayout, loaderView, passwordEditText, passwordLayout, privacyButton,
          privacyCheckBox, scrollView, signupButton, toolbar, toolbarTitle);
    }
    // Example: if both the privacy checkbox and the scroll view are missing, the checkbox is
    // looked up first. The message names R.id.activity_signup_privacy_checkbox, and the scroll
    // view is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
