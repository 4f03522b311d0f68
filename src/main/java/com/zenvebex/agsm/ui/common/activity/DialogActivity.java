/*
 * Shows a configurable message dialog as an activity and reports the user's choice. Builder
 * resolves string and color resources through its context as each with-method is called, and build
 * then packs the values into intent extras. onCreate reads the same keys back, hides views whose
 * value is missing, and wires the buttons. Confirm finishes with RESULT_OK, cancel finishes with
 * no result, and the optional extra button launches a caller-supplied intent while the dialog
 * stays open.
 */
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

    /**
     * Every field starts at 0 or null, which onCreate reads as unset. Calling a with-method again
     * overwrites the earlier value. Resources are resolved inside each with-method and the context
     * is used again by build, so it must stay usable until build is called.
     */
    public static final class Builder {
        private final Context context;
        private String cancelText;
        /**
         * Holds a resolved color value, not a resource id. onCreate treats 0 as unset, so a color
         * that resolves to 0 leaves the title in its layout color.
         */
        private int color;
        private String confirmText;
        private Intent extraIntent;
        private String extraLabel;
        private int icon;
        private String message;
        private String title;
        /**
         * onCreate tests only for 0, which hides the cancel button; any other value leaves it
         * shown.
         */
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

        /**
         * Resolves the color resource immediately with ContextCompat.getColor, which works on
         * every API level.
         */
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

        /**
         * Label and intent are stored together because onCreate shows the extra button only when
         * both are present.
         */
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

        /**
         * Each key here must match a read in onCreate. Unset strings and the unset intent are
         * stored as null and read back as null. Unset ints are stored as 0, which equals the read
         * defaults.
         */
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

    /**
     * Starts the carried intent from this activity without finishing the dialog, so the dialog is
     * still there when the user returns.
     */
    private static final void startExtraIntent(DialogActivity dialogActivity, Intent intent, View view) {
        Intrinsics.checkNotNullParameter(dialogActivity, "this$0");
        dialogActivity.startActivity(intent);
    }

    /**
     * There is no setResult call, so the caller receives RESULT_CANCELED.
     */
    private static final void closeDialog(DialogActivity dialogActivity, View view) {
        Intrinsics.checkNotNullParameter(dialogActivity, "this$0");
        dialogActivity.finish();
    }

    private static final void confirmDialog(DialogActivity dialogActivity, View view) {
        Intrinsics.checkNotNullParameter(dialogActivity, "this$0");
        dialogActivity.setResult(RESULT_OK);
        dialogActivity.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DialogBinding inflate = DialogBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "it");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        // These defaults of 0 match the Builder's own defaults, so a missing extra behaves the
        // same as an unset Builder field; for example, type falls back to 0 and the cancel button
        // is hidden.
        int type = getIntent().getIntExtra("type", 0);
        int icon = getIntent().getIntExtra("icon", 0);
        int color = getIntent().getIntExtra("color", 0);
        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");
        String confirmText = getIntent().getStringExtra("confirm");
        String cancelText = getIntent().getStringExtra("cancel");
        String extraLabel = getIntent().getStringExtra("extra_label");
        Intent intent = getIntent().getParcelableExtra("extra_intent");
        binding.imageView.setImageResource(icon);
        // INVISIBLE rather than GONE keeps the image's space, so the layout does not shift when no
        // icon is given.
        if (icon <= 0) {
            binding.imageView.setVisibility(View.INVISIBLE);
        }
        binding.titleView.setText(title);
        if (title == null || title.length() == 0) {
            binding.titleView.setVisibility(View.GONE);
        }
        if (color != 0) {
            binding.titleView.setTextColor(color);
        }
        binding.messageView.setText(message);
        if (message == null || message.length() == 0) {
            binding.messageView.setVisibility(View.GONE);
        }
        // A null or empty label keeps the button text from the layout.
        if (!(confirmText == null || confirmText.length() == 0)) {
            binding.confirmButton.setText(confirmText);
        }
        if (!(cancelText == null || cancelText.length() == 0)) {
            binding.cancelButton.setText(cancelText);
        }
        // A dialog of type 0 has no cancel button.
        if (type == 0) {
            binding.cancelButton.setVisibility(View.GONE);
        }
        // An intent without a label, or a label without an intent, hides the extra button
        // entirely.
        if (!(extraLabel == null || extraLabel.length() == 0) && intent != null) {
            binding.extraButton.setText(extraLabel);
            binding.extraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialogActivity.startExtraIntent(DialogActivity.this, intent, view);
                }
            });
        } else {
            binding.extraButton.setVisibility(View.GONE);
        }
        // Both listeners are set whatever the type; a hidden cancel button simply cannot be
        // clicked.
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogActivity.closeDialog(DialogActivity.this, view);
            }
        });
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogActivity.confirmDialog(DialogActivity.this, view);
            }
        });
    }
}
