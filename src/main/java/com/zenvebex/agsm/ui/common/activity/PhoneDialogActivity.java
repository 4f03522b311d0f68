/*
 * Collects a phone number and a country calling code and hands them back to the caller. The
 * confirm button validates the number field, then finishes with RESULT_OK and an intent carrying
 * "country_code" from the picker and "phone_number" from the field. Cancel finishes with no
 * result, so the caller receives RESULT_CANCELED.
 */
package com.zenvebex.agsm.ui.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvebex.agsm.R;
import com.zenvebex.agsm.binding.PhoneDialogBinding;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PhoneDialogActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private PhoneDialogBinding binding;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The only check is that the field is non-empty, so input such as a single space passes and is
     * returned unchanged. An empty field shows an error on the field and keeps the dialog open.
     */
    private final void submitPhoneNumber() {
        // The picker's code is read before validation, but it is returned only if the number
        // passes.
        String selectedCountryCode = binding.countryCodePicker.getSelectedCountryCode();
        String phoneNumber = binding.phoneNumberEditText.getText().toString();
        if (phoneNumber.length() == 0) {
            binding.phoneNumberEditText.setError(getString(R.string.field_error_invalid_phone_number));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("country_code", selectedCountryCode);
        intent.putExtra("phone_number", phoneNumber);
        setResult(RESULT_OK, intent);
        finish();
    }

    private static final void cancelDialog(PhoneDialogActivity phoneDialogActivity, View view) {
        Intrinsics.checkNotNullParameter(phoneDialogActivity, "this$0");
        phoneDialogActivity.finish();
    }

    /**
     * Confirm goes through submitPhoneNumber, so no result is set until validation passes.
     */
    private static final void onConfirmClicked(PhoneDialogActivity phoneDialogActivity, View view) {
        Intrinsics.checkNotNullParameter(phoneDialogActivity, "this$0");
        phoneDialogActivity.submitPhoneNumber();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PhoneDialogBinding inflate = PhoneDialogBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "it");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhoneDialogActivity.cancelDialog(PhoneDialogActivity.this, view);
            }
        });
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhoneDialogActivity.onConfirmClicked(PhoneDialogActivity.this, view);
            }
        });
    }
}
