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

    private final void submitPhoneNumber() {
        PhoneDialogBinding phoneDialogBinding = this.binding;
        PhoneDialogBinding phoneDialogBinding2 = null;
        if (phoneDialogBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            phoneDialogBinding = null;
        }
        String selectedCountryCode = phoneDialogBinding.countryCodePicker.getSelectedCountryCode();
        PhoneDialogBinding phoneDialogBinding3 = this.binding;
        if (phoneDialogBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            phoneDialogBinding3 = null;
        }
        String phoneNumber = phoneDialogBinding3.phoneNumberEditText.getText().toString();
        if (phoneNumber.length() == 0) {
            PhoneDialogBinding phoneDialogBinding4 = this.binding;
            if (phoneDialogBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                phoneDialogBinding2 = phoneDialogBinding4;
            }
            phoneDialogBinding2.phoneNumberEditText.setError(getString(R.string.field_error_invalid_phone_number));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("country_code", selectedCountryCode);
        intent.putExtra("phone_number", phoneNumber);
        setResult(-1, intent);
        finish();
    }

    private static final void cancelDialog(PhoneDialogActivity phoneDialogActivity, View view) {
        Intrinsics.checkNotNullParameter(phoneDialogActivity, "this$0");
        phoneDialogActivity.finish();
    }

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
        PhoneDialogBinding phoneDialogBinding = null;
        setContentView(inflate.getRoot());
        PhoneDialogBinding phoneDialogBinding2 = this.binding;
        if (phoneDialogBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            phoneDialogBinding2 = null;
        }
        phoneDialogBinding2.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhoneDialogActivity.cancelDialog(PhoneDialogActivity.this, view);
            }
        });
        PhoneDialogBinding phoneDialogBinding3 = this.binding;
        if (phoneDialogBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            phoneDialogBinding = phoneDialogBinding3;
        }
        phoneDialogBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhoneDialogActivity.onConfirmClicked(PhoneDialogActivity.this, view);
            }
        });
    }
}
