/*
 * Inflates activity_dialog_phone and binds its cancel and confirm buttons, a CountryCodePicker
 * from the com.hbb20 library, and the phone-number EditText. Both inflate overloads end in bind,
 * which checks the four views in field order. bind returns only when all four are found and throws
 * otherwise. The root must be a LinearLayout.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.hbb20.CountryCodePicker;
import com.zenvebex.agsm.R;

public final class PhoneDialogBinding {
  private final LinearLayout rootView;

  public final AppCompatButton cancelButton;

  public final AppCompatButton confirmButton;

  public final CountryCodePicker countryCodePicker;

  public final EditText phoneNumberEditText;

  private PhoneDialogBinding(LinearLayout rootView, AppCompatButton cancelButton,
      AppCompatButton confirmButton, CountryCodePicker countryCodePicker,
      EditText phoneNumberEditText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.countryCodePicker = countryCodePicker;
    this.phoneNumberEditText = phoneNumberEditText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PhoneDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PhoneDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the layout root rather than parent, so bind receives the right
    // view. addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_dialog_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhoneDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.activity_dialog_phone_cancel_button;
      AppCompatButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.activity_dialog_phone_confirm_button;
      AppCompatButton confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.activity_dialog_phone_countrycodepicker;
      // The view under this id must be a CountryCodePicker, because the assignment casts it and a
      // different class throws a ClassCastException.
      CountryCodePicker countryCodePicker = rootView.findViewById(id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.activity_dialog_phone_number_edittext;
      EditText phoneNumberEditText = rootView.findViewById(id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      // Casting the root throws a ClassCastException unless the layout's top view is a
      // LinearLayout.
      return new PhoneDialogBinding((LinearLayout) rootView, cancelButton, confirmButton,
          countryCodePicker, phoneNumberEditText);
    }
    // For example, a missing EditText leaves id at R.id.activity_dialog_phone_number_edittext, so
    // the message ends in ":id/activity_dialog_phone_number_edittext".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
