/*
 * Inflates the activity_dialog layout and binds its six required child views to public final
 * fields: three buttons, an image and two text views. Callers can then reach these views without
 * looking them up again. Both inflate overloads end in bind, which also serves a root that was
 * inflated elsewhere. bind either returns an instance with every field set or throws, because the
 * private constructor is only reached after all six lookups succeed.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.zenvebex.agsm.R;

public final class DialogBinding {
  private final LinearLayout rootView;

  public final AppCompatButton cancelButton;

  public final AppCompatButton confirmButton;

  public final AppCompatButton extraButton;

  public final ImageView imageView;

  public final TextView messageView;

  public final TextView titleView;

  private DialogBinding(LinearLayout rootView, AppCompatButton cancelButton,
      AppCompatButton confirmButton, AppCompatButton extraButton, ImageView imageView,
      TextView messageView, TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.extraButton = extraButton;
    this.imageView = imageView;
    this.messageView = messageView;
    this.titleView = titleView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays unattached.
   */
  public static DialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root. With true, LayoutInflater
    // would return parent instead, and bind would search and cast the wrong view. parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBinding bind(View rootView) {
    int id;
    // Each step stores its id before the null check, so a break leaves id naming the first missing
    // view. Views are checked in field order, and the first failure stops the checks.
    missingId: {
      id = R.id.activity_dialog_cancel_button;
      AppCompatButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.activity_dialog_confirm_button;
      AppCompatButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.activity_dialog_extra_button;
      AppCompatButton extraButton = rootView.findViewById(id);
      if (extraButton == null) {
        break missingId;
      }

      id = R.id.activity_dialog_imageview;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.activity_dialog_message_view;
      TextView messageView = rootView.findViewById(id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.activity_dialog_title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new DialogBinding((LinearLayout) rootView, cancelButton, confirmButton, extraButton,
          imageView, messageView, titleView);
    }
    // getResourceName returns the full package:type/entry name. For example, a missing confirm
    // button gives "Missing required view with ID: " followed by a name ending in
    // ":id/activity_dialog_confirm_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
