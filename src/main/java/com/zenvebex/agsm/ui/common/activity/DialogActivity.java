package com.zenvebex.agsm.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenvebex.agsm.binding.DialogBinding;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private DialogBinding binding;

    public static final class Builder {
        private final Context context;
        private String cancelText;
        private int color;
        private String confirmText;
        private Intent extraIntent;
        private String extraLabel;
        private int icon;
        private String message;
        private String title;
        private int type;

        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
        }

        public final Builder withType(int type) {
            setType(type);
            return this;
        }

        public final Builder withIcon(int iconRes) {
            setIcon(iconRes);
            return this;
        }

        public final Builder withColor(int colorRes) {
            setColor(ContextCompat.getColor(this.context, colorRes));
            return this;
        }

        public final Builder withTitle(int textId) {
            setTitle(this.context.getString(textId));
            return this;
        }

        public final Builder withMessage(int textId) {
            setMessage(this.context.getString(textId));
            return this;
        }

        public final Builder withConfirmText(int textId) {
            setConfirmText(this.context.getString(textId));
            return this;
        }

        public final Builder withCancelText(int textId) {
            setCancelText(this.context.getString(textId));
            return this;
        }

        public final Builder withExtraAction(int labelId, Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            setExtraLabel(this.context.getString(labelId));
            setExtraIntent(intent);
            return this;
        }

        public final int getType() {
            return this.type;
        }

        public final void setType(int type) {
            this.type = type;
        }

        public final int getIcon() {
            return this.icon;
        }

        public final void setIcon(int icon) {
            this.icon = icon;
        }

        public final int getColor() {
            return this.color;
        }

        public final void setColor(int color) {
            this.color = color;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getMessage() {
            return this.message;
        }

        public final void setMessage(String message) {
            this.message = message;
        }

        public final String getConfirmText() {
            return this.confirmText;
        }

        public final void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }

        public final String getCancelText() {
            return this.cancelText;
        }

        public final void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public final String getExtraLabel() {
            return this.extraLabel;
        }

        public final void setExtraLabel(String extraLabel) {
            this.extraLabel = extraLabel;
        }

        public final Intent getExtraIntent() {
            return this.extraIntent;
        }

        public final void setExtraIntent(Intent intent) {
            this.extraIntent = intent;
        }

        public final Intent build() {
            Intent intent = new Intent(this.context, DialogActivity.class);
            intent.putExtra("type", getType());
            intent.putExtra("icon", getIcon());
            intent.putExtra("color", getColor());
            intent.putExtra("title", getTitle());
            intent.putExtra("message", getMessage());
            intent.putExtra("confirm", getConfirmText());
            intent.putExtra("cancel", getCancelText());
            intent.putExtra("extra_label", getExtraLabel());
            intent.putExtra("extra_intent", getExtraIntent());
            return intent;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final void startExtraIntent(DialogActivity dialogActivity, Intent intent, View view) {
        Intrinsics.checkNotNullParameter(dialogActivity, "this$0");
        dialogActivity.startActivity(intent);
    }

    private static final void closeDialog(DialogActivity dialogActivity, View view) {
        Intrinsics.checkNotNullParameter(dialogActivity, "this$0");
        dialogActivity.finish();
    }

    private static final void confirmDialog(DialogActivity dialogActivity, View view) {
        Intrinsics.checkNotNullParameter(dialogActivity, "this$0");
        dialogActivity.setResult(-1);
        dialogActivity.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        DialogBinding dialogBinding3;
        DialogBinding dialogBinding4;
        super.onCreate(bundle);
        DialogBinding inflate = DialogBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "it");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        int intExtra = getIntent().getIntExtra("type", 0);
        int intExtra2 = getIntent().getIntExtra("icon", 0);
        int intExtra3 = getIntent().getIntExtra("color", 0);
        String stringExtra = getIntent().getStringExtra("title");
        String stringExtra2 = getIntent().getStringExtra("message");
        String stringExtra3 = getIntent().getStringExtra("confirm");
        String stringExtra4 = getIntent().getStringExtra("cancel");
        String stringExtra5 = getIntent().getStringExtra("extra_label");
        Intent intent = (Intent) getIntent().getParcelableExtra("extra_intent");
        DialogBinding dialogBinding7 = this.binding;
        if (dialogBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dialogBinding7 = null;
        }
        dialogBinding7.imageView.setImageResource(intExtra2);
        if (intExtra2 <= 0) {
            DialogBinding dialogBinding8 = this.binding;
            if (dialogBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding8 = null;
            }
            dialogBinding8.imageView.setVisibility(4);
        }
        DialogBinding dialogBinding9 = this.binding;
        if (dialogBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dialogBinding9 = null;
        }
        dialogBinding9.titleView.setText(stringExtra);
        if (stringExtra == null || stringExtra.length() == 0) {
            DialogBinding dialogBinding10 = this.binding;
            if (dialogBinding10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding10 = null;
            }
            dialogBinding10.titleView.setVisibility(8);
        }
        if (intExtra3 != 0) {
            DialogBinding dialogBinding11 = this.binding;
            if (dialogBinding11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding11 = null;
            }
            dialogBinding11.titleView.setTextColor(intExtra3);
        }
        DialogBinding dialogBinding12 = this.binding;
        if (dialogBinding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dialogBinding12 = null;
        }
        dialogBinding12.messageView.setText(stringExtra2);
        if (stringExtra2 == null || stringExtra2.length() == 0) {
            DialogBinding dialogBinding13 = this.binding;
            if (dialogBinding13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding13 = null;
            }
            dialogBinding13.messageView.setVisibility(8);
        }
        if (!(stringExtra3 == null || stringExtra3.length() == 0)) {
            DialogBinding dialogBinding14 = this.binding;
            if (dialogBinding14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding14 = null;
            }
            dialogBinding14.confirmButton.setText(stringExtra3);
        }
        if (!(stringExtra4 == null || stringExtra4.length() == 0)) {
            DialogBinding dialogBinding15 = this.binding;
            if (dialogBinding15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding15 = null;
            }
            dialogBinding15.cancelButton.setText(stringExtra4);
        }
        // A dialog of type 0 has no cancel button.
        if (intExtra == 0) {
            DialogBinding dialogBinding16 = this.binding;
            if (dialogBinding16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding16 = null;
            }
            dialogBinding16.cancelButton.setVisibility(8);
        }
        if (!(stringExtra5 == null || stringExtra5.length() == 0) && intent != null) {
            DialogBinding dialogBinding5;
            DialogBinding dialogBinding6;
            DialogBinding dialogBinding17 = this.binding;
            if (dialogBinding17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding5 = null;
            } else {
                dialogBinding5 = dialogBinding17;
            }
            dialogBinding5.extraButton.setText(stringExtra5);
            DialogBinding dialogBinding18 = this.binding;
            if (dialogBinding18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding6 = null;
            } else {
                dialogBinding6 = dialogBinding18;
            }
            dialogBinding6.extraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialogActivity.startExtraIntent(DialogActivity.this, intent, view);
                }
            });
        } else {
            DialogBinding dialogBinding19 = this.binding;
            if (dialogBinding19 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                dialogBinding19 = null;
            }
            dialogBinding19.extraButton.setVisibility(8);
        }
        DialogBinding dialogBinding20 = this.binding;
        if (dialogBinding20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dialogBinding4 = null;
        } else {
            dialogBinding4 = dialogBinding20;
        }
        dialogBinding4.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogActivity.closeDialog(DialogActivity.this, view);
            }
        });
        DialogBinding dialogBinding21 = this.binding;
        if (dialogBinding21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            dialogBinding3 = null;
        } else {
            dialogBinding3 = dialogBinding21;
        }
        dialogBinding3.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogActivity.confirmDialog(DialogActivity.this, view);
            }
        });
    }
}
